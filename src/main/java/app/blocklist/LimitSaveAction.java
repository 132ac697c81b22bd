/*
 * Builds a no-argument callback that either submits a website limit change for the selected
 * partner or sends a chat message, depending on which constructor set kind. Both constructors fill
 * the same Object-typed fields with unrelated types, and invoke casts each field back according to
 * kind. When its input passes the check, either path clears messageState, sets savedState to TRUE
 * and launches a coroutine in the scope it was given. It then returns Unit without waiting for
 * that work.
 */
package app.blocklist;

import android.content.Context;

import app.promise.PromiseRequestCoroutine;
import app.review.AiChatMessage;

import com.renrerio.data.firebase.Partner;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

import androidx.compose.material3.SnackbarHostState;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import androidx.compose.runtime.snapshots.SnapshotStateList;

public final class LimitSaveAction implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Picks the branch in invoke: 0 runs the partner limit change, and any other value runs the
     * message send (the chat constructor sets 1).
     */
    public final int kind;
    /**
     * In kind 0 this is passed on to SubmitWebsiteLimitChangeAction; in kind 1 it is the minimum
     * trimmed input length.
     */
    public final int limitMinutes;
    /**
     * Kind 0 stores a SnackbarHostState here; kind 1 stores a Function1 that goes to
     * PromiseRequestCoroutine.
     */
    public final Object stateA;
    /**
     * Kind 0 stores a MutableState here; kind 1 stores the CoroutineScope the request runs in.
     */
    public final Object stateB;
    public final Object stateC;
    public final MutableState messageState;
    public final MutableState savedState;
    public final Object textA;
    public final Object textB;
    public final Context context;
    /**
     * Kind 0 stores the CoroutineScope here; kind 1 stores the SnapshotStateList of chat messages.
     */
    public final Object messageList;
    /**
     * Kind 0 reads a Partner or null from this; kind 1 reads the raw input string.
     */
    public final MutableState partnerState;

    // kind 1: sends the trimmed input text as a user message
    public LimitSaveAction(int limitMinutes, SnapshotStateList messageList, CoroutineScope stateB,
                           MutableState partnerState, MutableState messageState, MutableState savedState,
                           Context context, String textA, String textB,
                           kotlin.jvm.functions.Function1 stateA, kotlin.jvm.functions.Function1 stateC) {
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
    public LimitSaveAction(int limitMinutes, SnackbarHostState stateA, MutableIntState stateC,
                           MutableState partnerState, MutableState messageState, MutableState savedState,
                           MutableState stateB, MutableState textA, MutableState textB,
                           Context context, CoroutineScope messageList) {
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
                // With no partner, only messageState is cleared; savedState keeps its value and no
                // coroutine starts.
                if (partner == null) {
                    this.messageState.setValue("");
                } else {
                    Boolean TRUE = Boolean.TRUE;
                    this.savedState.setValue(TRUE);
                    this.messageState.setValue("");
                    Context context = this.context;
                    SnackbarHostState messageSink = (SnackbarHostState) this.stateA;
                    MutableState state = (MutableState) this.stateB;
                    MutableIntState counter = (MutableIntState) this.stateC;
                    MutableState textA = (MutableState) this.textA;
                    MutableState textB = (MutableState) this.textB;
                    MutableState message = this.messageState;
                    MutableState saved = this.savedState;
                    SubmitWebsiteLimitChangeAction submit = new SubmitWebsiteLimitChangeAction(
                            this.limitMinutes, partner, context, messageSink, state,
                            textA, counter, textB, message, saved);
                    // The lambda forwards the continuation to submit.invoke, so launch returns as
                    // soon as the coroutine is started.
                    BuildersKt.launch((CoroutineScope) this.messageList, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> submit.invoke(cont));
                }
                return kotlin.Unit.INSTANCE;
            default:
                // Surrounding whitespace is removed first, so it does not count toward the length
                // check.
                String text = kotlin.text.StringsKt.trim((CharSequence) this.partnerState.getValue()).toString();
                // input shorter than limitMinutes only sets the message
                if (text.length() < this.limitMinutes) {
                    // For example, with limitMinutes 3 the input " hi " trims to "hi" of length 2,
                    // so messageState becomes "3" and the input is left in place.
                    this.messageState.setValue("" + this.limitMinutes + "");
                } else {
                    // The input is cleared only once it has passed the length check.
                    this.partnerState.setValue("");
                    this.messageState.setValue("");
                    SnapshotStateList u = (SnapshotStateList) this.messageList;
                    // The message is appended before the request is built, so the list handed to
                    // PromiseRequestCoroutine already holds it.
                    u.add(new AiChatMessage("user", text));
                    this.savedState.setValue(Boolean.TRUE);
                    PromiseRequestCoroutine request = new PromiseRequestCoroutine(
                            this.context, u, (String) this.textA, (String) this.textB,
                            (kotlin.jvm.functions.Function1) this.stateA, (kotlin.jvm.functions.Function1) this.stateC,
                            this.savedState);
                    // The request runs in the scope kept in stateB; launch does not wait for it.
                    BuildersKt.launch((CoroutineScope) this.stateB, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> request.run(cont));
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
