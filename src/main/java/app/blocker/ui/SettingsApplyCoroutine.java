/*
 * Coroutine body that counts apps with ApprovalUi.countSkipApps and stores the count in the
 * captured state holder through h.
 */
package app.blocker.ui;

import androidx.compose.runtime.MutableIntState;

import android.content.Context;

public final class SettingsApplyCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final MutableIntState countState;

    public SettingsApplyCoroutine(Context context, MutableIntState store, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.countState = store;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Each create returns a new instance that shares the same context and state holder but has
        // the new continuation.
        return new SettingsApplyCoroutine(this.context, this.countState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SettingsApplyCoroutine coroutine = (SettingsApplyCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The body has no suspension point, so this runs it to completion and then returns
        // s4.t_2.a.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        int count = ApprovalUi.countSkipApps(this.context);
        this.countState.setIntValue(count);
        return kotlin.Unit.INSTANCE;
    }
}
