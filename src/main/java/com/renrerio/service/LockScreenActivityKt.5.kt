/*
 * Lock screen helpers for a Compose UI. Small functions move a shared MutableState<LockState>
 * between MAIN, FORM, AI_FORM, WAITING_APPROVAL, APPROVED and HARD_BLOCK, and composables render
 * chat text, the message panels and the main choice panel. Granted time reaches onGrant in
 * milliseconds, either straight from a minute count or through confirmSliderMinutes, which first
 * caps the count and records usage. A partner request stores its id in requestIds, and chat
 * messages can only be sent once that list is non-empty.
 */
package com.renrerio.service

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrerio.data.firebase.ChatMessage
import com.renrerio.data.firebase.ChatRepository
import com.renrerio.data.firebase.Partner
import com.renrerio.data.firebase.PendingRequest
import format.usageToastText
import gate.UnlockGate
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import screens.UnlockGateContent
import app.theme.appColors
import usage.UsageLimits
import usage.UsageReport

/**
 * Shows only the text of one chat message, in the secondary colour with fixed padding.
 */
@Composable
private fun ChatMessageText(message: ChatMessage) {
    Text(
        text = message.text,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        color = appColors().textSec,
        fontSize = 13.sp,
        lineHeight = 18.sp
    )
}

private fun updateChatDraft(chatDraft: MutableState<String>, text: String) {
    chatDraft.value = text
}

private fun sendChatMessage(
    scope: CoroutineScope,
    chatDraft: MutableState<String>,
    requestIds: MutableState<List<String>>
) {
    // A blank draft or an empty requestIds list makes this a no-op, and the draft stays as it is.
    if (chatDraft.value.isNotBlank() && requestIds.value.isNotEmpty()) {
        // The trimmed text is captured before the draft is cleared, so the coroutine still sends
        // it after the field is emptied.
        val snapshot = chatDraft.value.trim()
        chatDraft.value = ""
        scope.launch {
            // requestIds.value is read when the coroutine runs, so it sends to whatever ids are
            // stored at that moment.
            ChatRepository.sendMessages(requestIds.value, snapshot)
        }
    }
}

@Composable
private fun ChatSendIcon(chatDraft: MutableState<String>) {
    // Uses the accent tint only when the draft has non-blank text. This matches the first half of
    // the send condition but ignores requestIds.
    Icon(
        imageVector = w6.d_2.y(),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = if (chatDraft.value.isNotBlank()) appColors().accent else appColors().textMuted
    )
}

/**
 * Same layout as OwnMessagePanel, but with a partner label and an explicit line height on the
 * message.
 */
@Composable
private fun PartnerMessagePanel(
    lockText: MutableState<String>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = "Wiadomość od partnera:",
            color = appColors().textMuted,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = lockText.value,
            color = appColors().textSec,
            fontSize = 15.sp,
            lineHeight = 21.sp
        )
    }
}

@Composable
private fun OwnMessagePanel(lockText: MutableState<String>) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = "Wiadomość:",
            color = appColors().textMuted,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = lockText.value,
            color = appColors().textSec,
            fontSize = 15.sp
        )
    }
}

/**
 * Each of these three setters only writes lockState and leaves every other piece of state
 * untouched.
 */
private fun openLockMainState(lockState: MutableState<LockState>) {
    lockState.value = LockState.MAIN
}

private fun openLockFormState(lockState: MutableState<LockState>) {
    lockState.value = LockState.FORM
}

private fun openLockAiFormState(lockState: MutableState<LockState>) {
    lockState.value = LockState.AI_FORM
}

private fun sendPartnerRequest(
    scope: CoroutineScope,
    lockState: MutableState<LockState>,
    requestIds: MutableState<List<String>>,
    lockText: MutableState<String>,
    partner: Partner,
    requestReason: String
) {
    scope.launch {
        // WAITING_APPROVAL is set inside the coroutine before the submit call, so the waiting
        // state shows while the request is in flight.
        lockState.value = LockState.WAITING_APPROVAL
        val requestId = ChatRepository.submitPendingRequest(
            type = PendingRequest.TYPE_SHOP_PARTNER,
            minutes = 0,
            message = "",
            targetUid = partner.uid,
            requestReason = requestReason,
            allowedApps = emptyList(),
            requestAiCheck = false
        )
        // An empty id means failure: an error text goes to lockText and the state returns to MAIN.
        // On success, requestIds is replaced by this single id, which is then the target of
        // sendChatMessage.
        if (requestId.isNotEmpty()) {
            requestIds.value = listOf(requestId)
        } else {
            lockText.value = "Błąd wysyłki."
            lockState.value = LockState.MAIN
        }
    }
}

private fun showUsageToastAndExit(context: Context, onExit: () -> Unit) {
    // The report is loaded at call time, and onExit runs right after the toast is shown.
    Toast.makeText(context, usageToastText(UsageReport.load(context)), Toast.LENGTH_SHORT).show()
    onExit()
}

private fun updateSliderValue(sliderValue: MutableFloatState, value: Float) {
    sliderValue.floatValue = value
}

private fun confirmSliderMinutes(
    context: Context,
    isWebsite: Boolean,
    onGrant: (Long) -> Unit,
    lockState: MutableState<LockState>,
    remainingLimit: MutableIntState,
    sliderValue: MutableFloatState
) {
    // A hard block ends the call before any minutes are counted or granted.
    if (UsageLimits.isHardBlocked(context)) {
        lockState.value = LockState.HARD_BLOCK
        return
    }
    // With a session cap set, a positive remaining session count replaces the cap; otherwise the
    // cap itself stays. Without a cap, the limit falls back to remainingLimit.
    var limit = UsageLimits.maxSessionMinutes(context)
    if (limit > 0) {
        val sessionLeft = UsageLimits.remainingSessionMinutes(context)
        if (sessionLeft > 0) {
            limit = sessionLeft
        }
    } else {
        limit = remainingLimit.intValue
    }
    // Example: slider 30.4 rounds to 30, session left 15 and remainingLimit 40 give min(30,
    // min(15, 40)) = 15 minutes.
    val minutes = minOf(sliderValue.floatValue.roundToInt(), minOf(limit, remainingLimit.intValue))
    // Zero or negative minutes grant nothing and change no stored usage.
    if (minutes > 0) {
        if (isWebsite) {
            // The refresh runs before the read, so the minutes are added to the current stored
            // counter.
            UsageLimits.refreshWebsiteDailyUsage(context)
            val used = UsageLimits.prefs(context).getInt("website_daily_used_minutes", 0)
            val editor: SharedPreferences.Editor = UsageLimits.prefs(context).edit()
                .putInt("website_daily_used_minutes", used + minutes)
            // The stored date and today are compared as strings.
            val storedDate = UsageLimits.prefs(context).getString("website_daily_used_date", null)
            val today = UsageLimits.today()
            // Keep whichever date is later
            editor.putString(
                "website_daily_used_date",
                if (storedDate == null || storedDate <= today) today else storedDate
            ).apply()
            // remainingLimit is recomputed from the just-written prefs, so the next confirm uses
            // the reduced budget.
            remainingLimit.intValue = UsageLimits.remainingWebsiteMinutes(context)
        } else {
            UsageLimits.addUsedMinutes(context, minutes)
            remainingLimit.intValue = UsageLimits.remainingDailyMinutes(context)
        }
        // The recorded remaining value is the updated one, read after the usage write.
        UsageLimits.recordGrant(context, minutes, remainingLimit.intValue)
        // Example: 15 minutes becomes 900000 ms.
        onGrant(minutes * 60_000L)
    }
}

/**
 * Converts minutes to milliseconds without any limit check or usage recording.
 */
private fun grantMinutes(onGrant: (Long) -> Unit, minutes: Int) {
    onGrant(minutes * 60_000L)
}

private fun approveAndGrant(onGrant: (Long) -> Unit, lockState: MutableState<LockState>, minutes: Int) {
    // APPROVED is set before the grant callback runs.
    lockState.value = LockState.APPROVED
    onGrant(minutes * 60_000L)
}

@Composable
private fun MainChoiceContent(
    minutes: Int,
    sliderValue: Float,
    onSliderValueChange: (Float) -> Unit,
    onSliderConfirm: () -> Unit,
    onApplySlider: () -> Unit,
    useMinuteSlider: Boolean,
    onUseForm: () -> Unit = {},
    showAiForm: Boolean = false,
    onUseAi: () -> Unit = {},
    grantCooldown: Int = 0,
    maxSessionMinutes: Int = 0,
    sliderMaxMinutes: Int = 0,
    showSlider: Boolean = false,
    isOpenSelectMode: Boolean = true,
    onSelectTargetApp: (Int) -> Unit = {},
    onLockedApp: String = "",
    onResist: (() -> Unit)? = null
) {
    // Any positive cooldown locks the AI button and switches its label to the countdown text.
    val locked = grantCooldown > 0
    val cooldownText = if (isOpenSelectMode) {
        "Przesuwaj palcem — ${grantCooldown}s"
    } else {
        "Nowa porcja za ${grantCooldown}s"
    }
    // Example: with minutes 60 and a session cap of 20, the max is 20, or 10 if sliderMaxMinutes
    // is 10. With no cap, the max is 60.
    val sliderMax = if (maxSessionMinutes > 0) {
        minOf(minutes, if (sliderMaxMinutes > 0) sliderMaxMinutes else maxSessionMinutes)
    } else {
        minutes
    }
    // True only with a session cap, no explicit slider max, showSlider set and a running cooldown.
    val showSliderActive = maxSessionMinutes > 0 && sliderMaxMinutes <= 0 && showSlider && locked
    // The unlock gate is queried only when no minutes remain; with minutes left it is treated as
    // inactive.
    val gateActive = if (minutes <= 0) UnlockGate.isActive(LocalContext.current) else false

    // When the gate is active, its content replaces the slider surface entirely.
    if (gateActive) {
        UnlockGateContent(onLockedApp, onSelectTargetApp)
    } else {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, appColors().stroke, RoundedCornerShape(16.dp)),
            shape = RoundedCornerShape(16.dp),
            color = appColors().bg2
        ) {
            mainChoiceSliderContent(
                minutes,
                maxSessionMinutes,
                sliderMaxMinutes,
                isOpenSelectMode,
                sliderMax,
                sliderValue,
                onSliderValueChange,
                onSliderConfirm,
                showSliderActive,
                cooldownText
            )
        }
    }

    Spacer(Modifier.height(16.dp))

    // Optional resist button
    if (onResist != null) {
        // The resist button is shown only when a handler is passed; the default null hides it.
        ResistButton(onResist)
        Spacer(Modifier.height(16.dp))
    }

    // AI Button
    if (showAiForm) {
        // The AI button is disabled during the cooldown, while the form button below stays
        // enabled.
        Button(
            onClick = onUseAi,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !locked,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = appColors().bg2)
        ) {
            Text(text = if (locked) cooldownText else "AI", fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(10.dp))
    }

    Spacer(Modifier.height(10.dp))

    // Form Button
    Button(
        onClick = onUseForm,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = appColors().accent)
    ) {
        Text("Negocjuj z formularzem:", fontWeight = FontWeight.Bold)
    }
}
