/*
 * Pairs an element with a value of any type; both are fixed at construction.
 */
package app.reflect;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationArgument;
import kotlin.reflect.jvm.internal.impl.name.Name;

public final class ObjectValue extends AnnotatedValue implements JavaAnnotationArgument {
    public final Object value;

    public ObjectValue(Name element, Object value) {
        super(element);
        this.value = value;
    }
}
