/*
 * Pairs an element with an enum constant; both are fixed at construction.
 */
package app.reflect;

public final class EnumValue extends AnnotatedValue implements q5.a_2 {
    public final Enum constant;

    public EnumValue(z5.e_2 element, Enum constant) {
        super(element);
        this.constant = constant;
    }
}
