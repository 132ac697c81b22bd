/*
 * Base for values that keep the element they were read from.
 */
package app.reflect;

public abstract class AnnotatedValue implements q5.a_2 {
    public final z5.e_2 element;

    public AnnotatedValue(z5.e_2 element) {
        this.element = element;
    }
}
