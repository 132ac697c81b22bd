/*
 * Coroutine body that counts apps with ApprovalUi.countSkipApps and stores the count in the
 * captured state holder through h.
 */
package app.blocker.ui;

import P.Y_2;

import P.f0_2;

import android.content.Context;

public final class SettingsApplyCoroutine extends y4.i implements H4.n_2 {
    public final Context context;
    public final Y_2 countState;

    public SettingsApplyCoroutine(Context context, Y_2 store, w4.c_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.countState = store;
    }

    @Override
    public final w4.c_2 create(Object value, w4.c_2 continuation) {
        // Each create returns a new instance that shares the same context and state holder but has
        // the new continuation.
        return new SettingsApplyCoroutine(this.context, this.countState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SettingsApplyCoroutine coroutine = (SettingsApplyCoroutine) create((e6.A_2) scope, (w4.c_2) continuation);
        s4.t_2 unit = s4.t_2.a;
        // The body has no suspension point, so this runs it to completion and then returns
        // s4.t_2.a.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        x4.a_2 suspended = x4.a_2.COROUTINE_SUSPENDED;
        s0.c_2.N(result);
        int count = ApprovalUi.countSkipApps(this.context);
        int i = ContentFilterUi2.ZERO;
        ((f0_2) this.countState).h(count);
        return s4.t_2.a;
    }
}
