/*
 * Zero-argument callback that forwards a stored int to a stored one-argument action. kind picks
 * between a plain call and two helpers.
 */
package app.renrerio.ui;

import com.renrerio.service.FocusSceneKt;
import com.renrerio.service.LockScreenActivityKt;

public final class ActionInvoker implements H4.a_2 {
    public final int kind;
    public final H4.k_2 action;
    public final int value;

    public ActionInvoker(H4.k_2 action, int value, int kind) {
        this.kind = kind;
        this.action = action;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1, 2, 5, 6 and any unlisted value all do the same thing: call action with value
        // and return s4.t_2.a.
        switch (kind) {
            case 0:
                action.invoke(value);
                return s4.t_2.a;
            case 1:
                action.invoke(value);
                return s4.t_2.a;
            case 2:
                action.invoke(value);
                return s4.t_2.a;
            case 3:
                // Kind 3 returns whatever FocusSceneKt.selectMinutes gives. For example, value 25
                // calls selectMinutes(action, 25).
                return FocusSceneKt.selectMinutes(action, value);
            case 4:
                // Kind 4 returns the result of LockScreenActivityKt.durationPickerOption for the
                // same pair.
                return LockScreenActivityKt.durationPickerOption(action, value);
            case 5:
                action.invoke(value);
                return s4.t_2.a;
            case 6:
                action.invoke(value);
                return s4.t_2.a;
            default:
                action.invoke(value);
                return s4.t_2.a;
        }
    }
}
