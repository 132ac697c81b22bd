/*
 * Coroutine body that reads ProgressTracker's progress summary for the captured context and
 * returns it as its result. invoke builds a fresh copy through create with the given continuation
 * and runs it at once, and invokeSuspend has no suspension point, so the read happens
 * synchronously.
 */
package app.renrerio.ui2;

import android.content.Context;

import app.settings.ProgressTracker;

public final class ContextLoader extends y4.i implements H4.n_2 {
    public final Context context;

    public ContextLoader(Context context, w4.c_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final w4.c_2 create(Object obj, w4.c_2 continuation) {
        return new ContextLoader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContextLoader) create((e6.A_2) obj, (w4.c_2) obj2)).invokeSuspend(s4.t_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        x4.a_2 coroutineSingletons = x4.a_2.COROUTINE_SUSPENDED;
        s0.c_2.N(obj);
        return ProgressTracker.instance.getProgressSummary(this.context);
    }
}
