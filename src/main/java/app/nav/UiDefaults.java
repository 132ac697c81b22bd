/*
 * Holds one static X.b_2, built once at class load from ScreenComposable(0) with false and a fixed
 * integer key.
 */
package app.nav;

public abstract class UiDefaults {
    public static final X.b_2 defaultState;

    static {
        ScreenComposable screenComposable = new ScreenComposable(0);
        defaultState = new X.b_2(screenComposable, false, -541221082);
    }
}
