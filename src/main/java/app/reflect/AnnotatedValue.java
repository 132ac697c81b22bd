/*
 * Base for values that keep the element they were read from.
 */
package app.reflect;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationArgument;
import kotlin.reflect.jvm.internal.impl.name.Name;

public abstract class AnnotatedValue implements JavaAnnotationArgument {
    public final Name element;

    public AnnotatedValue(Name element) {
        this.element = element;
    }

    @Override
    public Name getName() {
        return element;
    }
}
