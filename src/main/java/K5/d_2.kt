/*
 * Wraps a single value, a, and takes equality and hash code from it, so two d_2 wrapping equal
 * values are equal. Both getType and toString use the result of its j().
 */
package K5

import Q5.y_2

class d_2(classDescriptor: W4.e_2) : e_2 {
    val a: W4.e_2 = classDescriptor

    override fun equals(other: Any?): Boolean {
        if (other !is d_2) {
            return false
        } else {
            return this.a == other.a
        }
    }

    override fun getType(): y_2 {
        return this.a.j()
    }

    override fun hashCode(): Int {
        return this.a.hashCode()
    }

    override fun toString(): String {
        return StringBuilder().append("Class{").append(this.a.j()).append('}').toString()
    }

}
