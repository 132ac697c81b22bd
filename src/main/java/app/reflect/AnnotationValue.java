/*
 * Pairs an element with an annotation instance; both are public final fields set once by the
 * constructor.
 */
package app.reflect;

import java.lang.annotation.Annotation;

public final class AnnotationValue extends AnnotatedValue implements q5.a_2 {
    public final Annotation annotation;

    public AnnotationValue(z5.e_2 element, Annotation annotation) {
        super(element);
        this.annotation = annotation;
    }
}
