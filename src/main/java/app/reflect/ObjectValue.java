/*
 * Pairs an element with a value of any type; both are fixed at construction.
 */
package app.reflect;

public final class ObjectValue extends AnnotatedValue implements q5.a_2 {
    public final Object value;

    public ObjectValue(z5.e_2 element, Object value) {
        super(element);
        this.value = value;
    }
}
