/*
 * Indexes a Java class's methods, fields and nested classes by name, keeping only members that
 * nameFilter accepts. The lookup maps are built once at construction and keep declaration order.
 * Methods are grouped so that overloads share one key, while fields keep only the last entry for a
 * repeated name. The name sets for functions and fields are recomputed from the owner class on
 * every read, whereas nestedClassNames reuses the prebuilt map.
 */
package app.classscope

import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.DeclaredMemberIndex
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaRecordComponent as JavaNestedClass
import kotlin.reflect.jvm.internal.impl.name.Name

class JavaClassMemberIndex(
    private val ownerClass: JavaClass,
    private val nameFilter: (Any?) -> Boolean,
) : DeclaredMemberIndex {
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
        .groupByTo(LinkedHashMap(), JavaMethod::getName)

    private val fieldsByName: LinkedHashMap<Name, JavaField> = ownerClass.fields.asSequence()
        .filter { nameFilter(it) }
        .associateByTo(LinkedHashMap(), JavaField::getName)

    private val nestedByName: Map<Name, JavaNestedClass> = ownerClass.recordComponents
        .filter { name -> nameFilter(name) }
        .associateBy(JavaNestedClass::getName)

    override fun getMethodNames(): Set<Name> = ownerClass.methods.asSequence()
        .filter(methodFilter)
        .mapTo(LinkedHashSet(), JavaMethod::getName)

    override fun getRecordComponentNames(): Set<Name> = nestedByName.keys
    override fun getFieldNames(): Set<Name> = ownerClass.fields.asSequence()
        .filter { nameFilter(it) }
        .mapTo(LinkedHashSet(), JavaField::getName)

    override fun findFieldByName(name: Name): JavaField? = fieldsByName[name]
    override fun findRecordComponentByName(name: Name): JavaNestedClass? = nestedByName[name]
    /**
     * A name with no methods yields an empty collection rather than null.
     */
    override fun findMethodsByName(name: Name): Collection<JavaMethod> = functionsByName[name].orEmpty()
}
