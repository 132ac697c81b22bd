/*
 * Click handler for an onboarding step. The first two calls only advance a step counter. From the
 * third call on, it applies the filter targets and then either continues or asks for the
 * accessibility permission. The counter is P.f0_2 state, so its value survives between calls.
 */
package app.renrerio.ui;

import android.content.Context;

import app.promise.PermissionState;

public final class PermissionCheckAction implements H4.a_2 {
    public final Context context;
    public final H4.a_2 action;
    public final P.Y_2 counter;
    public final boolean enabled;
    public final P.Y_2 selected;
    public final P.b0_2 pendingState;
    public final Z.x_2 selection;
    public final P.b0_2 requested;

    public PermissionCheckAction(Context context, H4.a_2 action, P.Y_2 counter, boolean enabled, P.Y_2 selected, P.b0_2 pendingState, Z.x_2 selection, P.b0_2 requested) {
        this.context = context;
        this.action = action;
        this.counter = counter;
        this.enabled = enabled;
        this.selected = selected;
        this.pendingState = pendingState;
        this.selection = selection;
        this.requested = requested;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        H4.a_2 pendingAction = this.action;
        P.f0_2 stepCounter = (P.f0_2) this.counter;

        // With the counter at 0 or 1, the call just increments it. After two calls it is 2, and
        // every later call takes the other branch.
        if (stepCounter.g() < 2) {
            stepCounter.h(stepCounter.g() + 1);
        } else {
            boolean isEnabled = this.enabled;
            P.Y_2 selectedState = this.selected;
            P.b0_2 pending = this.pendingState;
            // Filter targets are applied before the service check, so they are saved whichever
            // path follows.
            OnboardingScreens.applyFilterTargets(context, isEnabled, selectedState, pending, this.selection);
            if (OnboardingScreens.isAccessibilityServiceEnabled(context)) {
                // If the accessibility service is already on, the pending action runs right away
                // and no permission is requested.
                pendingAction.invoke();
            } else {
                Boolean value = true;
                // requested is set to true before the permission request starts, so state readers
                // see it already set.
                this.requested.setValue(value);
                PermissionState permissionState = PermissionState.INSTANCE;
                PermissionState.requestPermission(context);
            }
        }

        return s4.t_2.a;
    }
}
