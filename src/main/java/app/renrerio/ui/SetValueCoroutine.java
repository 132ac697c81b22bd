/*
 * Coroutine body that sets a captured state holder to true. The coroutine machinery creates a
 * fresh copy per launch through create, and invoke runs it immediately.
 */
package app.renrerio.ui;

import java.util.List;

public final class SetValueCoroutine extends y4.i implements H4.n_2 {
    public final P.b0_2 state;

    public SetValueCoroutine(P.b0_2 state, w4.c_2 completion) {
        super(2, completion);
        this.state = state;
    }

    @Override
    public final w4.c_2 create(Object value, w4.c_2 completion) {
        // The value argument is ignored; each copy shares the same state.
        return new SetValueCoroutine(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetValueCoroutine coroutine = (SetValueCoroutine) create((e6.A_2) scope, (w4.c_2) continuation);
        s4.t_2 unit = s4.t_2.a;
        // invokeSuspend never suspends here, so invoke always returns s4.t_2.a.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        x4.a_2 suspended = x4.a_2.COROUTINE_SUSPENDED;
        // The incoming result goes through s0.c_2.N before the state is touched.
        s0.c_2.N(result);
        List shortDaysPl = InsightScreens.shortDaysPl;
        P.b0_2 targetState = this.state;
        Boolean value = true;
        // Writes a boxed true, so every run leaves the state at true whatever its prior value.
        targetState.setValue(value);
        return s4.t_2.a;
    }
}
