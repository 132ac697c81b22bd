/*
 * Pairs an element with a Class object; both are fixed at construction.
 */
package app.reflect;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationArgument;
import kotlin.reflect.jvm.internal.impl.name.Name;

public final class ClassValue extends AnnotatedValue implements JavaAnnotationArgument {
    public final Class type;

    public ClassValue(Name element, Class type) {
        super(element);
        this.type = type;
    }
}
