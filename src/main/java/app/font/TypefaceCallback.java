/*
 * Bridges a callback-style typeface request to a waiting continuation: failure resumes it with an
 * exception and success resumes it with the typeface.
 */
package app.font;

import android.graphics.Typeface;

import androidx.compose.ui.text.font.Font;
import androidx.core.content.res.ResourcesCompat;
import kotlinx.coroutines.CancellableContinuation;

public final class TypefaceCallback extends ResourcesCompat.FontCallback {
    public final CancellableContinuation continuation;
    public final Font font;

    public TypefaceCallback(CancellableContinuation continuation, Font font) {
        this.continuation = continuation;
        this.font = font;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // With a reason of -3 for request F, the message reads "Unable to load font F
        // (reason=-3)".
        IllegalStateException exception = new IllegalStateException("Unable to load font " + this.font + " (reason=" + reason + ')');
        this.continuation.cancel(exception);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        this.continuation.resumeWith(typeface);
    }
}
