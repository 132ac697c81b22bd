/*
 * Pairs an element with an enum constant; both are fixed at construction.
 */
package app.reflect;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationArgument;
import kotlin.reflect.jvm.internal.impl.name.Name;

public final class EnumValue extends AnnotatedValue implements JavaAnnotationArgument {
    public final Enum constant;

    public EnumValue(Name element, Enum constant) {
        super(element);
        this.constant = constant;
    }
}
