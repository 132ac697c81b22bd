/*
 * Wraps another action so that a tap first gives haptic feedback on the stored View and then runs
 * the wrapped action. The wrapped action's result is discarded and s4.t_2.a is returned.
 */
package app.nav;

import android.view.View;

import app.promise.AiPromiseScreenKt;

public final class HapticClickAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final View view;
    public final kotlin.jvm.functions.Function0<?> action;

    public HapticClickAction(View view, kotlin.jvm.functions.Function0<?> function0, int i) {
        this.kind = i;
        this.view = view;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // Kind 0 passes the constant 16 straight to View.performHapticFeedback, while
                    // other kinds go through AiPromiseScreenKt.hapticTick. Feedback always comes
                    // first, so it still happens if the action throws.
                    this.view.performHapticFeedback(16);
                    this.action.invoke();
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    AiPromiseScreenKt.hapticTick(this.view);
                    this.action.invoke();
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
