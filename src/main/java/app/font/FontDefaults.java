/*
 * Process-wide cache and async loader that every TypefaceResolver picks up in its constructor.
 */
package app.font;

import A0.C0;

public abstract class FontDefaults {
    public static final F.v_2 TYPEFACE_CACHE = new F.v_2(16);
    public static final C0 ASYNC_LOADER = new C0(5);
}
