/*
 * Lazily builds a type name for either a collection or an array form of a class id, chosen by
 * kind. The name comes from the TypeNameProvider in the renderer's options. That result is then
 * passed with a fixed label to d6.k_2.d1.
 */
package app.types;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl;
import kotlin.text.StringsKt;

public final class CollectionOrArrayTypeName implements Function0 {
    /**
     * 0 selects the "Collection" branch; any other value selects the "Array" branch.
     */
    public final int kind;
    public final DescriptorRendererImpl context;
    public final KotlinBuiltIns classId;

    public CollectionOrArrayTypeName(DescriptorRendererImpl context, KotlinBuiltIns classId, int kind) {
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
                DescriptorRendererImpl context = this.context;
                // Derives a class id from classId with T4.o_2.C and resolves its name, then
                // combines it with "Collection".
                String collectionName = context.getOptions().getClassifierNamePolicy().renderClassifier(classId.getBuiltInClassByFqName(StandardNames.FqNames.collection), context);
                return StringsKt.substringBefore(collectionName, "Collection", collectionName);
            default:
                DescriptorRendererImpl arrayContext = this.context;
                // Derives a class id from classId with "Array" and resolves its name, then
                // combines it with "Array".
                String arrayName = arrayContext.getOptions().getClassifierNamePolicy().renderClassifier(classId.getArray(), arrayContext);
                return StringsKt.substringBefore(arrayName, "Array", arrayName);
        }
    }
}
