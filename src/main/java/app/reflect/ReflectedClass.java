/*
 * Wraps a Class as a reflected type. getType returns the wrapped class, and getAnnotations returns
 * the same shared collection for every instance without looking at the class.
 */
package app.reflect;

import java.lang.reflect.Type;
import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaType;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaType;

public final class ReflectedClass extends ReflectJavaType implements JavaType {
    public final Class javaClass;

    public ReflectedClass(Class javaClass) {
        this.javaClass = javaClass;
    }

    @Override
    public final Type getReflectType() {
        return this.javaClass;
    }

    @Override
    public final Collection getAnnotations() {
        return kotlin.collections.CollectionsKt.emptyList();
    }

    @Override
    public final boolean isDeprecatedInJavaDoc() {
        return false;
    }
}
