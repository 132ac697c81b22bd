/*
 * Zero-argument callback with two shapes chosen by constructor. kind 0 applies onboarding filter
 * targets and then runs a plain action. kind 1 hands everything to
 * LockScreenActivityKt.applyLockChoice. The action and selection fields are stored loosely typed
 * and cast back in invoke according to kind.
 */
package app.renrerio.ui;

import android.content.Context;

import com.renrerio.service.LockScreenActivityKt;

public final class ResumeCheckAction implements H4.a_2 {
    public final int kind;
    /**
     * Holds an H4.a_2 for kind 0 and an H4.k_2 for kind 1.
     */
    public final s4.c_2 action;
    public final Context context;
    public final boolean enabled;
    public final P.Y_2 selected;
    public final P.b0_2 pendingState;
    /**
     * Holds a Z.x_2 for kind 0 and a P.X_2 for kind 1.
     */
    public final Object selection;

    public ResumeCheckAction(H4.a_2 action, Context context, boolean enabled, P.Y_2 selected, P.b0_2 pendingState, Z.x_2 selection) {
        this.kind = 0;
        this.action = action;
        this.context = context;
        this.enabled = enabled;
        this.selected = selected;
        this.pendingState = pendingState;
        this.selection = selection;
    }

    public ResumeCheckAction(Context context, boolean enabled, H4.k_2 action, P.b0_2 pendingState, P.Y_2 selected, P.X_2 selection) {
        this.kind = 1;
        this.context = context;
        this.enabled = enabled;
        this.action = action;
        this.pendingState = pendingState;
        this.selected = selected;
        this.selection = selection;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // The targets are applied first, so the action always sees the updated selection.
                OnboardingScreens.applyFilterTargets(context, enabled, selected, pendingState, (Z.x_2) selection);
                ((H4.a_2) action).invoke();
                return s4.t_2.a;
            default:
                H4.k_2 onSelect = (H4.k_2)action;
                // Kind 1 returns whatever applyLockChoice returns, not s4.t_2.a.
                return LockScreenActivityKt.applyLockChoice(context, enabled, onSelect, pendingState, selected, (P.X_2)selection);
        }
    }
}
