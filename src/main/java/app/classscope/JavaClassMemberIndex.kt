/*
 * Indexes a Java class's methods, fields and nested classes by name, keeping only members that
 * nameFilter accepts. The lookup maps are built once at construction and keep declaration order.
 * Methods are grouped so that overloads share one key, while fields keep only the last entry for a
 * repeated name. The name sets for functions and fields are recomputed from the owner class on
 * every read, whereas nestedClassNames reuses the prebuilt map.
 */
package app.classscope

import app.name.Name
import app.reflect.JavaClass
import app.reflect.JavaField
import app.reflect.JavaMethod
import app.reflect.JavaNestedClass

class JavaClassMemberIndex(
    private val ownerClass: JavaClass,
    private val nameFilter: (Any?) -> Boolean,
) : ColorTokens {
    /**
     * nameFilter receives the whole JavaMethod, not its name, just as fields and nested classes
     * are passed whole.
     */
    private val methodFilter: (JavaMethod) -> Boolean = { method -> nameFilter(method) }

    /**
     * For example, two overloads named foo become a single list under foo, in declaration order.
     */
    private val functionsByName: LinkedHashMap<Name, MutableList<JavaMethod>> = ownerClass.methods.asSequence()
        .filter(methodFilter)
        .groupByTo(LinkedHashMap(), JavaMethod::name)

    private val fieldsByName: LinkedHashMap<Name, JavaField> = ownerClass.fields.asSequence()
        .filter { nameFilter(it) }
        .associateByTo(LinkedHashMap(), JavaField::name)

    private val nestedByName: Map<Name, JavaNestedClass> = ownerClass.innerClasses
        .filter { name -> nameFilter(name) }
        .associateBy(JavaNestedClass::name)

    override val functionNames: Set<Name> get() = ownerClass.methods.asSequence()
        .filter(methodFilter)
        .mapTo(LinkedHashSet(), JavaMethod::name)

    override val nestedClassNames: Set<Name> get() = nestedByName.keys
    override val fieldNames: Set<Name> get() = ownerClass.fields.asSequence()
        .filter { nameFilter(it) }
        .mapTo(LinkedHashSet(), JavaField::name)

    override fun findFieldByName(name: Name): JavaField? = fieldsByName[name]
    override fun findNestedClass(name: Name): JavaNestedClass? = nestedByName[name]
    /**
     * A name with no methods yields an empty collection rather than null.
     */
    override fun findMethodsByName(name: Name): Collection<JavaMethod> = functionsByName[name].orEmpty()
}
