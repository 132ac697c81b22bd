/*
 * Drives a lock screen flow in which the user asks partners for approved minutes, and draws the
 * chat shown while waiting. Every piece of screen state lives in its own holder passed in by the
 * caller. The small get and set helpers read and write those holders, and the event handlers
 * combine them. The LockState holder steers the flow: onSubmitForm validates the form and moves to
 * PICKING_DURATION, then PICKING_PARTNER is shown when there is more than one partner, then
 * sendRequest starts and the state becomes SUBMITTING. Handlers that store returned ids set
 * WAITING, and handlers that store an error set ERROR. requestListenersEffect then turns an
 * approved or denied status into APPROVED or DENIED.
 */
package com.renrerio.service

import A0.j_2
import D.a0_2
import J0.M_2
import M.T1_2
import M.X1_2
import M.b2_2
import P.Y_2
import P.f0_2
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.HorizontalAlignElement
import b0.o_2
import com.renrerio.data.firebase.ChatMessage
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import com.google.firebase.database.ValueEventListener
import x.Z_2

private fun doNothing() {
}

private fun setTimestamp(state: P.Z_2, value: Long) {
    (state as P.g0_2).h(value)
}

private fun isToggleOn(state: P.b0_2<Boolean>): Boolean {
    return state.value
}

private fun setToggleOn(state: P.b0_2<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The holder is cast to f0_2 before reading, so any holder of another type throws
 * ClassCastException here; the duration and selected-index helpers use the same cast.
 */
private fun getCounter(state: Y_2): Int {
    return (state as f0_2).g()
}

private fun setCounter(state: Y_2, value: Int) {
    (state as f0_2).h(value)
}

private fun isFlagSet(state: P.b0_2<Boolean>): Boolean {
    return state.value
}

private fun setFlag(state: P.b0_2<Boolean>, value: Boolean) {
    state.value = value
}

private fun getReason(state: P.b0_2<String>): String {
    return state.value
}

private fun setReason(state: P.b0_2<String>, value: String) {
    state.value = value
}

private fun getSelfieUri(state: P.b0_2<Uri?>): Uri? {
    return state.value
}

private fun setSelfieUri(state: P.b0_2<Uri?>, uri: Uri?) {
    state.value = uri
}

private fun getLockState(state: P.b0_2<LockState>): LockState {
    return state.value
}

/**
 * Internal rather than private, so other code in the module can move the screen to a new LockState
 * directly.
 */
internal fun setLockState(state: P.b0_2<LockState>, lockState: LockState) {
    state.value = lockState
}

private fun getErrorMessage(state: P.b0_2<String>): String {
    return state.value
}

/**
 * Internal like setLockState, so code outside this file can write the same error holder that
 * onSubmitForm and the request-failure handlers use.
 */
internal fun setErrorMessage(state: P.b0_2<String>, value: String) {
    state.value = value
}

/**
 * Internal so the request ids stored after sending can be read outside this file;
 * requestListenersEffect reads them through this getter.
 */
internal fun getRequestIds(state: P.b0_2<List<String>>): List<String> {
    return state.value
}

internal fun setRequestIds(state: P.b0_2<List<String>>, ids: List<String>) {
    state.value = ids
}

private fun getPartners(state: P.b0_2<List<Partner>>): List<Partner> {
    return state.value
}

private fun setPartners(state: P.b0_2<List<Partner>>, partners: List<Partner>) {
    state.value = partners
}

private fun getSelectedPartners(state: P.b0_2<List<Partner>>): List<Partner> {
    return state.value
}

private fun setSelectedPartners(state: P.b0_2<List<Partner>>, partners: List<Partner>) {
    state.value = partners
}

/**
 * The duration is kept as whole minutes; onDurationConfirmed and onPartnersConfirmed read it when
 * they call sendRequest.
 */
private fun getDurationMinutes(state: Y_2): Int {
    return (state as f0_2).g()
}

private fun setDurationMinutes(state: Y_2, value: Int) {
    (state as f0_2).h(value)
}

private fun getPartnerMessage(state: P.b0_2<String>): String {
    return state.value
}

private fun setPartnerMessage(state: P.b0_2<String>, value: String) {
    state.value = value
}

private fun hasCameraPermission(state: P.b0_2<Boolean>): Boolean {
    return state.value
}

private fun setCameraPermission(state: P.b0_2<Boolean>, granted: Boolean) {
    state.value = granted
}

private fun getSelectedIndex(state: Y_2): Int {
    return (state as f0_2).g()
}

private fun setSelectedIndex(state: Y_2, value: Int) {
    (state as f0_2).h(value)
}

private fun getProgress(state: P.X_2): Float {
    return (state as P.e0_2).g()
}

private fun setProgress(state: P.X_2, value: Float) {
    (state as P.e0_2).h(value)
}

private fun getChatMessages(state: P.b0_2<List<ChatMessage>>): List<ChatMessage> {
    return state.value
}

private fun setChatMessages(state: P.b0_2<List<ChatMessage>>, messages: List<ChatMessage>) {
    state.value = messages
}

private fun getChatInput(state: P.b0_2<String>): String {
    return state.value
}

private fun setChatInput(state: P.b0_2<String>, value: String) {
    state.value = value
}

private fun onPictureResult(photoUri: Uri?, selfieUriState: P.b0_2<Uri?>, success: Boolean) {
    // On a failed capture the earlier selfie is kept, so an unsuccessful retake does not clear a
    // photo already taken; on success the photoUri passed in is stored.
    if (success) {
        setSelfieUri(selfieUriState, photoUri)
    }
}

private fun onCameraPermissionResult(
    cameraLauncher: d.h_2<Uri, *>,
    photoUri: Uri?,
    cameraPermissionState: P.b0_2<Boolean>,
    granted: Boolean
) {
    // The answer is recorded first, so a later onTakeSelfie goes straight to the camera; when
    // granted, photoUri must be non-null or the !! throws NullPointerException.
    setCameraPermission(cameraPermissionState, granted)
    if (granted) {
        cameraLauncher.a(photoUri!!, null)
    }
}

// Listens for the status of every sent request and for the chat of the first one
private fun requestListenersEffect(
    requestIdsState: P.b0_2<List<String>>,
    onApproved: (Long) -> Unit,
    partnerMessageState: P.b0_2<String>,
    lockStateState: P.b0_2<LockState>,
    chatMessagesState: P.b0_2<List<ChatMessage>>,
    scope: P.G_2
): P.F_2 {
    // Each status listener is paired with its request id, so whoever detaches them knows which
    // request each belongs to; an empty id list yields no status listeners.
    val listeners = getRequestIds(requestIdsState).map { requestId ->
        val listener: ValueEventListener = FirebaseManager.listenForRequestStatus(
            requestId,
            RequestStatusLambda(onApproved, partnerMessageState, lockStateState, 1)
        )
        Pair(requestId, listener)
    }
    // Only one chat listener is created, keyed by the value t4.n_2.Y returns for the id list, and
    // its updates replace the message list through StateUpdateLambda.
    val chatListener: ValueEventListener = FirebaseManager.listenForChatMessages(
        t4.n_2.Y(getRequestIds(requestIdsState)),
        StateUpdateLambda(chatMessagesState, 3)
    )
    // The listeners are still attached when this returns; the returned object holds the pairs, the
    // chat listener and the id holder so they can be detached later.
    return `LockScreenActivityKt$LockScreen$lambda$75$0$$inlined$onDispose$1`(listeners, chatListener, requestIdsState)
}

/**
 * minutes is widened with toLong before the multiply, so the milliseconds are computed in Long and
 * do not overflow Int.
 */
private fun onRequestStatus(
    onApproved: (Long) -> Unit,
    partnerMessageState: P.b0_2<String>,
    lockStateState: P.b0_2<LockState>,
    status: String,
    minutes: Int,
    message: String
) {
    // Worked example: status "approved" with minutes 15 stores the message, sets APPROVED and
    // calls onApproved(900000). A "denied" status stores the message and sets DENIED with no
    // callback, and any other status leaves both holders unchanged, so the screen stays as it was.
    if (status == "approved") {
        setPartnerMessage(partnerMessageState, message)
        setLockState(lockStateState, LockState.APPROVED)
        // Approved time is reported in minutes, the callback takes milliseconds
        onApproved(minutes.toLong() * 60000)
    } else if (status == "denied") {
        setPartnerMessage(partnerMessageState, message)
        setLockState(lockStateState, LockState.DENIED)
    }
}

private fun onChatMessages(chatMessagesState: P.b0_2<List<ChatMessage>>, messages: List<ChatMessage>) {
    setChatMessages(chatMessagesState, messages)
}

private fun onToggleChanged(toggleState: P.b0_2<Boolean>, value: Boolean) {
    setToggleOn(toggleState, value)
}

private fun onPartnerMessage(partnerMessageState: P.b0_2<String>, message: String) {
    setPartnerMessage(partnerMessageState, message)
}

private fun backToMain(lockState: P.b0_2<LockState>) {
    setLockState(lockState, LockState.MAIN)
}

private fun onReasonChanged(reasonState: P.b0_2<String>, value: String) {
    setReason(reasonState, value)
}

private fun onTakeSelfie(
    cameraLauncher: d.h_2<Uri, *>,
    photoUri: Uri?,
    permissionLauncher: d.h_2<String, *>,
    cameraPermissionState: P.b0_2<Boolean>
) {
    // Without a recorded grant the CAMERA permission is requested instead, and
    // onCameraPermissionResult launches the camera once it is granted.
    if (hasCameraPermission(cameraPermissionState)) {
        cameraLauncher.a(photoUri!!, null)
    } else {
        permissionLauncher.a("android.permission.CAMERA", null)
    }
}

private fun onSubmitForm(
    selfieUriState: P.b0_2<Uri?>,
    errorMessageState: P.b0_2<String>,
    reasonState: P.b0_2<String>,
    partnersState: P.b0_2<List<Partner>>,
    lockState: P.b0_2<LockState>
) {
    // The checks run in a fixed order and stop at the first failure, so only one error is shown:
    // selfie first, then the reason, then the partner list.
    val uri = getSelfieUri(selfieUriState)
    if (uri == null) {
        setErrorMessage(errorMessageState, "Musisz zrobi\u0107 selfie!")
        return
    }
    // When d6.k_2.L0 reports true for the reason text, the form is rejected with the reason error.
    if (d6.k_2.L0(getReason(reasonState))) {
        setErrorMessage(errorMessageState, "Napisz pow\u00f3d.")
        return
    }
    // An empty partner list stops the form here, which is why onDurationConfirmed sees at least
    // one partner on this path.
    if (getPartners(partnersState).isEmpty()) {
        setErrorMessage(errorMessageState, "Nie masz partner\u00f3w!")
        return
    }
    // The earlier error is cleared before leaving the form, so a message from a failed attempt is
    // not carried into PICKING_DURATION.
    setErrorMessage(errorMessageState, "")
    setLockState(lockState, LockState.PICKING_DURATION)
}

private fun onBack(shouldFinish: Boolean, finish: () -> Unit, isHardBlock: Boolean, lockState: P.b0_2<LockState>) {
    // shouldFinish takes precedence over isHardBlock; for example, with both true only finish()
    // runs and the lock state is untouched.
    if (shouldFinish) {
        finish()
    } else if (isHardBlock) {
        setLockState(lockState, LockState.HARD_BLOCK)
    } else {
        setLockState(lockState, LockState.MAIN)
    }
}

private fun onDurationSelected(durationState: Y_2, minutes: Int) {
    setDurationMinutes(durationState, minutes)
}

// With a single partner the request goes out directly, otherwise the partner has to be picked first
private fun onDurationConfirmed(
    scope: e6.A_2,
    packageName: String,
    appName: String,
    context: Context,
    partnersState: P.b0_2<List<Partner>>,
    selectedPartnersState: P.b0_2<List<Partner>>,
    reasonState: P.b0_2<String>,
    selfieUriState: P.b0_2<Uri?>,
    durationState: Y_2,
    requestIdsState: P.b0_2<List<String>>,
    lockState: P.b0_2<LockState>,
    errorMessageState: P.b0_2<String>
) {
    // Only a list of exactly one partner skips the picker. That partner also becomes the
    // selection, so the selected holder matches what was sent.
    if (getPartners(partnersState).size == 1) {
        setSelectedPartners(selectedPartnersState, getPartners(partnersState))
        sendRequest(
            scope, packageName, appName, getReason(reasonState), getSelfieUri(selfieUriState),
            getPartners(partnersState), getDurationMinutes(durationState), context,
            RequestResultLambda(requestIdsState, lockState, 2), RequestResultLambda(errorMessageState, lockState, 3)
        )
        // SUBMITTING is set once sendRequest has been started; its results arrive through the two
        // callbacks built over the id, error and lock-state holders.
        setLockState(lockState, LockState.SUBMITTING)
    } else {
        setLockState(lockState, LockState.PICKING_PARTNER)
    }
}

private fun onRequestSentAfterDuration(requestIdsState: P.b0_2<List<String>>, lockState: P.b0_2<LockState>, ids: List<String>) {
    // The ids are stored before the state changes, so they are already present whenever the state
    // reads WAITING.
    setRequestIds(requestIdsState, ids)
    setLockState(lockState, LockState.WAITING)
}

private fun onRequestFailedAfterDuration(errorMessageState: P.b0_2<String>, lockState: P.b0_2<LockState>, error: String) {
    // The failure text goes into the same error holder that onSubmitForm writes, and the state
    // moves to ERROR.
    setErrorMessage(errorMessageState, error)
    setLockState(lockState, LockState.ERROR)
}

private fun backToForm(lockState: P.b0_2<LockState>) {
    setLockState(lockState, LockState.FORM)
}

private fun onPartnersSelected(selectedPartnersState: P.b0_2<List<Partner>>, partners: List<Partner>) {
    setSelectedPartners(selectedPartnersState, partners)
}

private fun incrementCounter(counterState: Y_2) {
    // There is no bound check, so a counter at Int.MAX_VALUE wraps to Int.MIN_VALUE on the next
    // call.
    setCounter(counterState, getCounter(counterState) + 1)
}

private fun onPartnersConfirmed(
    scope: e6.A_2,
    packageName: String,
    appName: String,
    context: Context,
    selectedPartnersState: P.b0_2<List<Partner>>,
    reasonState: P.b0_2<String>,
    selfieUriState: P.b0_2<Uri?>,
    durationState: Y_2,
    requestIdsState: P.b0_2<List<String>>,
    lockState: P.b0_2<LockState>,
    errorMessageState: P.b0_2<String>
) {
    // With no partner selected nothing is sent and the lock state is left as it is, so confirming
    // an empty selection has no effect.
    if (!getSelectedPartners(selectedPartnersState).isEmpty()) {
        sendRequest(
            scope, packageName, appName, getReason(reasonState), getSelfieUri(selfieUriState),
            getSelectedPartners(selectedPartnersState), getDurationMinutes(durationState), context,
            RequestResultLambda(requestIdsState, lockState, 0), RequestResultLambda(errorMessageState, lockState, 1)
        )
        setLockState(lockState, LockState.SUBMITTING)
    }
}

private fun onRequestSentAfterPartners(requestIdsState: P.b0_2<List<String>>, lockState: P.b0_2<LockState>, ids: List<String>) {
    // Same steps as onRequestSentAfterDuration, for the path that went through partner selection.
    setRequestIds(requestIdsState, ids)
    setLockState(lockState, LockState.WAITING)
}

private fun onRequestFailedAfterPartners(errorMessageState: P.b0_2<String>, lockState: P.b0_2<LockState>, error: String) {
    // Same steps as onRequestFailedAfterDuration, for the path that went through partner
    // selection.
    setErrorMessage(errorMessageState, error)
    setLockState(lockState, LockState.ERROR)
}

private fun backToDuration(lockState: P.b0_2<LockState>) {
    // Going back only changes the lock state; the chosen partners and duration stay in their
    // holders for the next confirm.
    setLockState(lockState, LockState.PICKING_DURATION)
}

private fun partnerLabel(partner: Partner): CharSequence {
    return partner.name
}

private fun waitingPartnerLabel(partner: Partner): CharSequence {
    return partner.name
}

// Chat with the partner: message list followed by the input row with the send button
private fun chatSection(
    partnerName: String,
    chatMessagesState: P.b0_2<List<ChatMessage>>,
    scope: e6.A_2,
    chatInputState: P.b0_2<String>,
    chatSendState: P.b0_2<Any?>,
    composer: P.m_2,
    changed: Int
) {
    // The low two bits of changed are tested. Only when they equal 2 and B() returns true does the
    // body below not run, and O() is called instead.
    if ((changed and 3) == 2 && (composer as P.q_2).B()) {
        (composer as P.q_2).O()
    } else {
        val modifier = b0.l_2.a
        // This 12f is passed both to a_2.k for the column and to C.e_2.b for every bubble, so
        // changing it affects both.
        val padding = 12f
        val columnModifier: o_2 = androidx.compose.foundation.layout.a_2.k(modifier, padding)
        val columnPolicy: x.x_2 = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
        val impl = composer as P.q_2
        val compositeKey = impl.P_3
        val localMap: P.l0_2 = impl.m()
        val materializedModifier: o_2 = b0.a_2.d(composer, columnModifier)
        val constructor: A0.o_2 = j_2.b
        val applier: A0.C0 = impl.a_3
        impl.Y()
        // The same sequence repeats for the outer column, each message row and the input row. Key,
        // locals and modifier are captured before Y(), then l(constructor) or h0() is called
        // depending on O, and policy, locals, key and modifier are written in that order.
        if (impl.O) {
            impl.l(constructor)
        } else {
            impl.h0()
        }
        P.d_2.U(j_2.e, composer, columnPolicy)
        P.d_2.U(j_2.d, composer, localMap)
        val setCompositeKey: A0.i = j_2.f
        // The key is written only when O is true or when K() differs from the key captured before
        // Y().
        if (impl.O || impl.K() != compositeKey) {
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKey, impl, compositeKey, setCompositeKey)
        }
        P.d_2.U(j_2.c, composer, materializedModifier)
        // The two branches open groups with different numbers passed to U, and each is closed by
        // p(false) at its end, so the hint and the bubble list stay separate.
        if (getChatMessages(chatMessagesState).isEmpty()) {
            impl.U(192210432)
            // Example: partnerName "Sam" ends the hint with Sam; when d6.k_2.L0 reports true for
            // the name, the fixed word after "z" is used instead.
            val hint = "Mo\u017cesz pisa\u0107 z " + (if (d6.k_2.L0(partnerName)) "partnerem" else partnerName)
            val hintColor = R2.a_2.d().p
            val hintSize = l4.b_2.D(12)
            val centerAlignment: b0.e_2 = b0.b_2.u
            n2.G_2.g(
                hint, androidx.compose.foundation.layout.a_2.m(HorizontalAlignElement(centerAlignment), 0.0f, 8f, 1),
                hintColor, hintSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 3072, 0, 131056
            )
            impl.p(false)
        } else {
            impl.U(192644215)
            // The uid is fetched once per pass and compared with each message's senderUid. That
            // comparison decides both the row arrangement and the bubble colour.
            val myUid = FirebaseManager.getMyUid()
            for (message in getChatMessages(chatMessagesState)) {
                val isMine = message.senderUid == myUid
                val rowModifier: o_2 = androidx.compose.foundation.layout.a_2.m(
                    androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), 0.0f, 3f, 1
                )
                // Own messages are aligned to the other side than the partner's
                val rowPolicy: x.Y_2 = x.W_2.a(if (isMine) x.m_2.b else x.m_2.a, b0.b_2.q, composer, 0)
                val rowKey = impl.P_3
                val rowLocalMap: P.l0_2 = impl.m()
                val rowMaterializedModifier: o_2 = b0.a_2.d(composer, rowModifier)
                val rowConstructor: A0.o_2 = j_2.b
                impl.Y()
                if (impl.O) {
                    impl.l(rowConstructor)
                } else {
                    impl.h0()
                }
                P.d_2.U(j_2.e, composer, rowPolicy)
                P.d_2.U(j_2.d, composer, rowLocalMap)
                val setRowKey: A0.i = j_2.f
                if (impl.O || impl.K() != rowKey) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(rowKey, impl, rowKey, setRowKey)
                }
                P.d_2.U(j_2.c, composer, rowMaterializedModifier)
                // Own bubbles use colour f passed through i0.v_2.b with 0.15f, while the partner's
                // bubbles use colour a as it is.
                val bubbleColor = if (isMine) i0.v_2.b(0.15f, R2.a_2.d().f) else R2.a_2.d().a
                T1_2.a(
                    null, C.e_2.b(padding), bubbleColor, 0L, 0.0f, 0.0f,
                    X.g_2.b(1365211414, ChatMessageLambda(message, 0), composer), composer, 12582912, 121
                )
                // Each row opened in the loop is closed by p(true) before the next message, so
                // every iteration is balanced.
                impl.p(true)
            }
            impl.p(false)
        }
        val gap = 8f
        val inputRowModifier: o_2 = ai.onnxruntime.a_2.h(modifier, gap, composer, modifier, 1.0f)
        val centerVertically: b0.f_2 = b0.b_2.r
        val inputRowPolicy: x.Y_2 = x.W_2.a(x.m_2.a, centerVertically, composer, 48)
        val inputRowKey = impl.P_3
        val inputRowLocalMap: P.l0_2 = impl.m()
        val inputRowMaterializedModifier: o_2 = b0.a_2.d(composer, inputRowModifier)
        val inputRowConstructor: A0.o_2 = j_2.b
        impl.Y()
        if (impl.O) {
            impl.l(inputRowConstructor)
        } else {
            impl.h0()
        }
        P.d_2.U(j_2.e, composer, inputRowPolicy)
        P.d_2.U(j_2.d, composer, inputRowLocalMap)
        val setInputRowKey: A0.i = j_2.f
        if (impl.O || impl.K() != inputRowKey) {
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(inputRowKey, impl, inputRowKey, setInputRowKey)
        }
        P.d_2.U(j_2.c, composer, inputRowMaterializedModifier)
        // The field shows the current input and writes edits back to the same holder through a
        // StateUpdateLambda.
        val chatInput = getChatInput(chatInputState)
        val fieldModifier: o_2 = Z_2.a()
        val textFieldDefaults = M.s0_2.a
        val textColorFocused = R2.a_2.d().n
        val textColorUnfocused = R2.a_2.d().n
        val accentColor = R2.a_2.d().f
        val outlineColor = R2.a_2.d().r
        val fieldColors: X1_2 = M.s0_2.c(
            textColorFocused, textColorUnfocused, 0L, 0L, R2.a_2.d().f, accentColor, outlineColor, 0L, 0L,
            composer, 2147477244
        )
        val fieldShape: C.d_2 = C.e_2.b(10f)
        val textStyle: M_2 = M_2.a(impl.k(b2_2.a) as M_2, 0L, l4.b_2.D(13), null, null, 0L, 0L, null, null, 16777213)
        val keyboardOptions = a0_2(3, 0, 0, 126)
        var onValueChange: Any? = impl.K()
        val empty: P.T_2 = P.l_2.a
        // A new change callback is built and handed to e0 only when K() returns the P.l_2.a
        // sentinel; otherwise the value from K() is reused.
        if (onValueChange === empty) {
            onValueChange = StateUpdateLambda(chatInputState, 4)
            impl.e0(onValueChange)
        }
        @Suppress("UNCHECKED_CAST")
        M.z0_2.a(
            chatInput, onValueChange as (String) -> Unit, fieldModifier, false, false, textStyle, null,
            `ComposableSingletons$LockScreenActivityKt`.INSTANCE.`getLambda$_1427808748$RenreRio_app_scrollfeePlayRelease`(),
            null, null, null, null, null, false, null, keyboardOptions, null, false, 2, 0, null, fieldShape, fieldColors,
            composer, 12582960, 100859904, 0, 1802072
        )
        x.f_2.b(composer, androidx.compose.foundation.layout.c_2.o(modifier, gap))
        val scopeChanged = impl.h(scope)
        var onSend: Any? = impl.K()
        // Unlike the change callback, the send action is also rebuilt when h(scope) reports a
        // change, because it captures scope together with the input and send holders.
        if (scopeChanged || onSend === empty) {
            onSend = ScopedActionLambda(scope, chatInputState, chatSendState, 3)
            impl.e0(onSend)
        }
        // The send button's enabled flag is the negation of d6.k_2.L0 for the current input, read
        // again at this point.
        @Suppress("UNCHECKED_CAST")
        M.Q0_2.e(
            onSend as () -> Unit, null, !d6.k_2.L0(getChatInput(chatInputState)), null, null,
            X.g_2.b(544861040, SendIconLambda(chatInputState, 0), composer), composer, 196608, 26
        )
        // The first p(true) closes the input row and the second closes the outer column opened at
        // the start of the body.
        impl.p(true)
        impl.p(true)
    }
}
