/*
 * Produces a two-argument composable callback with two behaviours picked by kind. Kind 0 builds a
 * LimitSaveAction and passes it, with a BlockScreenContent body, to Q0_2.h. Any other kind hands
 * every stored value, the composer and the flags to LockInActivityKt.requestForm and returns its
 * result. Fields are typed Object so both constructors can fill them with unrelated types, and
 * each branch casts them back.
 */
package app.blocklist;

import android.content.Context;
import android.net.Uri;

import app.detox.BlockScreenContent;

import com.renrerio.service.LockInActivityKt;

import M.G1_2;
import M.Q0_2;

import P.Y_2;
import P.b0_2;
import P.l_2;
import P.m_2;
import P.q_2;

public final class LockInScreenLambda implements H4.n_2 {
    public final int kind;
    public final int limitMinutes;
    public final Object userId;
    public final Object email;
    public final Object stateA;
    public final Object stateB;
    public final Object showState;
    public final Object screenState;
    public final Object callbackA;
    public final Object callbackB;
    public final Object textA;
    public final Object textB;

    // kind 0: save button
    public LockInScreenLambda(int limitMinutes, G1_2 stateA, Y_2 stateB,
                              b0_2 stateC, b0_2 stateD, b0_2 showState,
                              b0_2 callbackA, b0_2 textA, b0_2 textB,
                              Context email, j6.d_2 userId) {
        // Parameters are stored under other field names: stateC goes into stateA, stateD into
        // stateB, stateA into screenState and stateB into callbackB. The kind-0 branch reads them
        // back in this mapping, so LimitSaveAction receives the values in the same order this
        // constructor took them.
        this.kind = 0;
        this.userId = userId;
        this.limitMinutes = limitMinutes;
        this.email = email;
        this.stateA = stateC;
        this.stateB = stateD;
        this.showState = showState;
        this.screenState = stateA;
        this.callbackB = stateB;
        this.callbackA = callbackA;
        this.textA = textA;
        this.textB = textB;
    }

    // kind 1: forwards to LockInActivityKt.requestForm
    public LockInScreenLambda(String userId, String email, String stateA, H4.k_2 stateB, Uri showState, H4.a_2 callbackA, String textA, String textB, H4.a_2 screenState, H4.a_2 callbackB, int limitMinutes) {
        // Each argument is stored as given so that the default branch can pass it to requestForm
        // in the same order, with limitMinutes last.
        this.kind = 1;
        this.userId = userId;
        this.email = email;
        this.stateA = stateA;
        this.stateB = stateB;
        this.showState = showState;
        this.callbackA = callbackA;
        this.textA = textA;
        this.textB = textB;
        this.screenState = screenState;
        this.callbackB = callbackB;
        this.limitMinutes = limitMinutes;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                m_2 composer = (m_2) obj;
                // When the low two bits of the flags equal 2 and B() returns true, only O() runs
                // and nothing is built.
                if ((((Integer) obj2).intValue() & 3) == 2 && ((q_2) composer).B()) {
                    ((q_2) composer).O();
                } else {
                    // d(limitMinutes) joins the checks, so a different limit also leads to a new
                    // action. Using | keeps every check running even after one returns true.
                    boolean userChanged = ((q_2) composer).h(this.userId) | ((q_2) composer).d(this.limitMinutes);
                    boolean contextChanged = userChanged | ((q_2) composer).h(this.email);
                    Object action = ((q_2) composer).K();
                    // Without a change and with K() not returning l_2.a, the object K() returned
                    // is used as the action.
                    if (contextChanged || action == l_2.a) {
                        LimitSaveAction save = new LimitSaveAction(
                                this.limitMinutes, (G1_2) this.screenState, (Y_2) this.callbackB,
                                (b0_2) this.stateA, (b0_2) this.stateB, (b0_2) this.showState,
                                (b0_2) this.callbackA, (b0_2) this.textA, (b0_2) this.textB,
                                (Context) this.email, (j6.d_2) this.userId);
                        ((q_2) composer).e0(save);
                        action = save;
                    }
                    // The enabled argument is the negation of showState, so a TRUE there passes
                    // false.
                    Q0_2.h((H4.a_2) action, null, !((Boolean) ((b0_2) this.showState).getValue()).booleanValue(), null, null, null, null, null, null, X.g_2.b(1705399931, new BlockScreenContent((b0_2) this.showState, 14), (q_2) composer), (q_2) composer, 805306368, 506);
                }
                return s4.t_2.a;
            default:
                m_2 composer2 = (m_2) obj;
                int changed = ((Integer) obj2).intValue();
                // Returns whatever requestForm returns rather than s4.t_2.a, and passes the flags
                // through unchanged.
                return LockInActivityKt.requestForm((String) this.userId, (String) this.email, (String) this.stateA, (H4.k_2) this.stateB, (Uri) this.showState, (H4.a_2) this.callbackA, (String) this.textA, (String) this.textB, (H4.a_2) this.screenState, (H4.a_2) this.callbackB, this.limitMinutes, composer2, changed);
        }
    }
}
