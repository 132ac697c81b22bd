/*
 * Wraps a Class as a reflected type. getType returns the wrapped class, and getAnnotations returns
 * the same shared collection for every instance without looking at the class.
 */
package app.reflect;

import java.lang.reflect.Type;
import java.util.Collection;

public final class ReflectedClass extends ReflectedType implements q5.d_2 {
    public final Class javaClass;

    public ReflectedClass(Class javaClass) {
        this.javaClass = javaClass;
    }

    @Override
    public final Type getType() {
        return this.javaClass;
    }

    @Override
    public final Collection getAnnotations() {
        return t4.v_2.a;
    }
}
