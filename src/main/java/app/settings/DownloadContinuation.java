/*
 * Continuation frame for BreakManager.requestFilterChange. invokeSuspend saves the resumed result,
 * sets the sign bit of label, and calls requestFilterChange again with fifteen nulls and this
 * frame. The frame's fields carry the context, model name and url across suspension.
 */
package app.settings;

import android.content.Context;

public final class DownloadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Context context;
    public String modelName;
    public String modelUrl;
    public Object result;
    public final BreakManager breakManager;
    public int label;

    public DownloadContinuation(BreakManager breakManager, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.breakManager = breakManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.breakManager.requestFilterChange(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, this);
    }
}
