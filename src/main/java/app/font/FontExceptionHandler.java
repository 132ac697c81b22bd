/*
 * Created with a key, and its B method has an empty body, so any throwable and context passed to
 * it go nowhere.
 */
package app.font;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class FontExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public FontExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    // Failures of background font loading are ignored.
    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
    }
}
