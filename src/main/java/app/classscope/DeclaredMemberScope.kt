/*
 * Base scope for declared members that reports null for superClassNotAny and adds no non-declared
 * functions.
 */
package app.classscope

import app.descriptors.ClassDescriptor
import app.name.Name
import app.reflect.JavaMethod
import app.storage.StorageManager
import app.types.KotlinType

abstract class DeclaredMemberScope(
    storageManager: StorageManager,
    declaredMembers: MemberScope,
) : MemberScope(storageManager, declaredMembers)
{
    final override val superClassNotAny: ClassDescriptor? =
        null

    /**
     * Returns the given parameters, return type and receiver unchanged, with an empty
     * superTypeRefs list; subclasses cannot override this.
     */
    final override fun resolveMethod(method: JavaMethod, valueParameters: ArrayList<ValueParameter>, returnType: KotlinType, receiver: List<TypeParameter>): ResolvedMethod =
        ResolvedMethod(returnType, receiver, valueParameters, superTypeRefs = emptyList())

    override fun addNonDeclaredFunctions(functions: ArrayList<SimpleFunction>, name: Name) {}
}
