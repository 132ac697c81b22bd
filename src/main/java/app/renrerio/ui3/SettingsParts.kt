/*
 * The pieces SettingsScreen (SettingsComposables.kt) is built from: the row and divider of the
 * section list, the limits sheet with its daily-limit slider, the partner request dialogs
 * (limit change, daily reset) with their loaders and watchers, and the account dialog.
 */
package app.renrerio.ui3

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import app.colorfilter.ModeAction
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lang.Translations
import app.theme.appColors
import com.google.firebase.database.ValueEventListener
import com.renrerio.MainActivity
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** Slider helpers shared with the request senders and checkers (Java callers use it statically). */
object SettingsComposables {
    /**
     * Takes any Number so Java callers can pass an int or a float; the value is always stored as a
     * float, so a whole minute count such as 30 becomes 30.0f.
     */
    @JvmStatic
    fun setSliderValue(state: MutableFloatState, value: Number) {
        state.floatValue = value.toFloat()
    }
}

/** Row and divider of the settings section list. */
object SettingsComponents {
    /**
     * Builds one tappable row: a tinted icon tile, the title with an optional subtitle, an
     * optional badge and an optional trailing slot. Title, subtitle and badge all go through
     * Translations.translate, so callers pass the Polish text.
     */
    @Composable
    fun settingsRow(
        icon: ImageVector,
        tint: Color,
        title: String,
        subtitle: String?,
        badge: String? = null,
        badgeColor: Color = Color.Unspecified,
        onClick: () -> Unit,
        trailing: (@Composable () -> Unit)? = null,
    ) {
        // The whole row, padding included, is the click target, because clickable comes before
        // padding in the modifier chain.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tile's background is the icon's own tint at 15% opacity, so one tint value sets
            // both the icon colour and its tile colour.
            Box(Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(tint.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
                Icon(icon, null, Modifier.size(20.dp), tint = tint)
            }
            Spacer(Modifier.width(12.dp))
            // The weighted column takes all the width left over by the tile, spacer and badge,
            // which pushes the badge and trailing content to the right edge.
            Column(Modifier.weight(1f)) {
                Text(Translations.translate(title), color = appColors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                // A null or empty subtitle drops the second line entirely rather than leaving a
                // blank one.
                if (!subtitle.isNullOrEmpty()) Text(Translations.translate(subtitle), color = appColors().textSecondary, fontSize = 12.sp)
            }
            if (badge != null) {
                // Color.Unspecified means that no colour was given, so a badge without badgeColor
                // falls back to the theme accent; its pill background is the same colour at 15%
                // opacity.
                val color = if (badgeColor == Color.Unspecified) appColors().accent else badgeColor
                Text(
                    Translations.translate(badge),
                    Modifier.clip(RoundedCornerShape(8.dp)).background(color.copy(alpha = 0.15f)).padding(horizontal = 8.dp, vertical = 2.dp),
                    color = color, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                )
            }
            trailing?.invoke()
        }
    }

    /**
     * The 64 dp start inset is the row's 16 dp padding plus the 36 dp tile plus the 12 dp spacer,
     * so the line starts under the title text rather than under the icon.
     */
    @Composable
    fun divider() = HorizontalDivider(Modifier.padding(start = 64.dp), color = appColors().divider)
}

/** Fills partners, statuses, pending ids and the limit from the stored requests (see PendingRequestChecker). */
suspend fun loadSettingsRequests(
    ctx: Context,
    approvers: MutableState<List<Partner>>,
    limitRequestStatus: MutableState<String?>,
    resetRequestStatus: MutableState<String?>,
    pendingResetRequestId: MutableState<String?>,
    pendingLimitRequestId: MutableState<String?>,
    dailyLimit: MutableIntState,
    sliderValue: MutableFloatState,
) {
    // One selection state fills both partner-selection slots of the checker, and nothing here
    // reads it afterwards.
    val selected = mutableStateOf<Partner?>(null)
    PendingRequestChecker(ctx, approvers, selected, selected, resetRequestStatus, limitRequestStatus, dailyLimit, sliderValue).check()
    // The checker clears the ids it resolved in the preferences; the screen's copies follow them.
    val prefs = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
    // These preference keys are the same ones the two watchers pass to watchRequest. A missing key
    // reads as null, and LimitsSection takes null as meaning no pending request.
    pendingResetRequestId.value = prefs.getString("pending_daily_reset_request", null)
    pendingLimitRequestId.value = prefs.getString("pending_app_limit_change_request", null)
}

/** A live watch of one request; remove() stops it. */
class RequestRegistration(private val requestId: String, private val listener: ValueEventListener, private val scope: CoroutineScope) {
    /**
     * Detaches the listener through FirebaseManager, then cancels the scope. Cancelling also stops
     * any check coroutine still running from an earlier answer, and a later launch on the
     * cancelled scope does not run.
     */
    fun remove() {
        FirebaseManager.removeRequestListener(requestId, listener)
        scope.cancel()
    }
}

/** On each answer to the request, applies it like the launch check does and refreshes the pending id. */
private fun watchRequest(
    ctx: Context,
    requestId: String,
    key: String,
    dailyLimit: MutableIntState,
    sliderValue: MutableFloatState,
    pendingId: MutableState<String?>,
): RequestRegistration {
    // MainScope runs its coroutines on the main thread under a SupervisorJob, so the Compose
    // states are written on the main thread, and one failing check does not stop later answers
    // from being handled.
    val scope = MainScope()
    // The callback's three arguments are ignored: every answer triggers a full re-check instead of
    // acting on the reported status.
    val listener = FirebaseManager.listenForRequestStatus(requestId) { _, _, _ ->
        scope.launch {
            // The partner and status states are new and unobserved. Only dailyLimit and
            // sliderValue are shared with the caller, so an approved limit change can move the
            // screen's slider.
            PendingRequestChecker(
                ctx, mutableStateOf(emptyList()), mutableStateOf(null), mutableStateOf(null),
                mutableStateOf(null), mutableStateOf(null), dailyLimit, sliderValue,
            ).check()
            // This is read after check() returns, so a request the checker has resolved and
            // removed from the preferences turns the id to null, which re-enables the slider or
            // the reset row.
            pendingId.value = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getString(key, null)
        }
    }
    // The caller keeps this object and must call remove() to end the watch; until then the
    // listener and the scope stay alive.
    return RequestRegistration(requestId, listener, scope)
}

/**
 * A daily reset does not change the limit, so new zero-valued limit and slider states that no
 * screen reads are passed, and the re-check cannot move the visible limit.
 */
fun watchDailyResetRequest(ctx: Context, requestId: String, pendingResetRequestId: MutableState<String?>): RequestRegistration =
    watchRequest(ctx, requestId, "pending_daily_reset_request", mutableIntStateOf(0), mutableFloatStateOf(0f), pendingResetRequestId)

/**
 * Unlike the reset watcher, this one shares the screen's dailyLimit and sliderValue, so an
 * approved change updates both of them.
 */
fun watchLimitChangeRequest(
    ctx: Context,
    requestId: String,
    dailyLimit: MutableIntState,
    sliderValue: MutableFloatState,
    pendingLimitRequestId: MutableState<String?>,
): RequestRegistration =
    watchRequest(ctx, requestId, "pending_app_limit_change_request", dailyLimit, sliderValue, pendingLimitRequestId)

suspend fun loadBadgeCount(badgeCount: MutableIntState) = loadPendingRequests(badgeCount)

/** Full-screen sheet: a close button, then the content scrolling below it. */
@Composable
fun SettingsSheet(onClose: () -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().background(appColors().background).padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = androidx.compose.foundation.layout.Arrangement.End) {
            // The close row sits outside the scrolling column, so the close button stays in place
            // while long content scrolls beneath it.
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, Translations.translate("Zamknij"), tint = appColors().textPrimary) }
        }
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) { content() }
    }
}

/**
 * The daily limit slider (lowering applies at once, raising with partners opens the request
 * dialog through LimitCheckAction), the pending request line and the daily reset request.
 */
@Composable
fun LimitsSection(
    onNavigate: (String) -> Unit,
    ctx: Context,
    sliderValue: MutableFloatState,
    pendingLimitRequestId: MutableState<String?>,
    dailyLimit: MutableIntState,
    approvers: MutableState<List<Partner>>,
    requestedLimit: MutableState<Int?>,
    pendingLimitValue: MutableIntState,
    pendingResetRequestId: MutableState<String?>,
    resetReason: MutableState<String>,
    resetError: MutableState<String>,
    resetRequestStatus: MutableState<String?>,
    showResetDialog: MutableState<Boolean>,
    showLimitsSheet: MutableState<Boolean>,
) {
    Text(Translations.translate("Dzienny limit"), color = appColors().textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(8.dp))
    // Shows the slider's live value rounded to whole minutes, so the number follows the thumb
    // during a drag before anything is applied; dailyLimit is not read here.
    Text("${sliderValue.floatValue.roundToInt()} min", color = appColors().accent, fontSize = 32.sp, fontWeight = FontWeight.Bold)
    // The range from 5 to 180 spans 175 minutes, and 34 steps divide it into 35 intervals of 5
    // minutes, so the thumb stops at 5, 10, 15 and so on up to 180. The slider is disabled while a
    // limit request is pending. On release, onValueChangeFinished runs once and hands the rounded
    // value to LimitCheckAction together with the states it may change.
    Slider(
        value = sliderValue.floatValue,
        onValueChange = { SettingsComposables.setSliderValue(sliderValue, it) },
        valueRange = 5f..180f,
        steps = 34,
        enabled = pendingLimitRequestId.value == null,
        onValueChangeFinished = {
            LimitCheckAction(
                ctx, sliderValue.floatValue.roundToInt(), pendingLimitRequestId, approvers, requestedLimit, sliderValue, dailyLimit,
            ).invoke()
        },
    )
    // The pending line shows pendingLimitValue, the limit the request was sent with, not the
    // current slider position.
    if (pendingLimitRequestId.value != null) {
        Text(
            Translations.translate("Czeka na zgodę partnera: ") + "${pendingLimitValue.intValue} min",
            color = appColors().warning, fontSize = 13.sp,
        )
    }
    Spacer(Modifier.height(16.dp))
    // While a reset request is pending, the subtitle switches to the waiting text and a click does
    // nothing.
    SettingsComponents.settingsRow(
        Icons.Filled.Refresh, appColors().accent, "Zresetuj dzisiejsze zużycie",
        if (pendingResetRequestId.value != null) "Prośba czeka na partnera" else "Za zgodą partnera",
        onClick = {
            if (pendingResetRequestId.value == null) {
                // Clears the reason, error and status left from any earlier attempt before
                // opening, so the dialog always starts empty.
                resetReason.value = ""
                resetError.value = ""
                resetRequestStatus.value = null
                showResetDialog.value = true
            }
        },
    )
    SettingsComponents.divider()
    // showLimitsSheet is cleared before onNavigate is called with the block_list route.
    SettingsComponents.settingsRow(
        Icons.Filled.Timer, appColors().accent, "Limity aplikacji", "Osobne limity dla wybranych aplikacji",
        onClick = {
            showLimitsSheet.value = false
            onNavigate("block_list")
        },
    )
}

@Composable
fun LimitRequestTitle(limit: Int) {
    // The minutes are appended after translation, so only the label is a translation key; a limit
    // of 30 shows the translated label followed by 30 min.
    Text(Translations.translate("Nowy limit: ") + "$limit min", fontWeight = FontWeight.Bold)
}

@Composable
fun DailyResetTitle() {
    Text(Translations.translate("Reset dzisiejszego zużycia"), fontWeight = FontWeight.Bold)
}

/** The reason field of a partner request, who receives it, and its status or error line. */
@Composable
fun RequestReasonField(
    reason: MutableState<String>,
    approvers: MutableState<List<Partner>>,
    status: MutableState<String?>,
    error: MutableState<String>,
) {
    Column {
        // Lists the approvers' names separated by commas. An empty list gives an empty string,
        // which selects the no-partner text.
        val names = approvers.value.joinToString(", ") { it.name }
        Text(
            if (names.isEmpty()) Translations.translate("Nie masz jeszcze partnera.")
            else Translations.translate("Prośba trafi do: ") + names,
            color = appColors().textSecondary, fontSize = 13.sp,
        )
        Spacer(Modifier.height(8.dp))
        // Each edit is written straight into reason, and the confirm buttons enable themselves
        // only when that reason is not blank.
        OutlinedTextField(
            value = reason.value,
            onValueChange = { reason.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(Translations.translate("Po co dokładnie? Im konkretniej, tym większa szansa.")) },
        )
        // The status is passed through Translations.translate, while the error is shown as stored,
        // because the confirm buttons translate their error text before storing it.
        status.value?.let { Text(Translations.translate(it), color = appColors().textSecondary, fontSize = 13.sp) }
        if (error.value.isNotEmpty()) Text(error.value, color = appColors().error, fontSize = 13.sp)
    }
}

/** Sends the limit change to the first partner (sendAppLimitChange); needs a reason. */
@Composable
fun LimitRequestConfirmButton(
    limit: Int,
    sliderValue: MutableFloatState,
    pendingLimitValue: MutableIntState,
    dailyLimit: MutableIntState,
    limitRequestStatus: MutableState<String?>,
    approvers: MutableState<List<Partner>>,
    limitError: MutableState<String>,
    limitSending: MutableState<Boolean>,
    limitReason: MutableState<String>,
    pendingLimitRequestId: MutableState<String?>,
    requestedLimit: MutableState<Int?>,
    ctx: Context,
    scope: CoroutineScope,
) {
    // Only the first approver receives the request, even when several are listed above.
    TextButton(
        onClick = {
            val partner = approvers.value.firstOrNull()
            if (partner == null) {
                // With no partner, only the error is set; nothing is sent and limitSending stays
                // false.
                limitError.value = Translations.translate("Nie masz jeszcze partnera.")
            } else {
                // limitSending is set before the coroutine starts, so the button is disabled at
                // once and a second tap cannot send twice. The status line is also cleared for the
                // new attempt.
                limitSending.value = true
                limitRequestStatus.value = null
                // The send runs in the caller's scope, so it stops if that scope is cancelled.
                // sendAppLimitChange also receives the sending flag and the error state.
                scope.launch {
                    sendAppLimitChange(
                        limit, partner, ctx, limitReason, pendingLimitRequestId, pendingLimitValue, dailyLimit,
                        sliderValue, requestedLimit, limitError, limitSending,
                    )
                }
            }
        },
        enabled = !limitSending.value && limitReason.value.isNotBlank(),
    ) { Text(Translations.translate("Wyślij do partnera")) }
}

/** Sends the daily reset request to the first partner (sendDailyResetRequest); needs a reason. */
@Composable
fun DailyResetConfirmButton(
    resetRequestStatus: MutableState<String?>,
    approvers: MutableState<List<Partner>>,
    resetError: MutableState<String>,
    resetSending: MutableState<Boolean>,
    resetReason: MutableState<String>,
    pendingResetRequestId: MutableState<String?>,
    showResetDialog: MutableState<Boolean>,
    ctx: Context,
    scope: CoroutineScope,
) {
    // Same flow as the limit button: only the first approver is used, and the button needs a
    // non-blank reason and no send already in progress.
    TextButton(
        onClick = {
            val partner = approvers.value.firstOrNull()
            if (partner == null) {
                resetError.value = Translations.translate("Nie masz jeszcze partnera.")
            } else {
                // Set before launching, so the button turns off at once; showResetDialog is handed
                // to sendDailyResetRequest along with the other states.
                resetSending.value = true
                resetRequestStatus.value = null
                scope.launch {
                    sendDailyResetRequest(partner, ctx, resetReason, pendingResetRequestId, showResetDialog, resetError, resetSending)
                }
            }
        },
        enabled = !resetSending.value && resetReason.value.isNotBlank(),
    ) { Text(Translations.translate("Wyślij do partnera")) }
}

/** Kind 1 is a short action label: log out when flag is true, otherwise go to login. */
@Composable
fun AccountDialogTitle(isEmailUser: Boolean) {
    Text(Translations.translate(if (isEmailUser) "Wyloguj się" else "Przejdź do logowania"))
}

/**
 * Asks for confirmation of logging out when flag is true; otherwise it explains that the login
 * screen comes next, where an account can be created or used.
 */
@Composable
fun AccountDialogText(isEmailUser: Boolean) {
    Text(
        Translations.translate(
            if (isEmailUser) "Czy na pewno chcesz się wylogować?"
            else "Przejdziesz do ekranu logowania. Możesz założyć konto albo się zalogować."
        ),
    )
}

/**
 * Both actions sign the current account out and restart MainActivity in a fresh task, which then
 * starts on the login screen.
 */
@Composable
fun AccountDialogConfirmButton(ctx: Context, showAccountDialog: MutableState<Boolean>, isEmailUser: Boolean) {
    // The colour-filter settings' logOut, through ModeAction kind 9 as the decompiled button has it.
    TextButton(onClick = remember(ctx) { ModeAction(ctx, showAccountDialog, 9) }) { AccountDialogTitle(isEmailUser) }
}
