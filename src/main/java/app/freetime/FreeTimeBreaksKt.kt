/*
 * Builds the settings UI for splitting daily free time into short portions with waits between
 * them, and stores the user's choice in the free_time_breaks preferences. LimitDialog asks once
 * and records the answer through saveBreaksChoice, while FreeTimeScreen shows the current status
 * and an options dialog. Screen state lives in remembered Compose holders. BreaksState refills
 * them from preferences and BreakManager after every change, on each resume and whenever a watched
 * switch-off request changes. Turning breaks off while a partner is known goes through partner
 * approval instead of a direct write.
 */
@file:JvmName("FreeTimeBreaksKt")

package app.freetime

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.blocker.ui.PartnerSendDialog
import app.ui.SettingsRow
import app.ui.clickableScaled
import app.settings.BreakManager
import app.icons.BreaksIcon
import app.theme.AppTheme
import com.renrerio.data.firebase.Partner
import app.ui.StatusLabels
import kotlinx.coroutines.launch

/**
 * A selectable card with a radio button. The enabled flag only changes the look (accent colors,
 * thicker border, badge), because the row and the radio call onClick in either case.
 */
@Composable
fun OptionCard(
    selected: Boolean,
    enabled: Boolean,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    val radioColor = if (enabled) AppTheme.colors().accent else AppTheme.colors().textSecondary
    val background = if (enabled) {
        AppTheme.colors().accent.copy(alpha = if (selected) 0.16f else 0.07f)
    } else {
        if (selected) AppTheme.colors().surfaceSelected else AppTheme.colors().surface
    }
    // Only an unselected card with enabled false gets the thin 1 dp border. Any selected or
    // enabled card gets 2 dp.
    val borderWidth = if (!selected && !enabled) 1.dp else 2.dp
    val borderColor = if (enabled) {
        AppTheme.colors().accent
    } else {
        if (selected) AppTheme.colors().borderSelected else AppTheme.colors().border
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(background)
            .border(borderWidth, borderColor, RoundedCornerShape(16.dp))
            .clickableScaled { onClick() }
            .padding(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The radio reuses onClick, so tapping it or anywhere on the row selects the card.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = radioColor),
        )
        Spacer(Modifier.width(6.dp))
        // Top padding lines the text up with the radio button
        Column(Modifier.padding(top = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    color = AppTheme.colors().textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The badge appears only on a card with enabled set to true.
                if (enabled) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "POLECANE",
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(AppTheme.colors().accent)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = AppTheme.colors().onAccent,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = subtitle,
                color = AppTheme.colors().textSecondary,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
        }
    }
}

/**
 * A first-time choice dialog in which breaks start selected. The daily limit is read once from
 * renrerio_prefs, defaulting to 20 minutes when unset, and is used only to label the all-at-once
 * option.
 */
@Composable
fun LimitDialog(onDone: () -> Unit) {
    val context = LocalContext.current
    val breaksOn = remember { mutableStateOf(true) }
    val dailyLimitMinutes = remember {
        context.getSharedPreferences("renrerio_prefs", 0).getInt("daily_limit_minutes", 20)
    }
    // Dismissing the dialog counts as choosing breaks on, so the asked flag is stored whichever
    // way the dialog closes.
    Dialog(onDismissRequest = { saveBreaksChoice(context, onDone, true) }) {
        Column(
            Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(AppTheme.colors().surface)
                .padding(16.dp)
        ) {
            OptionCard(
                selected = breaksOn.value,
                enabled = true,
                title = "Czas w porcjach",
                subtitle = "5 min naraz, przed porcją czekasz: 30 s, 60 s, 120 s…",
            ) { breaksOn.value = true }
            Spacer(Modifier.height(8.dp))
            OptionCard(
                selected = !breaksOn.value,
                enabled = false,
                title = "Cały czas naraz",
                subtitle = "$dailyLimitMinutes min naraz",
            ) { breaksOn.value = false }
            // SectionTitle acts as the OK button and saves whichever card is currently selected.
            SectionTitle("OK") { saveBreaksChoice(context, onDone, breaksOn.value) }
        }
    }
}

/**
 * Marks the question as asked and stores the on flag with apply, then calls onDone at once. Both
 * the first-run dialog and the options dialog write through here.
 */
fun saveBreaksChoice(
    context: Context,
    onDone: () -> Unit,
    enabled: Boolean,
) {
    context.getSharedPreferences("free_time_breaks", 0).edit().putBoolean("asked", true).putBoolean("on", enabled).apply()
    onDone()
}

@Composable
fun FreeTimeScreen(
    partnerEnabled: Boolean,
    modifier: Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These holders mirror stored state. They are seeded once here and afterwards change only
    // through BreaksState.
    val breaksOn = remember { mutableStateOf(BreakManager.isFreeTimeOn(context)) }
    // True when a positive off_at value is stored, which is how a scheduled switch-off is detected
    // here.
    val offAt = remember {
        mutableStateOf(context.getSharedPreferences("free_time_breaks", 0).getLong("off_at", 0L) > 0L)
    }
    val remaining = remember { mutableLongStateOf(BreakManager.remainingBreakMillis(context)) }
    val offRequest = remember {
        mutableStateOf(context.getSharedPreferences("free_time_breaks", 0).getString("off_request", null))
    }
    val partnerNames = remember { mutableStateOf(emptyList<Partner>()) }
    val showOptions = remember { mutableStateOf(false) }
    val showApproval = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // On every resume, stored state is re-read and partner names are reloaded in the composition's
    // scope, so changes made while paused show up.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                BreaksState(context, breaksOn, offAt, remaining, offRequest)
                scope.launch { partnerNames.value = BreakManager.refreshPartners(context) }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val request = offRequest.value
    // While a pending request id exists, it is watched. Keying on the id disposes the old watcher
    // and starts a new one when the id changes. Leaving this branch when the id becomes null stops
    // watching.
    if (request != null) {
        DisposableEffect(request) {
            val stopWatching = BreakManager.watchOffRequest(context, request) {
                BreaksState(context, breaksOn, offAt, remaining, offRequest)
            }
            onDispose { stopWatching() }
        }
    }
    val partners = partnerNames.value
    // A partner counts as known if names have loaded or a stored count is positive, so the
    // approval path works before the first load finishes.
    val hasPartner = partners.isNotEmpty() ||
        context.getSharedPreferences("renrerio_prefs", 0).getInt("known_partner_count", 0) > 0
    // Breaks are on but switching them off is scheduled or waits for approval
    val waiting = breaksOn.value && (offAt.value || offRequest.value != null)
    val status = if (waiting && offAt.value) {
        // Rounds the remaining time up to whole minutes, and from 60 minutes up to whole hours.
        // For example, 61 000 ms gives 2 min, and 3 660 000 ms gives 61 min, which then shows as 2
        // h.
        val minutes = (remaining.longValue + 59999L) / 60000L
        if (minutes >= 60L) "${(minutes + 59) / 60} h" else "$minutes min"
    } else if (waiting) {
        "CZEKA"
    } else if (breaksOn.value) {
        "WŁ."
    } else {
        "WYŁ."
    }
    // Warning color while a switch-off is scheduled or pending, accent while breaks are on, muted
    // while they are off.
    val statusColor = if (waiting) {
        AppTheme.colors().warning
    } else if (breaksOn.value) {
        AppTheme.colors().accent
    } else {
        AppTheme.colors().textMuted
    }
    // partnerEnabled chooses the compact tile with a shortened status label instead of the full
    // settings row. Both refresh state before opening the options dialog.
    if (partnerEnabled) {
        val subtitle = if (breaksOn.value) "Czas w porcjach" else "Cały czas naraz"
        ModeRow(
            "Przerwy",
            subtitle,
            StatusLabels.compact(status),
            statusColor,
            modifier,
            { Icon(BreaksIcon, contentDescription = null, tint = AppTheme.colors().accent) },
        ) {
            BreaksState(context, breaksOn, offAt, remaining, offRequest)
            showOptions.value = true
        }
    } else {
        val subtitle = if (breaksOn.value) {
            "5 min naraz, przed porcją czekasz: 30 s, 60 s, 120 s…"
        } else {
            "Wyłączone: cały darmowy czas naraz"
        }
        SettingsRow(
            BreaksIcon,
            AppTheme.colors().accent,
            "Przerwy między porcjami",
            subtitle,
            modifier,
            status,
            statusColor,
        ) {
            BreaksState(context, breaksOn, offAt, remaining, offRequest)
            showOptions.value = true
        }
    }
    // Closing the approval dialog hides it and re-reads state, which picks up a newly made request
    // so the watcher above starts. The last lambda sends the switch-off request to the chosen
    // partner.
    if (showApproval.value) {
        PartnerSendDialog(
            "Wyłączenie przerw między porcjami",
            partnerNames.value,
            {
                showApproval.value = false
                BreaksState(context, breaksOn, offAt, remaining, offRequest)
            },
            { partner, reason -> BreakManager.requestFreeTimeBreak(context, partner, reason)?.let { throw IllegalStateException(it) } },
        )
    }
    if (showOptions.value) {
        Dialog(onDismissRequest = { showOptions.value = false }) {
            Column(
                Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppTheme.colors().surface)
                    .padding(16.dp)
            ) {
                OptionCard(
                    selected = breaksOn.value,
                    enabled = true,
                    title = "Czas w porcjach",
                    subtitle = "5 min naraz, przed porcją czekasz: 30 s, 60 s, 120 s…",
                ) {
                    // Choosing breaks on is written directly without approval, and state is then
                    // re-read.
                    saveBreaksChoice(context, { BreaksState(context, breaksOn, offAt, remaining, offRequest) }, true)
                }
                Spacer(Modifier.height(8.dp))
                OptionCard(
                    selected = !breaksOn.value,
                    enabled = false,
                    title = "Cały czas naraz",
                    subtitle = "Wyłączone: cały darmowy czas naraz",
                ) {
                    // Turning breaks off while they are on and a partner is known goes through
                    // approval. Otherwise, off is saved only when no switch-off is already
                    // scheduled or pending. With breaks on, no partner and waiting true, the tap
                    // does nothing.
                    if (breaksOn.value && hasPartner) {
                        showOptions.value = false
                        showApproval.value = true
                    } else if (!waiting) {
                        saveBreaksChoice(context, { BreaksState(context, breaksOn, offAt, remaining, offRequest) }, false)
                    }
                }
                // OK only closes the dialog, because each choice was already saved when tapped.
                SectionTitle("OK") { showOptions.value = false }
            }
        }
    }
}

/**
 * Refills all four holders from BreakManager and the off_at preference. Every write path calls
 * this afterwards so the screen matches storage.
 */
fun BreaksState(
    context: Context,
    breaksOn: MutableState<Boolean>,
    offAt: MutableState<Boolean>,
    remaining: MutableLongState,
    offRequest: MutableState<String?>,
) {
    breaksOn.value = BreakManager.isFreeTimeOn(context)
    offAt.value = context.getSharedPreferences("free_time_breaks", 0).getLong("off_at", 0L) > 0L
    remaining.longValue = BreakManager.remainingBreakMillis(context)
    offRequest.value = BreakManager.getOffRequestId(context)
}

/** The name the breaks actions and coroutines use for BreaksState. */
fun loadState(
    context: Context,
    breaksOn: MutableState<Boolean>,
    offAt: MutableState<Boolean>,
    remaining: MutableLongState,
    offRequest: MutableState<String?>,
) = BreaksState(context, breaksOn, offAt, remaining, offRequest)

/**
 * Full-width clickable text used as the OK action in both dialogs.
 */
@Composable
fun SectionTitle(
    title: String,
    onClick: () -> Unit,
) {
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .clickableScaled { onClick() }
            .padding(vertical = 6.dp),
        color = AppTheme.colors().textMuted,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
