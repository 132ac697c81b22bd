/*
 * Builds the scope for background font work from the shared exception handler, a fixed dispatcher,
 * an empty context and a fresh w0_2, and keeps it next to the async loader.
 */
package app.font;

import A0.C0;

import e6.w0_2;

public final class FontScope {
    public static final FontExceptionHandler EXCEPTION_HANDLER;
    public final C0 asyncLoader;
    public final j6.d_2 scope;

    static {
        e6.x_2 key = e6.x_2.a;
        // The handler is created once per class load and shared by every FontScope.
        EXCEPTION_HANDLER = new FontExceptionHandler(key);
    }

    public FontScope(C0 c0) {
        w4.i emptyContext = w4.i.a;
        this.asyncLoader = c0;
        f6.d_2 dispatcher = R0.h_2.a;
        FontExceptionHandler handler = FontScope.EXCEPTION_HANDLER;
        handler.getClass();
        // Each FontScope gets its own scope object, so work started in one is not tied to another
        // instance.
        this.scope = e6.C_2.b(u.j_2.e(handler, dispatcher).u(emptyContext).u(new w0_2(null)));
    }
}
