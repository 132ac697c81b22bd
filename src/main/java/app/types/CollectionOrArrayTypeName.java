/*
 * Lazily builds a type name for either a collection or an array form of a class id, chosen by
 * kind. The name comes from the TypeNameProvider in the renderer's options. That result is then
 * passed with a fixed label to d6.k_2.d1.
 */
package app.types;

public final class CollectionOrArrayTypeName implements H4.a_2 {
    /**
     * 0 selects the "Collection" branch; any other value selects the "Array" branch.
     */
    public final int kind;
    public final TypeRenderer context;
    public final T4.i classId;

    public CollectionOrArrayTypeName(TypeRenderer context, T4.i classId, int kind) {
        this.kind = kind;
        this.context = context;
        this.classId = classId;
    }

    @Override
    public final Object invoke() {
        // Both branches resolve through the same provider and renderer, so a custom provider set
        // on the options changes both outputs.
        switch (kind) {
            case 0:
                TypeRenderer context = this.context;
                // Derives a class id from classId with T4.o_2.C and resolves its name, then
                // combines it with "Collection".
                return d6.k_2.d1(context.options.getTypeNameProvider().resolveTypeName(classId.j(T4.o_2.C), context), "Collection");
            default:
                TypeRenderer arrayContext = this.context;
                // Derives a class id from classId with "Array" and resolves its name, then
                // combines it with "Array".
                return d6.k_2.d1(arrayContext.options.getTypeNameProvider().resolveTypeName(classId.k("Array"), arrayContext), "Array");
        }
    }
}
