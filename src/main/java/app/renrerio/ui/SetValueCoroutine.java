/*
 * Coroutine body that sets a captured state holder to true. The coroutine machinery creates a
 * fresh copy per launch through create, and invoke runs it immediately.
 */
package app.renrerio.ui;

import java.util.List;

public final class SetValueCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState state;

    public SetValueCoroutine(androidx.compose.runtime.MutableState state, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.state = state;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // The value argument is ignored; each copy shares the same state.
        return new SetValueCoroutine(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetValueCoroutine coroutine = (SetValueCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // invokeSuspend never suspends here, so invoke always returns s4.t_2.a.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // The incoming result goes through s0.c_2.N before the state is touched.
        kotlin.ResultKt.throwOnFailure(result);
        InsightScreens insightScreens = InsightScreens.INSTANCE;
        androidx.compose.runtime.MutableState targetState = this.state;
        Boolean value = true;
        // Writes a boxed true, so every run leaves the state at true whatever its prior value.
        targetState.setValue(value);
        return kotlin.Unit.INSTANCE;
    }
}
