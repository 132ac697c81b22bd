/*
 * Continuation frame for BreakManager.checkPendingRequest. invokeSuspend records the resumed
 * result, sets the sign bit of label to mark a resume, and calls checkPendingRequest with null and
 * this frame, which holds the context and path.
 */
package app.settings;

import android.content.Context;

public final class ReadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Context context;
    public String path;
    public Object result;
    public final BreakManager breakManager;
    public int label;

    public ReadContinuation(BreakManager breakManager, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.breakManager = breakManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.breakManager.checkPendingRequest(null, this);
    }
}
