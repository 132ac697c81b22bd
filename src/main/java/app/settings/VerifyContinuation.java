/*
 * Continuation frame for BreakManager.requestFreeTimeBreak. invokeSuspend stores the resumed
 * result, sets the sign bit of label to mark a resume, and re-enters requestFreeTimeBreak with
 * three nulls and this frame, which keeps the context.
 */
package app.settings;

import android.content.Context;

public final class VerifyContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Context context;
    public Object result;
    public final BreakManager breakManager;
    public int label;

    public VerifyContinuation(BreakManager breakManager, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.breakManager = breakManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.breakManager.requestFreeTimeBreak(null, null, null, this);
    }

}
