/*
 * Runs one of several click handlers over five captured objects, with kind fixed by the
 * constructor or, in the general constructor, passed in by the caller. The fields state, loading,
 * target, context and payload change meaning with kind (in the default kind, for example, loading
 * holds a string), and invoke casts each back to what its branch needs. Most branches update
 * states and may hand a job object to e6.C_2.y with the captured scope; all return s4.t_2.a except
 * kind 5, which returns Boolean.TRUE.
 */
package app.detox;

import android.content.Context;
import android.view.View;

import com.renrerio.data.firebase.Partner;

import java.util.Set;

import app.settings.DetoxSession;
import app.settings.FocusPrefs;

import app.pairing.AnonymousSignIn;
import app.pairing.VerifyPairingLinkCoroutine;

import app.partners.RemovePartnerJob;

import app.renrerio.ui3.SettingsComposables;

import app.symevan.SymeVanScreensKt;

// Click handlers that update states and may start a coroutine; kind picks which.
public final class ActionLauncher implements H4.a_2 {
    public final int kind;
    public final P.b0_2 state;
    public final P.b0_2 loading;
    public final Object target;
    public final Object context;
    public final Object payload;

    public ActionLauncher(P.b0_2 state, P.b0_2 loading, P.b0_2 target,
                          P.Y_2 context, P.X_2 payload) {
        this.kind = 4; this.state = state; this.loading = loading;
        this.target = target; this.context = context; this.payload = payload;
    }

    public ActionLauncher(P.b0_2 state, P.b0_2 loading,
                          Context context, Partner payload, j6.d_2 target) {
        this.kind = 3; this.target = target;
        this.state = state; this.payload = payload;
        this.context = context; this.loading = loading;
    }

    public ActionLauncher(View target,
                          j6.d_2 context,
                          P.b0_2 state,
                          P.X_2 payload,
                          P.b0_2 loading) {
        this.kind = 5;
        this.target = target;
        this.context = context;
        this.state = state;
        this.payload = payload;
        this.loading = loading;
    }

    public ActionLauncher(j6.d_2 target, P.b0_2 state, String payload,
                          P.b0_2 loading, Context context) {
        this.kind = 1; this.target = target; this.state = state; this.payload = payload;
        this.loading = loading; this.context = context;
    }

    /**
     * The only constructor that takes kind from the caller, and so the only way to reach kind 2 or
     * the default branch.
     */
    public ActionLauncher(Object target, P.b0_2 state,
                          P.b0_2 loading, P.b0_2 context, P.b0_2 payload,
                          int kind) {
        this.kind = kind; this.target = target; this.state = state;
        this.loading = loading; this.context = context; this.payload = payload;
    }

    public ActionLauncher(DetoxSession target, Context context,
                          H4.k_2 payload,
                          P.b0_2 state, P.b0_2 loading) {
        this.kind = 0; this.target = target; this.context = context;
        this.payload = payload; this.state = state; this.loading = loading;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                // Nothing is saved or reported when the selected set is empty, but loading is
                // cleared to FALSE in both outcomes.
                if (!((Set) state.getValue()).isEmpty()) {
                    DetoxSession session = (DetoxSession) target;
                    Set apps = (Set) state.getValue();
                    session = DetoxSession.copy(
                            session, t4.F_2.h(session.packages, apps),
                            null, 13);
                    // The new session is saved before payload is called with it, so the callback
                    // runs only after persistence.
                    FocusPrefs.saveDetoxSession((Context) context, session);
                    ((H4.k_2) payload).invoke(session);
                }
                loading.setValue(Boolean.FALSE);
                return s4.t_2.a;
            }
            case 1: {
                // The state shows "loading" before the job is handed to e6.C_2.y, so the change
                // does not wait on the job.
                state.setValue("loading");
                String url = (String) payload;
                P.b0_2 st = state;
                P.b0_2 st2 = loading;
                Context ctx = (Context) context;
                VerifyPairingLinkCoroutine job = new VerifyPairingLinkCoroutine(st, st2, ctx, url, null);
                e6.C_2.y((j6.d_2) target, null, null, job, 3);
                return s4.t_2.a;
            }
            case 2: {
                P.b0_2 userRef = (P.b0_2) payload;
                AnonymousSignIn job = new AnonymousSignIn(state, loading, (P.b0_2) context, userRef, null);
                e6.C_2.y((j6.d_2) target, null, null, job, 3);
                return s4.t_2.a;
            }
            case 3: {
                state.setValue(null);
                Partner p = (Partner) payload;
                Context ctx = (Context) context;
                RemovePartnerJob job = new RemovePartnerJob(p, ctx, loading, null);
                e6.C_2.y((j6.d_2) target, null, null, job, 3);
                return s4.t_2.a;
            }
            case 4: {
                // In this kind, loading and target hold strings and context must be a P.f0_2; the
                // slider value is read only after the three text states are cleared.
                state.setValue(null);
                loading.setValue("");
                ((P.b0_2) target).setValue("");
                float v = ((P.f0_2) (P.Y_2) context).g();
                SettingsComposables.setSliderValue((P.X_2) payload, v);
                return s4.t_2.a;
            }
            case 5: {
                j6.d_2 scope = (j6.d_2) context;
                // Hands the view, the scope and both states to completeHold; this kind keeps the
                // scope in context and the view in target.
                SymeVanScreensKt.completeHold(
                        (View) target, scope, state,
                        (P.X_2) payload, loading);
                return Boolean.TRUE;
            }
            default: {
                // Here state holds the id text, loading holds a reason, context holds a URL state,
                // payload holds a body state, and target holds an H4.p_2 callback.
                String input = (String) state.getValue();
                // The callback fires only when d6.r_2.y0 yields a non-null Integer from the text
                // and d6.k_2.L0 is false for both the reason and the URL; any failed check ends
                // the handler with nothing changed.
                Integer fpId = d6.r_2.y0(input);
                if (fpId != null) {
                    String fpReason = (String) loading.getValue();
                    if (!d6.k_2.L0(fpReason)) {
                        String fpUrl = (String) ((P.b0_2) context).getValue();
                        if (!d6.k_2.L0(fpUrl)) {
                            String fpBody = (String) ((P.b0_2) payload).getValue();
                            H4.p_2 callback = (H4.p_2) target;
                            callback.i(fpId, fpReason, fpUrl, fpBody);
                        }
                    }
                }
                return s4.t_2.a;
            }
        }
    }
}
