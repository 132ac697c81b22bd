/*
 * Wraps a single value, a, and takes equality and hash code from it, so two d_2 wrapping equal
 * values are equal. Both getType and toString use the result of its j().
 */
package K5

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ImplicitReceiver
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class d_2(classDescriptor: ClassDescriptor) : ImplicitReceiver {
    val a: ClassDescriptor = classDescriptor

    override fun equals(other: Any?): Boolean {
        if (other !is d_2) {
            return false
        } else {
            return this.a == other.a
        }
    }

    override fun getType(): KotlinType {
        return this.a.defaultType
    }

    override fun hashCode(): Int {
        return this.a.hashCode()
    }

    override fun toString(): String {
        return StringBuilder().append("Class{").append(this.a.defaultType).append('}').toString()
    }

}
