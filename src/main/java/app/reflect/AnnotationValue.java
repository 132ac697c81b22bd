/*
 * Pairs an element with an annotation instance; both are public final fields set once by the
 * constructor.
 */
package app.reflect;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationArgument;
import kotlin.reflect.jvm.internal.impl.name.Name;

import java.lang.annotation.Annotation;

public final class AnnotationValue extends AnnotatedValue implements JavaAnnotationArgument {
    public final Annotation annotation;

    public AnnotationValue(Name element, Annotation annotation) {
        super(element);
        this.annotation = annotation;
    }
}
