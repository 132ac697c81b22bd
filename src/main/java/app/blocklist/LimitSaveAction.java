package app.blocklist;

import android.content.Context;

import app.promise.PromiseRequestCoroutine;
import app.review.ChatMessage2;

import com.renrerio.data.firebase.Partner;

import e6.A_2;
import e6.C_2;

import M.G1_2;

import P.Y_2;
import P.b0_2;

import Z.u_2;

public final class LimitSaveAction implements H4.a_2 {
    public final int kind;
    public final int limitMinutes;
    public final Object stateA;
    public final Object stateB;
    public final Object stateC;
    public final b0_2 messageState;
    public final b0_2 savedState;
    public final Object textA;
    public final Object textB;
    public final Context context;
    public final Object messageList;
    public final b0_2 partnerState;

    // kind 1: sends the trimmed input text as a user message
    public LimitSaveAction(int limitMinutes, u_2 messageList, A_2 stateB,
                           b0_2 partnerState, b0_2 messageState, b0_2 savedState,
                           Context context, String textA, String textB,
                           H4.k_2 stateA, H4.k_2 stateC) {
        this.kind = 1;
        this.limitMinutes = limitMinutes;
        this.messageList = messageList;
        this.stateB = stateB;
        this.partnerState = partnerState;
        this.messageState = messageState;
        this.savedState = savedState;
        this.context = context;
        this.textA = textA;
        this.textB = textB;
        this.stateA = stateA;
        this.stateC = stateC;
    }

    // kind 0: starts the change for the selected partner
    public LimitSaveAction(int limitMinutes, G1_2 stateA, Y_2 stateC,
                           b0_2 partnerState, b0_2 messageState, b0_2 savedState,
                           b0_2 stateB, b0_2 textA, b0_2 textB,
                           Context context, j6.d_2 messageList) {
        this.kind = 0;
        this.messageList = messageList;
        this.partnerState = partnerState;
        this.messageState = messageState;
        this.savedState = savedState;
        this.limitMinutes = limitMinutes;
        this.context = context;
        this.stateA = stateA;
        this.stateB = stateB;
        this.textA = textA;
        this.stateC = stateC;
        this.textB = textB;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Partner partner = (Partner) this.partnerState.getValue();
                if (partner == null) {
                    this.messageState.setValue("");
                } else {
                    Boolean TRUE = Boolean.TRUE;
                    this.savedState.setValue(TRUE);
                    this.messageState.setValue("");
                    Context context = this.context;
                    G1_2 messageSink = (G1_2) this.stateA;
                    b0_2 state = (b0_2) this.stateB;
                    Y_2 counter = (Y_2) this.stateC;
                    b0_2 textA = (b0_2) this.textA;
                    b0_2 textB = (b0_2) this.textB;
                    b0_2 message = this.messageState;
                    b0_2 saved = this.savedState;
                    SubmitWebsiteLimitChangeAction submit = new SubmitWebsiteLimitChangeAction(
                            this.limitMinutes, partner, context, messageSink, state,
                            textA, counter, textB, message, saved, null);
                    C_2.y((j6.d_2) this.messageList, null, null, submit, 3);
                }
                return s4.t_2.a;
            default:
                String text = d6.k_2.g1((String) this.partnerState.getValue()).toString();
                // input shorter than limitMinutes only sets the message
                if (text.length() < this.limitMinutes) {
                    this.messageState.setValue("" + this.limitMinutes + "");
                } else {
                    this.partnerState.setValue("");
                    this.messageState.setValue("");
                    u_2 u = (u_2) this.messageList;
                    u.add(new ChatMessage2("user", text));
                    this.savedState.setValue(Boolean.TRUE);
                    PromiseRequestCoroutine request = new PromiseRequestCoroutine(
                            this.context, u, (String) this.textA, (String) this.textB,
                            (H4.k_2) this.stateA, (H4.k_2) this.stateC,
                            this.savedState, null);
                    C_2.y((A_2) this.stateB, null, null, request, 3);
                }
                return s4.t_2.a;
        }
    }
}
