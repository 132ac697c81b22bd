/*
 * Produces a two-argument composable callback that builds a SetupStepAction from the stored user,
 * email, context and state holders. It passes that action, an enabled flag and a
 * BlockScreenContent body to Q0_2.h. A new action is made only when a check on the user, email or
 * context returns true, or when K() returns l_2.a; otherwise the object K() returned is passed on.
 */
package app.blocklist;

import android.content.Context;

import app.detox.BlockScreenContent;

import M.G1_2;
import M.Q0_2;

import P.b0_2;
import P.l_2;
import P.m_2;
import P.q_2;

public final class LockInContent implements H4.n_2 {

    public final j6.d_2 userId;
    public final String email;
    public final Context context;
    public final b0_2 stateA;
    public final b0_2 stateB;
    public final b0_2 showState;
    public final G1_2 screenState;
    public final b0_2 stateC;
    public final b0_2 stateD;
    public final b0_2 stateE;

    public LockInContent(G1_2 text, b0_2 state, b0_2 state2, b0_2 showState, b0_2 state3, b0_2 state4, b0_2 state5, Context context, j6.d_2 user, String email) {
        this.userId = user;
        this.email = email;
        this.context = context;
        this.stateA = state;
        this.stateB = state2;
        this.showState = showState;
        this.screenState = text;
        this.stateC = state3;
        this.stateD = state4;
        this.stateE = state5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        m_2 composer = (m_2) obj;
        // When the low two bits of the flags equal 2 and B() returns true, only O() runs, and no
        // action or content is built.
        if ((((Integer) obj2).intValue() & 3) == 2 && ((q_2) composer).B()) {
            ((q_2) composer).O();
        } else {
            // Using | rather than || means every check is called even after one has returned true.
            boolean userChanged = ((q_2) composer).h(this.userId) | ((q_2) composer).f(this.email);
            boolean contextChanged = userChanged | ((q_2) composer).h(this.context);
            Object action = ((q_2) composer).K();
            if (contextChanged || action == l_2.a) {
                SetupStepAction submit = new SetupStepAction(this.screenState, this.stateA, this.stateB, this.showState, this.stateC, this.stateD, this.stateE, this.context, this.userId, this.email);
                ((q_2) composer).e0(submit);
                action = submit;
            }
            // A TRUE in showState gives enabled false, and a FALSE gives enabled true.
            boolean enabled = !((Boolean) this.showState.getValue()).booleanValue();
            Q0_2.h((H4.a_2) action, null, enabled, null, null, null, null, null, null, X.g_2.b(37437982, new BlockScreenContent(this.showState, 15), (q_2) composer), (q_2) composer, 805306368, 506);
        }
        return s4.t_2.a;
    }
}
