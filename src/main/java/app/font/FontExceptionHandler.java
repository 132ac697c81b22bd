/*
 * Created with a key, and its B method has an empty body, so any throwable and context passed to
 * it go nowhere.
 */
package app.font;

public final class FontExceptionHandler extends w4.a_2 implements e6.y_2 {
    public FontExceptionHandler(w4.g_2 key) {
        super(key);
    }

    // Failures of background font loading are ignored.
    @Override
    public final void B(Throwable throwable, w4.h_2 context) {
    }
}
