/*
 * Continuation frame for BreakManager.refreshPartners. invokeSuspend stores the resumed result,
 * sets the sign bit of label to mark a resume, and re-enters refreshPartners with this frame,
 * whose fields keep the context.
 */
package app.settings;

import android.content.Context;

public final class ModelDownloadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Context context;
    public Object result;
    public final BreakManager breakManager;
    public int label;

    public ModelDownloadContinuation(BreakManager breakManager, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.breakManager = breakManager;
    }

    @Override
    public final Object invokeSuspend(Object model) {
        this.result = model;
        this.label |= Integer.MIN_VALUE;
        return this.breakManager.refreshPartners(null, this);
    }
}
