/*
 * Packages the request actions of the lock-in, lock-screen and partner flows as no-argument
 * callbacks that carry every state holder they touch. Each of the three constructors fixes kind,
 * so the constructor chosen decides which branch invoke takes and how the untyped fields are later
 * cast. Kinds 0 and 1 forward everything to static senders in LockInActivityKt and
 * LockScreenActivityKt. Kind 2 checks the selected partner itself, updates the busy and message
 * states, and hands a PartnerRequestCoroutine to C_2.y with the stored scope.
 */
package com.renrerio.service;

import H4.Function0;

import M.G1_2;

import P.MutableState;
import P.Y_2;

import android.content.Context;

import com.renrerio.data.firebase.Partner;

import e6.A_2;
import e6.C_2;

import app.ui.block.d_2;

import s4.Unit;

import app.blocklist2.PartnerRepository;
import app.blocklist2.PartnerRequestCoroutine;

/** Callback carrying a coroutine scope and UI state for the lock-in, lock-screen and partner request actions. */
public final class LockInCoroutineTask implements Function0 {
    public final int kind;
    public final A_2 scope;
    public final MutableState partnerState;
    public final MutableState messageState;
    public final MutableState busyState;
    /**
     * Holds a String for kinds 0 and 1 and a PartnerRepository for kind 2; invoke casts it by
     * kind, so constructor and branch must stay in step.
     */
    public final Object primaryArg;
    public final Context context;
    public final Object secondaryArg;
    public final MutableState dialogState;
    public final MutableState sendingState;
    public final MutableState sentState;
    public final MutableState inputState;

    /**
     * Kind 2 constructor: secondaryArg is a G1_2 and primaryArg a PartnerRepository, and both are
     * later passed into the PartnerRequestCoroutine.
     */
    public LockInCoroutineTask(G1_2 secondaryArg, MutableState partnerState, MutableState messageState,
            MutableState busyState, MutableState dialogState, MutableState sendingState, MutableState sentState,
            MutableState inputState, Context context, d_2 scope, PartnerRepository primaryArg) {
        this.kind = 2;
        this.scope = scope;
        this.partnerState = partnerState;
        this.messageState = messageState;
        this.busyState = busyState;
        this.primaryArg = primaryArg;
        this.context = context;
        this.secondaryArg = secondaryArg;
        this.dialogState = dialogState;
        this.sendingState = sendingState;
        this.sentState = sentState;
        this.inputState = inputState;
    }

    /**
     * Kind 1 constructor: inputState must be a Y_2, because invoke casts it to that type for
     * sendLockScreenRequest.
     */
    public LockInCoroutineTask(A_2 scope, String primaryArg, String secondaryArg, Context context,
            MutableState partnerState, MutableState messageState, MutableState busyState, Y_2 inputState,
            MutableState dialogState, MutableState sendingState, MutableState sentState) {
        this.kind = 1;
        this.scope = scope;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
        this.context = context;
        this.partnerState = partnerState;
        this.messageState = messageState;
        this.busyState = busyState;
        this.inputState = inputState;
        this.dialogState = dialogState;
        this.sendingState = sendingState;
        this.sentState = sentState;
    }

    /**
     * Kind 0 constructor: the scope is typed d_2 here because invoke casts it back to d_2 for
     * sendLockInRequest.
     */
    public LockInCoroutineTask(d_2 scope, MutableState partnerState, MutableState messageState,
            MutableState busyState, MutableState dialogState, MutableState sendingState, String primaryArg,
            String secondaryArg, Context context, MutableState sentState, MutableState inputState) {
        this.kind = 0;
        this.scope = scope;
        this.partnerState = partnerState;
        this.messageState = messageState;
        this.busyState = busyState;
        this.dialogState = dialogState;
        this.sendingState = sendingState;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
        this.context = context;
        this.sentState = sentState;
        this.inputState = inputState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.sendLockInRequest((d_2) this.scope, partnerState, messageState, busyState,
                        dialogState, sendingState, (String) primaryArg, (String) secondaryArg, context, sentState,
                        inputState);
            case 1:
                return LockScreenActivityKt.sendLockScreenRequest(this.scope, (String) primaryArg,
                        (String) secondaryArg, context, partnerState, messageState, busyState, (Y_2) inputState,
                        dialogState, sendingState, sentState);
            default:
                {
                    Partner value = (Partner) partnerState.getValue();
                    // Without a selected partner nothing is sent; only the message state changes,
                    // and the busy flag keeps its current value.
                    if (value == null) {
                        messageState.setValue("Wybierz partnera");
                    } else {
                        // The busy flag is raised and the message cleared before the request is
                        // created, and the same two states are also passed into the coroutine.
                        busyState.setValue(Boolean.TRUE);
                        messageState.setValue("");
                        // run the partner request on the captured scope
                        PartnerRequestCoroutine request = new PartnerRequestCoroutine((PartnerRepository) primaryArg,
                                value, context, (G1_2) secondaryArg, dialogState, sendingState, sentState,
                                inputState, messageState, busyState, null);
                        C_2.y((d_2) this.scope, null, null, request, 3);
                    }
                    // This branch returns Unit whether or not a request was started.
                    return Unit.INSTANCE;
                }
        }
    }

}
