/*
 * Four ScreenState instances created once in the static initializer. They declare no fields of
 * their own, so they differ only by identity.
 */
package app.renrerio.ui;

public final class ScreenStateVariant extends ScreenState {
    public static final ScreenStateVariant variantA;
    public static final ScreenStateVariant variantB;
    public static final ScreenStateVariant variantC;
    public static final ScreenStateVariant variantD;

    static {
        variantA = new ScreenStateVariant();
        variantB = new ScreenStateVariant();
        variantC = new ScreenStateVariant();
        variantD = new ScreenStateVariant();
    }
}
