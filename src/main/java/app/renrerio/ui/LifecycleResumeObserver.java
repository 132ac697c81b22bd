/*
 * Lifecycle observer that reacts only to ON_RESUME. If the enabled state holds true and the
 * accessibility service is on, it runs the action stored in a state holder.
 */
package app.renrerio.ui;

import android.content.Context;

public final class LifecycleResumeObserver implements androidx.lifecycle.s_2 {
    public final Context context;
    public final P.b0_2 enabled;
    public final P.b0_2 action;

    public LifecycleResumeObserver(Context context, P.b0_2 enabled, P.b0_2 action) {
        this.context = context;
        this.enabled = enabled;
        this.action = action;
    }

    @Override
    public final void h(androidx.lifecycle.u_2 source, androidx.lifecycle.n_2 event) {
        if (event == androidx.lifecycle.n_2.ON_RESUME) {
            // The state must hold a non-null Boolean, or unboxing throws.
            Boolean resumeEnabled = (Boolean) this.enabled.getValue();
            // The service check runs only when the flag is true.
            if (resumeEnabled && OnboardingScreens.isAccessibilityServiceEnabled(this.context)) {
                ((H4.a_2) this.action.getValue()).invoke();
            }
        }
    }
}
