/*
 * Bridges a callback-style typeface request to a waiting continuation: failure resumes it with an
 * exception and success resumes it with the typeface.
 */
package app.font;

import android.graphics.Typeface;

public final class TypefaceCallback extends d1.b_2 {
    public final e6.l_2 continuation;
    public final FontRequest font;

    public TypefaceCallback(e6.l_2 continuation, FontRequest font) {
        this.continuation = continuation;
        this.font = font;
    }

    @Override
    public final void g(int reason) {
        // With a reason of -3 for request F, the message reads "Unable to load font F
        // (reason=-3)".
        IllegalStateException exception = new IllegalStateException("Unable to load font " + this.font + " (reason=" + reason + ')');
        this.continuation.f(exception);
    }

    @Override
    public final void h(Typeface typeface) {
        this.continuation.resumeWith(typeface);
    }
}
