/*
 * Pairs an element with a Class object; both are fixed at construction.
 */
package app.reflect;

public final class ClassValue extends AnnotatedValue implements q5.a_2 {
    public final Class type;

    public ClassValue(z5.e_2 element, Class type) {
        super(element);
        this.type = type;
    }
}
