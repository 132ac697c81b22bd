/*
 * Two stateless composables render the bodies of the lock screen: a panel for an app held by a
 * detox session, and a picker for how many minutes of unlock to request. Each one emits several
 * sibling elements without a container of its own. The caller's column therefore stacks them, and
 * the Spacer heights only take effect as vertical gaps there. Every action goes out through
 * callbacks. The selected minute value is owned by the caller and read back on the next
 * recomposition.
 */
package com.renrerio.service

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Slider
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.DetoxSession
import app.theme.AppTheme
import android.net.Uri
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardCapitalization
import coil.compose.AsyncImage
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Schedule
import app.settings.BlockedTimeRange
import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import unlock.AiUnlockForm
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import app.settings.FocusPrefs
import com.renrerio.focus.FreeTimeToFeedPrefs
import com.renrerio.ui.theme.DarkSurface2
import com.renrerio.ui.theme.LockAccent
import com.renrerio.ui.theme.LockAlert
import com.renrerio.ui.theme.LockApproved
import com.renrerio.ui.theme.LockBorder
import com.renrerio.ui.theme.TextPrimary
import com.renrerio.ui.theme.TextSecondary
import com.renrerio.ui.theme.UnlockDarkTokens
import java.io.File
import kotlinx.coroutines.delay
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.material.icons.automirrored.filled.Send
import com.renrerio.data.firebase.ChatMessage
import com.google.firebase.database.ValueEventListener
import android.content.SharedPreferences
import android.widget.Toast
import com.renrerio.data.firebase.ChatRepository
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
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import com.renrerio.ui.theme.ResistButtonColor
import app.focus.formatDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mascot.MascotRenderer
import app.settings.BlockMode
import app.settings.ProgressTracker
import app.theme.DisplayFontFamily
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Timer

/** Block shown for an app that is permanently blocked by a dopamine detox. */
@Composable
private fun DetoxBlockContent(detox: DetoxSession?, onClose: () -> Unit) {
    // The card is the accent colour at 8% alpha, with a border of the same colour at 25%. The
    // border and the surface use the same 16dp shape, so the outline follows the rounded corners.
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, AppTheme.colors.accent.copy(alpha = 0.25f), RoundedCornerShape(16.dp)),
        color = AppTheme.colors.accent.copy(alpha = 0.08f),
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(36.dp), tint = AppTheme.colors.accent)
            Spacer(Modifier.height(12.dp))
            Text(
                "Detox dopaminowy",
                color = AppTheme.colors.accent,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            // The day line appears only when a session is passed. With a null detox, the heading
            // and the block message still render, so this panel never depends on session data
            // being present.
            if (detox != null) {
                Text(
                    "Dzie\u0144 " + detox.currentDay(),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 14.sp
                )
                Spacer(Modifier.height(6.dp))
            }
            Text(
                "Ta aplikacja jest permanentnie zablokowana.\nNie ma mozliwosci odblokowania.",
                color = AppTheme.colors.textSecondary,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        }
    }
    // This spacer and the button sit outside the card, so they take the caller's column width
    // rather than the card's 20dp padding.
    Spacer(Modifier.height(12.dp))
    // onClose is the panel's only action, and this panel offers no way to unlock the app.
    Button(
        onClick = onClose,
        modifier = Modifier.fillMaxWidth().height(44.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.surface)
    ) {
        Text("OK")
    }
}

/** Lets the user pick how many minutes to request from the partner. */
@Composable
private fun DurationPickerContent(
    selectedMinutes: Int,
    onSelect: (Int) -> Unit,
    onSend: () -> Unit,
    onCancel: () -> Unit,
) {
    Text(
        "Na ile minut chcesz odblokowa\u0107?",
        color = AppTheme.colors.textPrimary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(4.dp))
    Text(
        "Partner mo\u017ce zmieni\u0107 czas",
        color = AppTheme.colors.textTertiary,
        fontSize = 13.sp
    )
    Spacer(Modifier.height(20.dp))
    // windowed(3, 3) splits these six values into [5, 10, 15] and [30, 45, 60], giving two rows of
    // three. The window size equals the step and partial windows are off by default, so the list
    // length must stay a multiple of three for every value to appear.
    val options = listOf(5, 10, 15, 30, 45, 60)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Three options per row
        options.windowed(3, 3).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // weight(1f) gives each tile in a row an equal share of the width.
                row.forEach { minutes ->
                    val isSelected = selectedMinutes == minutes
                    // Values of 60 and above are shown in hours, so 60 becomes "1h" and 45 stays
                    // "45 min".
                    val label = if (minutes >= 60) "${minutes / 60}h" else "$minutes min"
                    // A tap only reports the value through onSelect. The highlight moves only
                    // after the caller passes the new value back as selectedMinutes.
                    Surface(
                        onClick = { onSelect(minutes) },
                        modifier = Modifier
                            .weight(1f)
                            .height(52.dp)
                            .then(
                                if (isSelected) {
                                    // The selected tile gets a 2dp primary border and a tinted
                                    // fill. The other tiles get a 1dp neutral border.
                                    Modifier.border(2.dp, AppTheme.colors.primary, RoundedCornerShape(12.dp))
                                } else {
                                    Modifier.border(1.dp, AppTheme.colors.border, RoundedCornerShape(12.dp))
                                }
                            ),
                        color = if (isSelected) AppTheme.colors.primary.copy(alpha = 0.12f) else AppTheme.colors.surface,
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        durationOptionContent(isSelected, label)
                    }
                }
            }
        }
    }
    Spacer(Modifier.height(24.dp))
    Button(
        onClick = onSend,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary)
    ) {
        // The button label always shows the raw minute count, so choosing the 60 tile reads as 60
        // min here even though the tile itself shows 1h.
        Text("Wy\u015blij pro\u015bb\u0119 ($selectedMinutes min)", fontWeight = FontWeight.Bold)
    }
    Spacer(Modifier.height(8.dp))
    // Cancelling is left entirely to onCancel. This composable keeps no state that would need
    // resetting.
    TextButton(onClick = onCancel) {
        Text("Anuluj")
    }
}

/*
 * Two private composables that emit their widgets straight into the caller's layout, with no
 * container of their own, so the parent's Column decides their arrangement. FormContent is a
 * stateless form: the reason text, selfie Uri and status line come from the caller, and user
 * actions go back out only through callbacks. HardBlockContent shows a blocked schedule window, an
 * explanation card, an optional limit-extension button, and partner and unlock buttons. Both read
 * every colour from AppTheme.current, so they must run inside whatever provides that theme.
 */
/**
 * Nothing changes on screen until the caller updates reason or selfieUri in response to
 * onReasonChange or onSelfieClick, because this function keeps no state of its own.
 */
@Composable
private fun FormContent(
    reason: String,
    onReasonChange: (String) -> Unit,
    selfieUri: Uri?,
    onSelfieClick: () -> Unit,
    onSubmit: () -> Unit,
    statusText: String,
    onBack: () -> Unit,
    aiMode: Boolean = false,
    reasonReady: Boolean = false
) {
    // The when branches are checked in order, so aiMode with reasonReady must come before plain
    // aiMode or the second branch would always win.
    Text(
        text = when {
            aiMode && reasonReady -> "Przekonaj AI — napisz konkretny powod"
            aiMode -> "Przekonaj AI — zrob selfie i napisz powod"
            else -> "Zrób selfie i napisz powód"
        },
        color = AppTheme.current.onSurface,
        fontSize = 14.sp,
        textAlign = TextAlign.Center
    )
    Spacer(Modifier.height(16.dp))

    // Selfie preview
    if (selfieUri != null) {
        // The preview appears only once selfieUri is non-null; Coil's AsyncImage loads it
        // asynchronously from that Uri.
        AsyncImage(
            model = selfieUri,
            contentDescription = "Selfie",
            modifier = Modifier.size(100.dp).clip(RoundedCornerShape(12.dp)).padding(bottom = 8.dp)
        )
    }

    // Before a selfie exists the button uses the primary colour; afterwards it switches to
    // surface. Its label and text colour follow the same null check, so the retake action looks
    // secondary.
    Button(
        onClick = onSelfieClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selfieUri != null) AppTheme.current.surface else AppTheme.current.primary
        )
    ) {
        Icon(Icons.Filled.PhotoCamera, null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            if (selfieUri != null) "Zmień selfie" else "Zrob selfie",
            color = if (selfieUri != null) AppTheme.current.text else AppTheme.current.onPrimary
        )
    }

    Spacer(Modifier.height(12.dp))
    // The field is multi-line, showing two to four lines, and capitalises sentences.
    OutlinedTextField(
        value = reason,
        onValueChange = onReasonChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Napisz powód") },
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
        singleLine = false,
        maxLines = 4,
        minLines = 2,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppTheme.current.text,
            unfocusedTextColor = AppTheme.current.text,
            cursorColor = AppTheme.current.primary,
            focusedBorderColor = AppTheme.current.primary,
            unfocusedBorderColor = AppTheme.current.border
        )
    )

    // An empty statusText adds neither the text nor its spacer, so the layout does not shift when
    // there is no status.
    if (statusText.isNotEmpty()) {
        Spacer(Modifier.height(6.dp))
        Text(statusText, color = AppTheme.current.secondary, fontSize = 13.sp)
    }

    Spacer(Modifier.height(20.dp))
    // Example: reason "abc" with no selfie and aiMode true but reasonReady false leaves the button
    // disabled. Setting reasonReady true enables it. A reason of only spaces keeps it disabled in
    // every mode.
    Button(
        onClick = onSubmit,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        // A non-blank reason is required, plus a selfie or (in AI mode) an accepted reason.
        enabled = reason.isNotBlank() && (selfieUri != null || (aiMode && reasonReady)),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.current.primary)
    ) {
        // The label depends only on aiMode, not on whether the button is enabled.
        Text(
            if (aiMode) "Wyślij do AI" else "Dalej — wybierz czas",
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    Spacer(Modifier.height(8.dp))
    TextButton(
        onClick = onBack
    ) {
        Text("Wstecz")
    }
}

/**
 * When scheduleRange is null, both the range chip and the end-time sentence are hidden, and the
 * card shows only its two fixed texts. Hours are shown as whole hours with ":00".
 */
@Composable
private fun HardBlockContent(
    scheduleRange: BlockedTimeRange?,
    hasPartner: Boolean,
    onPrimaryAction: () -> Unit,
    onUnlockClick: () -> Unit,
    onRequestPartner: () -> Unit = {},
    timeLimitRemainingMins: Int = 0,
    timeLimitShowExtend: Boolean = false,
    onExtend: () -> Unit = {}
) {
    // endHour 24 is written literally as "24:00". Other hours are zero-padded, so 7 becomes
    // "07:00". endStr is null exactly when scheduleRange is null.
    val endStr = scheduleRange?.let {
        if (it.endHour == 24) "24:00" else "${it.endHour.toString().padStart(2, '0')}:00"
    }
    // Current schedule range
    if (scheduleRange != null && endStr != null) {
        // Example: startHour 9 and endHour 17 render as "09:00 — 17:00".
        val startStr = "${scheduleRange.startHour.toString().padStart(2, '0')}:00"
        Surface(
            modifier = Modifier.padding(bottom = 16.dp),
            shape = RoundedCornerShape(12.dp),
            color = AppTheme.current.secondary.copy(alpha = 0.1f)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.Schedule,
                    null,
                    modifier = Modifier.size(16.dp),
                    tint = AppTheme.current.secondary
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "$startStr — $endStr",
                    color = AppTheme.current.secondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    // The card's border uses the secondary colour at 25% alpha, and the chip above uses it at 10%.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, AppTheme.current.secondary.copy(alpha = 0.25f), RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.current.surface
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "To jest blokada czasowa",
                color = AppTheme.current.secondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Możesz ją odblokować tylko za zgodą partnera.",
                color = AppTheme.current.onSurface,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
            // This sentence quotes the same endStr as the chip, so the two always agree.
            if (endStr != null) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Nie ma czasu dziennego do $endStr.",
                    color = AppTheme.current.textMuted,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp
                )
            }
        }
    }

    Spacer(Modifier.height(20.dp))

    // Time limit extension button
    if (timeLimitShowExtend) {
        Button(
            onClick = onExtend,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled = timeLimitRemainingMins <= 0,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.current.surface)
        ) {
            Text(
                text = if (timeLimitRemainingMins > 0)
                    "Wydłuż limit (+5 min)"
                else
                    "Zakończ blokadę i wydłuż o 5 min",
                fontSize = 14.sp
            )
        }
        Spacer(Modifier.height(8.dp))
    }

    // onRequestPartner defaults to an empty lambda, so this button does nothing unless the caller
    // passes a handler.
    Button(
        onClick = onRequestPartner,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.current.primary)
    ) {
        Text(text = "Popros partnera")
    }

    Spacer(Modifier.height(8.dp))
    // The unlock button is always shown and always enabled, whatever the schedule or time limit;
    // what it does is left entirely to onUnlockClick.
    Button(
        onClick = onUnlockClick,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.current.surface)
    ) {
        Text("Odblokuj")
    }
}

/*
 * Full-screen Compose lock screen shown when an app, website, feed, uninstall or detox target is
 * blocked, with a small helper that labels the hard-block AI button. LockScreen reads block
 * settings from FocusPrefs, FreeTimeToFeedPrefs and shared preferences once, picks a starting
 * LockState, and then moves between states through callbacks passed to the content composables.
 * One optional swipe-cooldown timer, driven by frame callbacks and finger-movement state, holds
 * the remaining seconds that the gate and the main and hard-block content display. Selfie capture
 * uses a cache file shared through FileProvider, and the partner list is fetched once from
 * FirebaseManager and reused by the partner pickers and partner buttons.
 */
// Content of the AI unlock button on the hard block screen.
@Composable
private fun RowScope.HardBlockContentLabel(
    remainingSeconds: Int
) {
    Icon(Icons.Default.Face, null, Modifier.size(18.dp), tint = UnlockDarkTokens.buttonIcon)
    Spacer(Modifier.width(8.dp))
    Text(
        when {
            // The label counts down while remainingSeconds is above zero and switches to the AI
            // prompt at zero; the text color switches on the same test, so the counting style and
            // the countdown text always appear together.
            remainingSeconds > 0 -> "Przesuwaj palcem — ${remainingSeconds}s"
            else -> "Przekonaj AI"
        },
        color = if (remainingSeconds > 0) UnlockDarkTokens.buttonTextCounting else UnlockDarkTokens.buttonText,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Shows one LockState at a time inside a scrollable, centered column, with a shared header and an
 * optional swipe gate above the state content. Every unlock result, whether free-time minutes, an
 * AI result or a partner's approval, goes out through onUnlocked in milliseconds, and leaving the
 * screen goes through onClose.
 */
@Composable
fun LockScreen(
    blockedName: String,
    blockedPackage: String,
    blockedUrl: String? = null,
    blockedForUninstall: Boolean = false,
    feedLockOnly: Boolean = false,
    unlockType: String? = null,
    onUnlocked: (Long) -> Unit,
    onClose: () -> Unit,
    onUninstallSelected: () -> Unit = {},
    onStartNow: () -> Unit = {}
) {
    val context = LocalContext.current
    val lockScreenScope = rememberCoroutineScope()
    // Values wrapped in remember are read once when the screen first composes, so preference
    // changes made while it is shown are not picked up.
    val cooldownSec = remember { FocusPrefs.cooldownSeconds(context) }
    // A value of 5 means free-time-to-feed is on; later code only tests it for being above zero.
    val freeTimeChunk = remember { if (FreeTimeToFeedPrefs.isEnabled(context)) 5 else 0 }
    // Always true in this build
    val isPaidBuild = remember { true }

    // When free-time-to-feed is on and no regular cooldown is configured (cooldownSec 0 or less),
    // the swipe cooldown is forced, so at least one waiting gate exists.
    val forceSwipeCooldown = remember { freeTimeChunk > 0 && cooldownSec <= 0 }
    // The stored opt-in is read only when isPaidBuild is false and this is not a feed-only lock;
    // otherwise the expression stops before reading preferences and yields false.
    val swipeCooldownEnabledPref = remember {
        !isPaidBuild && !feedLockOnly &&
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getBoolean("unlock_cooldown_enabled", false)
    }
    val swipeCooldownEnabled = remember {
        swipeCooldownEnabledPref || forceSwipeCooldown
    }
    // Used both to seed the countdown and as the total the gate draws progress against.
    val configuredSwipeSec = remember { FocusPrefs.swipeCooldownSeconds(context) }
    // Milliseconds left on the swipe cooldown; it starts at configuredSwipeSec * 1000 (for example
    // 10 s gives 10000) only when the gate is enabled, and otherwise starts at 0 so nothing is
    // shown.
    var cooldownRemainingMs by remember { mutableLongStateOf(if (swipeCooldownEnabled) configuredSwipeSec * 1000L else 0L) }
    // Rounds up to whole seconds, so the display reaches 0 only when no time is left: 1500 ms
    // gives (1500 + 999) / 1000 = 2, 1000 gives 1, 1 gives 1 and 0 gives 0.
    val cooldownRemaining = ((cooldownRemainingMs + 999L) / 1000L).toInt()
    // Set by the gate's touch callback; the countdown advances only while this is true and a
    // recent movement keeps swipeActive on.
    var swipeFingerDown by remember { mutableStateOf(false) }
    var swipeMoveTick by remember { mutableIntStateOf(0) }
    var swipeActive by remember { mutableStateOf(false) }
    // Every finger movement keeps the swipe active for a short moment.
    LaunchedEffect(swipeMoveTick) {
        // The tick starts at 0, so the first composition does nothing; every increment restarts
        // this effect, cancels the pending delay, and keeps swipeActive true until 140 ms after
        // the last movement.
        if (swipeMoveTick == 0) return@LaunchedEffect
        swipeActive = true
        delay(140)
        swipeActive = false
    }
    // Swipe-cooldown timer: counts down per frame, only while swiping when the swipe gate is on.
    LaunchedEffect(swipeCooldownEnabled) {
        // The key is a remembered constant, so this loop starts at most once per screen instance
        // and ends as soon as the remaining time reaches zero.
        if (!swipeCooldownEnabled) return@LaunchedEffect
        var lastFrameMs = 0L
        while (cooldownRemainingMs > 0L) {
            // Each frame subtracts the time since the previous frame. The very first frame only
            // records its timestamp, because lastFrameMs is still 0. When the stored opt-in is
            // off, time runs on every frame; when it is on, time runs only while the finger is
            // down and moving.
            withFrameMillis { frameMs ->
                if (lastFrameMs != 0L && (!swipeCooldownEnabledPref || (swipeFingerDown && swipeActive))) {
                    // The frame gap is clamped to 0–250 ms, so a stall does not eat the cooldown:
                    // a 400 ms gap removes only 250 ms, and 300 ms left minus 250 leaves 50. The
                    // result never drops below zero.
                    cooldownRemainingMs =
                        (cooldownRemainingMs - (frameMs - lastFrameMs).coerceIn(0L, 250L)).coerceAtLeast(0L)
                }
                lastFrameMs = frameMs
            }
        }
    }
    // Read once; together with the remembered range, this decides the HARD_BLOCK start state and
    // what the hard-block content shows.
    val hardBlockActive = remember { FocusPrefs.isHardBlockActive(context) }
    val activeHardBlockRange = remember { FocusPrefs.getActiveHardBlockRange(context) }

    // Website daily limit info
    val isWebsiteBlock = blockedUrl != null
    // The website daily limit is read only for website blocks; app blocks get 0 here.
    val dailyLimitMinutes = remember {
        if (isWebsiteBlock) context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getInt("website_daily_limit_minutes", 0) else 0
    }
    // If the limit is disabled or 0 for a website → treat as hard blocked
    val hardBlockedWebsite = remember {
        // A website counts as hard blocked when its limit is switched off or is 0 or less. For
        // example, a limit of 0 minutes starts the screen on the partner request form with no main
        // choice screen behind it.
        isWebsiteBlock && (context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getBoolean("website_daily_limit_disabled", false) || dailyLimitMinutes <= 0)
    }
    val detoxBlocked = remember {
        // A blocked app matches detox by package name, and a website matches by URL; blockedUrl is
        // non-null here because isWebsiteBlock checked it first.
        FocusPrefs.isPackageInDetox(context, blockedPackage) ||
            (isWebsiteBlock && FocusPrefs.isDetoxWebsiteMatch(context, blockedUrl!!))
    }
    // The detox session is loaded once and passed to the detox content as it stands.
    val detoxSession = remember { FocusPrefs.loadDetoxSession(context) }

    val questionnaireHolder = remember { mutableStateOf("") }
    var questionnaireText by questionnaireHolder
    val selfieHolder = remember { mutableStateOf<Uri?>(null) }
    var selfiePreviewUri by selfieHolder

    // Initial state based on block kind and unlock type
    val initialState = remember {
        // The first matching case wins, so the order sets priority: an uninstall block beats
        // detox, detox beats an active hard block, and the hard block beats the website and
        // unlock-type choices. A partner unlock type starts directly on the request form.
        when {
            blockedForUninstall -> LockState.UNINSTALL_BLOCK
            detoxBlocked -> LockState.DETOX_BLOCK
            hardBlockActive -> LockState.HARD_BLOCK
            hardBlockedWebsite -> LockState.FORM
            unlockType == "ai" && !isPaidBuild -> LockState.AI_FORM
            unlockType == "partner" -> LockState.FORM
            else -> LockState.MAIN
        }
    }
    val lockStateHolder = remember { mutableStateOf(initialState) }
    var state by lockStateHolder

    // Cleared before the duration picker and before submitting; the ERROR state shows whatever
    // text is stored here.
    val requestMessageHolder = remember { mutableStateOf("") }
    var requestMessage by requestMessageHolder
    val requestIdsHolder = remember { mutableStateOf<List<String>>(emptyList()) }
    var requestIds by requestIdsHolder
    val partnersHolder = remember { mutableStateOf<List<Partner>>(emptyList()) }
    var partnersList by partnersHolder
    var partnersLoadError by remember { mutableStateOf("") }
    // Partners chosen for the current request; the pickers toggle entries here, and the submitting
    // and waiting states list their names.
    val partnerSelectionHolder = remember { mutableStateOf<List<Partner>>(emptyList()) }
    var partnerSelection by partnerSelectionHolder

    // The requested unlock length in minutes; it starts at 15 and is shown again while waiting.
    val pickerMinutesHolder = remember { mutableIntStateOf(15) }
    var pickerMinutes by pickerMinutesHolder
    val partnerMessageHolder = remember { mutableStateOf("") }
    var partnerMessage by partnerMessageHolder
    // The chat with the partner while waiting: received messages and the draft.
    val chatMessagesHolder = remember { mutableStateOf<List<ChatMessage>>(emptyList()) }
    val chatInputHolder = remember { mutableStateOf("") }
    // Starts from canUseCamera and is replaced by the result of the permission request, which
    // decides whether the selfie button opens the camera or asks for permission first.
    var hasCamera by remember { mutableStateOf(canUseCamera(context)) }

    // Websites and apps keep separate base free-time balances; the balance chosen here is passed
    // to the main content and granted through onUnlocked.
    val freeTimeBalanceHolder = remember {
        mutableIntStateOf(
            if (isWebsiteBlock) FocusPrefs.getWebsiteBaseFreeTime(context)
            else minOf(FocusPrefs.getBaseFreeTime(context), UsageLimits.remainingDailyMinutes(context))
        )
    }
    var freeTimeBalance by freeTimeBalanceHolder
    // The main content's slider position is kept here, so it survives recomposition but belongs
    // only to this screen instance.
    val swipeSliderHolder = remember { mutableFloatStateOf(0f) }
    var swipeSliderPosition by swipeSliderHolder
    var waitingUpdates by remember { mutableStateOf<List<String>>(emptyList()) }
    var waitingNote by remember { mutableStateOf("") }

    // Load partners on first composition
    LaunchedEffect(Unit) {
        // Fetched once per screen. On failure the list stays empty, and every check of
        // partnersList.isNotEmpty() then hides or disables the partner options.
        try {
            partnersList = FirebaseManager.getPartners()
        } catch (e: Exception) {
            partnersLoadError = "B\u0142\u0105d: ${e.message ?: e.javaClass.simpleName}"
            requestMessage = partnersLoadError
        }
    }

    // Fresh cache file that the camera writes the selfie into
    val outputFile = remember {
        // The timestamp in the name gives each screen instance its own file. Any file with the
        // same name is deleted and the file is created empty before the camera writes into it.
        val file = File(context.cacheDir, "selfie_${System.currentTimeMillis()}.jpg")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        file
    }
    DisposableEffect(outputFile) {
        onDispose { outputFile.delete() }
    }
    val selfieUri = remember {
        // FileProvider exposes the cache file to the camera app; the authority built from the
        // package name must match a provider declared with that authority, or this call throws.
        FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            outputFile
        )
    }
    // TakePicture writes into the given URI and reports success; the preview is set only on
    // success, so a cancelled capture leaves the earlier selfie, if any, in place.
    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) selfiePreviewUri = selfieUri
    }
    // A granted permission is recorded and the camera opens at once, so the user does not have to
    // tap again.
    val requestCameraPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        hasCamera = granted
        if (granted) cameraLauncher.launch(selfieUri)
    }

    if (state == LockState.WAITING && requestIds.isNotEmpty()) {
        DisposableEffect(requestIds) {
            // An approved uninstall keeps the screen open, so the approved state can lift the protection.
            requestListenersEffect(requestIdsHolder, if (blockedForUninstall) { _ -> } else onUnlocked, partnerMessageHolder, lockStateHolder, chatMessagesHolder, this)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(UnlockDarkTokens.background)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(32.dp))

            // In the paid build the MAIN state uses its own header; uninstall and detox blocks
            // keep the icon-and-title header in every state.
            if (isPaidBuild && state == LockState.MAIN && !blockedForUninstall && !detoxBlocked) {
                PaidLockHeader(blockedName, blockedPackage, isWebsiteBlock)
            } else {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(LockAlert.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = when {
                        // The icon follows the same priority as the title below. The hard-block
                        // test reads the current state, so leaving HARD_BLOCK for the form changes
                        // the icon.
                        blockedForUninstall -> Icons.Default.Delete
                        detoxBlocked -> Icons.Default.Spa
                        state == LockState.HARD_BLOCK -> Icons.Default.Block
                        isWebsiteBlock -> Icons.Default.Language
                        else -> Icons.Default.Lock
                    },
                    contentDescription = null,
                    tint = LockAlert,
                    modifier = Modifier.size(36.dp) // icon inside 72dp box
                )
            }
            Spacer(Modifier.height(16.dp))

            // Title
            val statusText = when {
                blockedForUninstall -> "Odinstalowanie zablokowane"
                detoxBlocked -> "Detox dopaminowy"
                state == LockState.HARD_BLOCK -> "Totalnie zablokowane"
                isWebsiteBlock -> "Strona zablokowana"
                feedLockOnly -> "Feed zablokowany"
                else -> null
            }
            // When no status line applies (a plain app lock outside a hard block), the blocked
            // name itself becomes the large title.
            if (statusText != null) {
                Text(statusText, color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Text(blockedName, color = LockAccent, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            } else {
                Text(blockedName, color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
            }

            Spacer(Modifier.height(24.dp))

            // The gate shows only while time remains on an enabled cooldown, in the three choice
            // states. Without the stored opt-in, it also needs free time left: a balance of 0
            // hides it even with seconds remaining.
            if (swipeCooldownEnabled && cooldownRemaining > 0 &&
                (swipeCooldownEnabledPref || freeTimeBalance > 0) &&
                (state == LockState.MAIN || state == LockState.AI_FORM || state == LockState.HARD_BLOCK)) {
                // When the stored opt-in is off the timer runs without touch, so the slider is
                // always drawn active; with it on, the slider is active only during a held, moving
                // swipe.
                val sliderActive = !swipeCooldownEnabledPref || (swipeActive && swipeFingerDown)
                // The last two callbacks feed swipeFingerDown and swipeMoveTick, which drive the
                // countdown above.
                SwipeCooldownGate(
                    cooldownRemaining,
                    configuredSwipeSec,
                    swipeCooldownEnabledPref,
                    sliderActive,
                    { _: Float -> swipeFingerDown = true; swipeMoveTick++ },
                    { swipeFingerDown = false }
                )
            }

            when (state) {
                LockState.MAIN -> {
                    // In the paid build the purchase-unlock action only closes the screen; null
                    // tells the content not to offer it.
                    val onPurchaseUnlock: (() -> Unit)? = if (isPaidBuild) {
                        { onClose() }
                    } else {
                        null
                    }
                    // This repeats the free-time-to-feed test behind freeTimeChunk, giving 5 when
                    // enabled and 0 otherwise.
                    val chunkSize = if (FreeTimeToFeedPrefs.isEnabled(context)) 5 else 0
                    // Arguments are passed by position, so their order must match
                    // MainChoiceContent's parameters. One camera callback sends the whole
                    // free-time balance, and the other forwards whatever value the content
                    // chooses.
                    MainChoiceContent(
                        freeTimeBalance,
                        swipeSliderPosition,
                        { swipeSliderPosition = it },
                        { confirmSliderMinutes(context, isWebsiteBlock, onUnlocked, lockStateHolder, freeTimeBalanceHolder, swipeSliderHolder) },
                        { confirmSliderMinutes(context, isWebsiteBlock, onUnlocked, lockStateHolder, freeTimeBalanceHolder, swipeSliderHolder) },
                        partnersList.isNotEmpty(),
                        { openLockFormState(lockStateHolder) },
                        !isPaidBuild,
                        { openLockAiFormState(lockStateHolder) },
                        cooldownRemaining,
                        chunkSize,
                        cooldownSec,
                        swipeCooldownEnabled,
                        swipeCooldownEnabledPref,
                        { grantMinutes(onUnlocked, it) },
                        blockedName,
                        onPurchaseUnlock
                    )
                    // Lock-in from the block screen: the activity opens the lock-in minute picker.
                    OutlinedButton(onClick = onStartNow, modifier = Modifier.fillMaxWidth()) { lockInPhoneButton() }
                }

                LockState.AI_FORM -> {
                    // For a feed-only lock, the AI form names the feed inside the app rather than
                    // the app itself.
                    val aiFormTitle = if (feedLockOnly) "feed w apce $blockedName" else blockedName
                    // Approval moves to APPROVED before the result goes out through
                    // onUnlocked; a partner message from the AI flow is shown on the approved
                    // or denied screen.
                    AiUnlockForm(
                        situation = aiFormTitle,
                        intro = "Napisz konkretnie, co musisz zrobi\u0107 w tej aplikacji.",
                        onApproved = { minutes ->
                            state = LockState.APPROVED
                            onUnlocked(minutes * 60_000L)
                        },
                        onDenied = { partnerMessage = it },
                        onCancel = { state = LockState.MAIN }
                    )
                }

                LockState.WAITING_APPROVAL -> {
                    Spacer(Modifier.height(32.dp))
                    CircularProgressIndicator(color = LockAccent)
                }

                LockState.AI_JUDGING -> {
                    Spacer(Modifier.height(32.dp))
                    CircularProgressIndicator(color = LockAccent)
                    Spacer(Modifier.height(16.dp))
                    Text("AI ocenia Twoją prośbę...", color = TextSecondary)
                }

                LockState.FORM -> {
                    FormContent(
                        questionnaireText,
                        { questionnaireText = it },
                        selfiePreviewUri,
                        {
                            // The selfie button uses the camera directly if allowed; otherwise it
                            // requests the permission, and the launcher above opens the camera
                            // once it is granted.
                            if (hasCamera) cameraLauncher.launch(selfieUri)
                            else requestCameraPermission.launch(Manifest.permission.CAMERA)
                        },
                        {
                            // The form goes on only with a selfie, a reason and a partner;
                            // otherwise onSubmitForm shows what is missing.
                            if (partnersList.isEmpty() && partnersLoadError.isNotEmpty()) requestMessage = partnersLoadError
                            else onSubmitForm(selfieHolder, requestMessageHolder, questionnaireHolder, partnersHolder, lockStateHolder)
                        },
                        requestMessage,
                        {
                            // Going back depends on how the screen started: a hard-blocked website
                            // has no main screen, so it closes; an active hard block returns to
                            // the hard-block screen.
                            when {
                                hardBlockedWebsite -> onClose()
                                hardBlockActive -> state = LockState.HARD_BLOCK
                                else -> state = LockState.MAIN
                            }
                        },
                        false,
                        false
                    )
                }

                LockState.PICKING_DURATION -> {
                    DurationPickerContent(
                        pickerMinutes,
                        { onDurationSelected(pickerMinutesHolder, it) },
                        {
                            onDurationConfirmed(
                                lockScreenScope, blockedPackage, blockedName, context, partnersHolder, partnerSelectionHolder,
                                questionnaireHolder, selfieHolder, pickerMinutesHolder, requestIdsHolder, lockStateHolder, requestMessageHolder
                            )
                        },
                        { backToForm(lockStateHolder) }
                    )
                }

                LockState.PICKING_PARTNER -> {
                    // Partners are toggled by membership, so tapping a chosen partner removes it
                    // and tapping another adds it; continuing moves to SUBMITTING.
                    MultiPartnerPickerContent(
                        partnersList,
                        emptyList(),
                        { chosen ->
                            onPartnersSelected(partnerSelectionHolder, chosen)
                            onPartnersConfirmed(
                                lockScreenScope, blockedPackage, blockedName, context, partnerSelectionHolder, questionnaireHolder,
                                selfieHolder, pickerMinutesHolder, requestIdsHolder, lockStateHolder, requestMessageHolder
                            )
                        },
                        { backToForm(lockStateHolder) },
                        { backToDuration(lockStateHolder) }
                    )
                }

                LockState.SUBMITTING -> {
                    Spacer(Modifier.height(32.dp))
                    CircularProgressIndicator(color = LockAccent)
                    Spacer(Modifier.height(16.dp))
                    // With no partner chosen, the text uses the generic word for a partner instead
                    // of an empty name list.
                    val partnerNames = partnerSelection.joinToString(", ") { it.name }
                    Text(
                        "Wysyłam prośbę do ${if (partnerNames.isBlank()) "partnera" else partnerNames}...",
                        color = TextSecondary
                    )
                }

                LockState.WAITING -> {
                    val partnerNames = partnerSelection.joinToString(", ") { it.name }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(18.dp), color = LockAccent, strokeWidth = 2.dp)
                        Spacer(Modifier.width(10.dp))
                        val waitingFor = if (partnerNames.isBlank()) "partnera" else partnerNames
                        Text(
                            "Czekam na $waitingFor ($pickerMinutes min)",
                            color = TextSecondary,
                            fontSize = 14.sp
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, LockBorder, RoundedCornerShape(16.dp)),
                        shape = RoundedCornerShape(16.dp),
                        color = DarkSurface2
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            Text(partnerNames, color = TextPrimary, fontSize = 14.sp)
                            waitingUpdates.forEach { Text(it, color = TextSecondary, fontSize = 14.sp) }
                            if (waitingNote.isNotBlank()) {
                                Text(waitingNote, color = TextSecondary, fontSize = 14.sp)
                            }
                            chatSection(partnerNames, chatMessagesHolder, lockScreenScope, chatInputHolder, requestIdsHolder)
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    TextButton(onClick = onClose) { Text("Zamknij") }
                }

                LockState.APPROVED -> {
                    // Only an approved uninstall request turns off device-admin protection. The
                    // effect is keyed on Unit, so it runs once on entering this state; it
                    // deactivates the admin only if it is active, and any exception leaves the
                    // approved screen shown anyway.
                    if (blockedForUninstall) {
                        // Remove uninstall protection (device admin)
                        LaunchedEffect(Unit) {
                            try {
                                val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                                val deviceAdminName = ComponentName(context, RenreRioDeviceAdmin::class.java)
                                if (dpm.isAdminActive(deviceAdminName)) {
                                    dpm.removeActiveAdmin(deviceAdminName)
                                }
                            } catch (_: Exception) { }
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .clip(CircleShape)
                            .background(LockApproved.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.CheckCircle, null, Modifier.size(36.dp), tint = LockApproved)
                    }
                    Spacer(Modifier.height(16.dp))
                    val approvedTitle = if (blockedForUninstall) "Partner zezwolil na odinstalowanie!" else "Odblokowano!"
                    Text(
                        approvedTitle,
                        color = LockApproved,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    // Only the uninstall case shows an explanation and a close button here.
                    if (blockedForUninstall) {
                        Spacer(Modifier.height(12.dp))
                        Text(
                            "Ochrona została wyłączona. Możesz teraz odinstalować RenreRio w Ustawieniach.",
                            color = TextSecondary,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )
                        Spacer(Modifier.height(16.dp))
                        Button(
                            onClick = onClose,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = DarkSurface2)
                        ) { Text("Zamknij") }
                    }
                    // The message is filled by the AI form callback and shown only when it is not
                    // blank.
                    if (partnerMessage.isNotBlank()) {
                        Spacer(Modifier.height(16.dp))
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = DarkSurface2
                        ) {
                            Text(partnerMessage, Modifier.padding(12.dp), color = TextPrimary)
                        }
                    }
                }

                LockState.DENIED -> {
                    Spacer(Modifier.height(16.dp))
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .clip(CircleShape)
                            .background(LockAlert.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.Close, null, Modifier.size(36.dp), tint = LockAlert)
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "Prośba odrzucona",
                        color = LockAlert,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    if (partnerMessage.isNotBlank()) {
                        Spacer(Modifier.height(12.dp))
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = DarkSurface2
                        ) {
                            Text(partnerMessage, Modifier.padding(12.dp), color = TextPrimary)
                        }
                    }
                    Spacer(Modifier.height(24.dp))
                    Button(
                        onClick = onClose,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = DarkSurface2)
                    ) { Text("Zamknij") }
                }

                LockState.ERROR -> {
                    Spacer(Modifier.height(16.dp))
                    // The error screen shows requestMessage; retrying returns to the form (or to the
                    // uninstall panel for an uninstall block), keeping the answer and selfie already entered.
                    val errorMessage = requestMessage
                    Text(errorMessage, color = LockAlert, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(16.dp))
                    OutlinedButton(
                        onClick = { state = if (blockedForUninstall) LockState.UNINSTALL_BLOCK else LockState.FORM },
                        shape = RoundedCornerShape(12.dp)
                    ) { Text("Spróbuj ponownie") }
                    Spacer(Modifier.height(8.dp))
                    TextButton(onClick = onClose) { Text("Zamknij") }
                }

                LockState.HARD_BLOCK -> {
                    // The hard-block screen offers the partner route only when partners were
                    // loaded.
                    val hardBlockHasPartners = partnersList.isNotEmpty()
                    HardBlockContent(
                        activeHardBlockRange,
                        hardBlockHasPartners,
                        { state = LockState.FORM },
                        { openLockFormState(lockStateHolder) },
                        { openLockFormState(lockStateHolder) },
                        cooldownRemaining,
                        !isPaidBuild,
                        { state = LockState.AI_FORM }
                    )
                }

                LockState.UNINSTALL_BLOCK -> {
                    // The request goes to the chosen partner with the message; the screen waits for
                    // the answer like an unlock request.
                    UninstallBlockContent(
                        partnersList,
                        { partner: Partner?, reason: String? ->
                            requestMessage = ""
                            state = LockState.SUBMITTING
                            lockScreenScope.launch {
                                try {
                                    requestIds = listOf(FirebaseManager.createUninstallRequest(reason, partner?.uid))
                                    state = LockState.WAITING
                                } catch (e: Exception) {
                                    requestMessage = "B\u0142\u0105d: ${e.message ?: e.javaClass.simpleName}"
                                    state = LockState.ERROR
                                }
                            }
                        },
                        onClose
                    )
                }

                LockState.DETOX_BLOCK -> {
                    // The detox screen offers only a close action, so this state has no unlock
                    // path.
                    DetoxBlockContent(detoxSession, onClose)
                }
            }

            Spacer(Modifier.height(32.dp))
        }
    }
}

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
private fun doNothing() {
}

private fun setTimestamp(state: MutableLongState, value: Long) {
    state.longValue = value
}

private fun isToggleOn(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setToggleOn(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Reads the counter held in [state]; the duration and selected-index helpers read theirs the
 * same way.
 */
private fun getCounter(state: MutableIntState): Int {
    return state.intValue
}

private fun setCounter(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun isFlagSet(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getReason(state: MutableState<String>): String {
    return state.value
}

private fun setReason(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getSelfieUri(state: MutableState<Uri?>): Uri? {
    return state.value
}

private fun setSelfieUri(state: MutableState<Uri?>, uri: Uri?) {
    state.value = uri
}

private fun getLockState(state: MutableState<LockState>): LockState {
    return state.value
}

/**
 * Internal rather than private, so other code in the module can move the screen to a new LockState
 * directly.
 */
internal fun setLockState(state: MutableState<LockState>, lockState: LockState) {
    state.value = lockState
}

private fun getErrorMessage(state: MutableState<String>): String {
    return state.value
}

/**
 * Internal like setLockState, so code outside this file can write the same error holder that
 * onSubmitForm and the request-failure handlers use.
 */
internal fun setErrorMessage(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Internal so the request ids stored after sending can be read outside this file;
 * requestListenersEffect reads them through this getter.
 */
internal fun getRequestIds(state: MutableState<List<String>>): List<String> {
    return state.value
}

internal fun setRequestIds(state: MutableState<List<String>>, ids: List<String>) {
    state.value = ids
}

private fun getPartners(state: MutableState<List<Partner>>): List<Partner> {
    return state.value
}

private fun setPartners(state: MutableState<List<Partner>>, partners: List<Partner>) {
    state.value = partners
}

private fun getSelectedPartners(state: MutableState<List<Partner>>): List<Partner> {
    return state.value
}

private fun setSelectedPartners(state: MutableState<List<Partner>>, partners: List<Partner>) {
    state.value = partners
}

/**
 * The duration is kept as whole minutes; onDurationConfirmed and onPartnersConfirmed read it when
 * they call sendRequest.
 */
private fun getDurationMinutes(state: MutableIntState): Int {
    return state.intValue
}

private fun setDurationMinutes(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun getPartnerMessage(state: MutableState<String>): String {
    return state.value
}

private fun setPartnerMessage(state: MutableState<String>, value: String) {
    state.value = value
}

private fun hasCameraPermission(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setCameraPermission(state: MutableState<Boolean>, granted: Boolean) {
    state.value = granted
}

private fun getSelectedIndex(state: MutableIntState): Int {
    return state.intValue
}

private fun setSelectedIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun getProgress(state: MutableFloatState): Float {
    return state.floatValue
}

private fun setProgress(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun getChatMessages(state: MutableState<List<ChatMessage>>): List<ChatMessage> {
    return state.value
}

private fun setChatMessages(state: MutableState<List<ChatMessage>>, messages: List<ChatMessage>) {
    state.value = messages
}

private fun getChatInput(state: MutableState<String>): String {
    return state.value
}

private fun setChatInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun onPictureResult(photoUri: Uri?, selfieUriState: MutableState<Uri?>, success: Boolean) {
    // On a failed capture the earlier selfie is kept, so an unsuccessful retake does not clear a
    // photo already taken; on success the photoUri passed in is stored.
    if (success) {
        setSelfieUri(selfieUriState, photoUri)
    }
}

internal fun onCameraPermissionResult(
    cameraLauncher: ActivityResultLauncher<Uri>,
    photoUri: Uri?,
    cameraPermissionState: MutableState<Boolean>,
    granted: Boolean
) {
    // The answer is recorded first, so a later onTakeSelfie goes straight to the camera; when
    // granted, photoUri must be non-null or the !! throws NullPointerException.
    setCameraPermission(cameraPermissionState, granted)
    if (granted) {
        cameraLauncher.launch(photoUri!!)
    }
}

// Listens for the status of every sent request and for the chat of the first one
private fun requestListenersEffect(
    requestIdsState: MutableState<List<String>>,
    onApproved: (Long) -> Unit,
    partnerMessageState: MutableState<String>,
    lockStateState: MutableState<LockState>,
    chatMessagesState: MutableState<List<ChatMessage>>,
    scope: DisposableEffectScope
): DisposableEffectResult {
    // Each status listener is paired with its request id, so whoever detaches them knows which
    // request each belongs to; an empty id list yields no status listeners.
    val listeners = getRequestIds(requestIdsState).map { requestId ->
        val listener: ValueEventListener = FirebaseManager.listenForRequestStatus(
            requestId,
            { status, minutes, message -> onRequestStatus(onApproved, partnerMessageState, lockStateState, status, minutes, message) }
        )
        Pair(requestId, listener)
    }
    // Only one chat listener is created, keyed by the first id of the list, and
    // its updates replace the message list through StateUpdateLambda.
    val chatListener: ValueEventListener = FirebaseManager.listenForChatMessages(
        getRequestIds(requestIdsState).first(),
        { messages -> onChatMessages(chatMessagesState, messages) }
    )
    // The listeners are still attached when this returns; the returned object holds the pairs, the
    // chat listener and the id holder so they can be detached later.
    return scope.onDispose {
        listeners.forEach { (requestId, listener) -> FirebaseManager.removeRequestListener(requestId, listener) }
        FirebaseManager.removeChatListener(getRequestIds(requestIdsState).first(), chatListener)
    }
}

/**
 * minutes is widened with toLong before the multiply, so the milliseconds are computed in Long and
 * do not overflow Int.
 */
internal fun onRequestStatus(
    onApproved: (Long) -> Unit,
    partnerMessageState: MutableState<String>,
    lockStateState: MutableState<LockState>,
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

private fun onChatMessages(chatMessagesState: MutableState<List<ChatMessage>>, messages: List<ChatMessage>) {
    setChatMessages(chatMessagesState, messages)
}

private fun onToggleChanged(toggleState: MutableState<Boolean>, value: Boolean) {
    setToggleOn(toggleState, value)
}

private fun onPartnerMessage(partnerMessageState: MutableState<String>, message: String) {
    setPartnerMessage(partnerMessageState, message)
}

private fun backToMain(lockState: MutableState<LockState>) {
    setLockState(lockState, LockState.MAIN)
}

private fun onReasonChanged(reasonState: MutableState<String>, value: String) {
    setReason(reasonState, value)
}

internal fun onTakeSelfie(
    cameraLauncher: ActivityResultLauncher<Uri>,
    photoUri: Uri?,
    permissionLauncher: ActivityResultLauncher<String>,
    cameraPermissionState: MutableState<Boolean>
) {
    // Without a recorded grant the CAMERA permission is requested instead, and
    // onCameraPermissionResult launches the camera once it is granted.
    if (hasCameraPermission(cameraPermissionState)) {
        cameraLauncher.launch(photoUri!!)
    } else {
        permissionLauncher.launch("android.permission.CAMERA")
    }
}

private fun onSubmitForm(
    selfieUriState: MutableState<Uri?>,
    errorMessageState: MutableState<String>,
    reasonState: MutableState<String>,
    partnersState: MutableState<List<Partner>>,
    lockState: MutableState<LockState>
) {
    // The checks run in a fixed order and stop at the first failure, so only one error is shown:
    // selfie first, then the reason, then the partner list.
    val uri = getSelfieUri(selfieUriState)
    if (uri == null) {
        setErrorMessage(errorMessageState, "Musisz zrobi\u0107 selfie!")
        return
    }
    // When the reason text is blank, the form is rejected with the reason error.
    if (getReason(reasonState).isBlank()) {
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

private fun onBack(shouldFinish: Boolean, finish: () -> Unit, isHardBlock: Boolean, lockState: MutableState<LockState>) {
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

private fun onDurationSelected(durationState: MutableIntState, minutes: Int) {
    setDurationMinutes(durationState, minutes)
}

// With a single partner the request goes out directly, otherwise the partner has to be picked first
private fun onDurationConfirmed(
    scope: CoroutineScope,
    packageName: String,
    appName: String,
    context: Context,
    partnersState: MutableState<List<Partner>>,
    selectedPartnersState: MutableState<List<Partner>>,
    reasonState: MutableState<String>,
    selfieUriState: MutableState<Uri?>,
    durationState: MutableIntState,
    requestIdsState: MutableState<List<String>>,
    lockState: MutableState<LockState>,
    errorMessageState: MutableState<String>
) {
    // Only a list of exactly one partner skips the picker. That partner also becomes the
    // selection, so the selected holder matches what was sent.
    if (getPartners(partnersState).size == 1) {
        setSelectedPartners(selectedPartnersState, getPartners(partnersState))
        // SUBMITTING is set before sendRequest starts (a send that completes at once must not be
        // overwritten); its results arrive through the two
        // callbacks built over the id, error and lock-state holders.
        setLockState(lockState, LockState.SUBMITTING)
        sendRequest(
            scope, packageName, appName, getReason(reasonState), getSelfieUri(selfieUriState),
            getPartners(partnersState), getDurationMinutes(durationState), context,
            { ids -> onRequestSentAfterDuration(requestIdsState, lockState, ids) }, { error -> onRequestFailedAfterDuration(errorMessageState, lockState, error) }
        )
    } else {
        setLockState(lockState, LockState.PICKING_PARTNER)
    }
}

private fun onRequestSentAfterDuration(requestIdsState: MutableState<List<String>>, lockState: MutableState<LockState>, ids: List<String>) {
    // The ids are stored before the state changes, so they are already present whenever the state
    // reads WAITING.
    setRequestIds(requestIdsState, ids)
    setLockState(lockState, LockState.WAITING)
}

private fun onRequestFailedAfterDuration(errorMessageState: MutableState<String>, lockState: MutableState<LockState>, error: String) {
    // The failure text goes into the same error holder that onSubmitForm writes, and the state
    // moves to ERROR.
    setErrorMessage(errorMessageState, error)
    setLockState(lockState, LockState.ERROR)
}

private fun backToForm(lockState: MutableState<LockState>) {
    setLockState(lockState, LockState.FORM)
}

private fun onPartnersSelected(selectedPartnersState: MutableState<List<Partner>>, partners: List<Partner>) {
    setSelectedPartners(selectedPartnersState, partners)
}

private fun incrementCounter(counterState: MutableIntState) {
    // There is no bound check, so a counter at Int.MAX_VALUE wraps to Int.MIN_VALUE on the next
    // call.
    setCounter(counterState, getCounter(counterState) + 1)
}

private fun onPartnersConfirmed(
    scope: CoroutineScope,
    packageName: String,
    appName: String,
    context: Context,
    selectedPartnersState: MutableState<List<Partner>>,
    reasonState: MutableState<String>,
    selfieUriState: MutableState<Uri?>,
    durationState: MutableIntState,
    requestIdsState: MutableState<List<String>>,
    lockState: MutableState<LockState>,
    errorMessageState: MutableState<String>
) {
    // With no partner selected nothing is sent and the lock state is left as it is, so confirming
    // an empty selection has no effect.
    if (!getSelectedPartners(selectedPartnersState).isEmpty()) {
        setLockState(lockState, LockState.SUBMITTING)
        sendRequest(
            scope, packageName, appName, getReason(reasonState), getSelfieUri(selfieUriState),
            getSelectedPartners(selectedPartnersState), getDurationMinutes(durationState), context,
            { ids -> onRequestSentAfterPartners(requestIdsState, lockState, ids) }, { error -> onRequestFailedAfterPartners(errorMessageState, lockState, error) }
        )
    }
}

private fun onRequestSentAfterPartners(requestIdsState: MutableState<List<String>>, lockState: MutableState<LockState>, ids: List<String>) {
    // Same steps as onRequestSentAfterDuration, for the path that went through partner selection.
    setRequestIds(requestIdsState, ids)
    setLockState(lockState, LockState.WAITING)
}

private fun onRequestFailedAfterPartners(errorMessageState: MutableState<String>, lockState: MutableState<LockState>, error: String) {
    // Same steps as onRequestFailedAfterDuration, for the path that went through partner
    // selection.
    setErrorMessage(errorMessageState, error)
    setLockState(lockState, LockState.ERROR)
}

private fun backToDuration(lockState: MutableState<LockState>) {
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
@Composable
private fun chatSection(
    partnerName: String,
    chatMessagesState: MutableState<List<ChatMessage>>,
    scope: CoroutineScope,
    chatInputState: MutableState<String>,
    chatSendState: MutableState<List<String>>,
) {
    // This 12f is passed both to the column padding and to every bubble's corner shape, so
    // changing it affects both.
    val padding = 12f
    Column(Modifier.padding(padding.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (getChatMessages(chatMessagesState).isEmpty()) {
            // Example: partnerName "Sam" ends the hint with Sam; for a blank name the fixed word
            // after "z" is used instead.
            val hint = "Mo\u017cesz pisa\u0107 z " + (if (partnerName.isBlank()) "partnerem" else partnerName)
            Text(
                hint, Modifier.align(Alignment.CenterHorizontally).padding(vertical = 8.dp),
                color = appColors().textMuted, fontSize = 12.sp
            )
        } else {
            // The uid is fetched once per pass and compared with each message's senderUid. That
            // comparison decides both the row arrangement and the bubble colour.
            val myUid = FirebaseManager.getMyUid()
            for (message in getChatMessages(chatMessagesState)) {
                val isMine = message.senderUid == myUid
                // Own messages are aligned to the other side than the partner's
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 3.dp),
                    horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Own bubbles use the accent at 0.15 alpha, the partner's the surface colour.
                    val bubbleColor = if (isMine) appColors().accent.copy(alpha = 0.15f) else appColors().surface
                    Surface(shape = RoundedCornerShape(padding.dp), color = bubbleColor) { ChatMessageText(message) }
                }
            }
        }
        val gap = 8f
        Row(Modifier.fillMaxWidth().padding(top = gap.dp), verticalAlignment = Alignment.CenterVertically) {
            // The field shows the current input and writes edits back to the same holder.
            OutlinedTextField(
                value = getChatInput(chatInputState),
                onValueChange = { setChatInput(chatInputState, it) },
                modifier = Modifier.weight(1f),
                textStyle = LocalTextStyle.current.copy(fontSize = 13.sp),
                placeholder = { writeReasonField() },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                maxLines = 2,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = appColors().textPrimary, unfocusedTextColor = appColors().textPrimary,
                    cursorColor = appColors().accent, focusedBorderColor = appColors().accent,
                    unfocusedBorderColor = appColors().border,
                )
            )
            Spacer(Modifier.width(gap.dp))
            // The send button is enabled only while the input is not blank.
            IconButton(
                onClick = { sendChatMessage(scope, chatInputState, chatSendState) },
                enabled = getChatInput(chatInputState).isNotBlank()
            ) { ChatSendIcon(chatInputState) }
        }
    }
}

/*
 * Lock screen helpers for a Compose UI. Small functions move a shared MutableState<LockState>
 * between MAIN, FORM, AI_FORM, WAITING_APPROVAL, APPROVED and HARD_BLOCK, and composables render
 * chat text, the message panels and the main choice panel. Granted time reaches onGrant in
 * milliseconds, either straight from a minute count or through confirmSliderMinutes, which first
 * caps the count and records usage. A partner request stores its id in requestIds, and chat
 * messages can only be sent once that list is non-empty.
 */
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
        imageVector = Icons.AutoMirrored.Filled.Send,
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

/*
 * Builds parts of the lock screen in Compose: a partner picker that gathers a selection and
 * returns it through callbacks, a header with the mascot and today's minutes in the blocked app, a
 * resist button with today's win count, and a gate that counts down and then shows a swipe slider.
 * Each composable keeps its own UI state in remember, and the data it reads once is not refreshed
 * while it stays on screen. The gate does not own the countdown. It asks the caller to lower the
 * value through onCountdownChanged and ticks again only when the caller passes the new value back.
 */
@Composable
private fun MultiPartnerPickerContent(
    partners: List<Partner>,
    alreadySentIds: List<String>,
    onSendToAll: (List<Partner>) -> Unit,
    onCancel: () -> Unit,
    onBack: () -> Unit
) {
    // Held as a set, so one id can never be selected twice. Being remembered, the selection
    // survives recomposition but starts empty again when the picker leaves composition.
    var selectedIds by remember { mutableStateOf(setOf<String>()) }
    // Colours are picked by partner position modulo the list size, so the seventh partner (i = 6)
    // reuses the first colour. The same colour is used for that partner's border, avatar tint and
    // check icons.
    val colors = listOf(
        androidx.compose.ui.graphics.Color(0xFF3F51B5),
        AppTheme.colors.secondary,
        AppTheme.colors.error,
        AppTheme.colors.tertiary,
        androidx.compose.ui.graphics.Color(0xFF9C27B0),
        androidx.compose.ui.graphics.Color(0xFF009688)
    )
    // Filtering partners keeps the partner list order, not the order of clicks. Selected ids with
    // no matching partner drop out here.
    val selectedPartners = partners.filter { it.uid in selectedIds }
    // Unselected names are dimmed only once something has been picked
    val noneSelected = selectedIds.isEmpty()

    Column(modifier = Modifier.fillMaxWidth()) {
        Text("Opinie partnerów", fontWeight = FontWeight.Bold)
        Text(
            "Zaznacz osoby, do których wysłać prośbę (możesz napisać dodatkową wiadomość przy następnym kroku).",
            color = AppTheme.colors.secondary
        )
        Spacer(modifier = Modifier.height(16.dp))

        partners.forEachIndexed { i, partner ->
            val isSelected = partner.uid in selectedIds
            // Partners in alreadySentIds get a disabled Surface, so clicking them cannot change
            // the selection.
            val alreadySent = partner.uid in alreadySentIds

            Surface(
                onClick = {
                    selectedIds = if (isSelected) selectedIds - partner.uid else selectedIds + partner.uid
                },
                enabled = !alreadySent,
                color = Color.Transparent
            ) {
                // A selected row gets a 2dp border in the partner's colour. Other rows get a 1dp
                // surfaceVariant border.
                Row(
                    modifier = Modifier
                        .border(
                            if (isSelected) 2.dp else 1.dp,
                            if (isSelected) colors[i % colors.size] else AppTheme.colors.surfaceVariant,
                            RoundedCornerShape(12.dp)
                        )
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(colors[i % colors.size].copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (isSelected) {
                            Icon(
                                imageVector = Icons.Filled.Check,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = colors[i % colors.size]
                            )
                        } else {
                            // The avatar shows the uppercased first character of the name. An
                            // empty name gives null from firstOrNull, so "?" is shown.
                            Text(
                                text = partner.name.firstOrNull()?.uppercase() ?: "?",
                                color = colors[i % colors.size],
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Spacer(modifier = Modifier.width(12.dp))

                    // For example, with only partner A selected, A stays primary and B turns
                    // onSurfaceVariant. With nothing selected, every name is primary.
                    Text(
                        partner.name,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        color = if (!noneSelected && !isSelected) AppTheme.colors.onSurfaceVariant else AppTheme.colors.primary
                    )

                    Spacer(modifier = Modifier.weight(1f))

                    if (isSelected) {
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = colors[i % colors.size]
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
        }

        // The label uses the partner's name only for exactly one selection. Any other count, zero
        // included, falls to the count form, for example three selected gives "Wyślij do 3 osób".
        Button(
            onClick = { onSendToAll(selectedPartners) },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                if (selectedPartners.size == 1) "Wyślij do ${selectedPartners[0].name}"
                else "Wyślij do ${selectedPartners.size} osób",
                fontWeight = FontWeight.SemiBold
            )
        }

        // Leaving the picker goes through onBack, and the selection is not passed anywhere.
        OutlinedButton(
            onClick = onBack,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = AppTheme.colors.secondary)
        ) {
            Text("Zostań w blokadzie")
        }
    }
}

@Composable
private fun PaidLockHeader(title: String, blockedPackage: String, isWebsite: Boolean) {
    val context = LocalContext.current
    // There is no key, so the mascot data is computed once when the header enters composition and
    // is kept for as long as it stays.
    val mascot = remember { FocusPrefs.loadGoals(context) }

    // Dzisiejszy czas w zablokowanej aplikacji, liczony raz przy wejsciu na ekran.
    // Tylko dla aplikacji: host strony nie pasuje do package name w tabeli stats.
    var todayMinutes by remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(blockedPackage) {
        if (!isWebsite) {
            // The stats are read on Dispatchers.IO, off the main thread. Integer division by
            // 60_000 truncates, so 119_999 becomes 1 and anything below 60_000 becomes 0.
            todayMinutes = withContext(Dispatchers.IO) {
                ((ProgressTracker.queryUsageByDay(context, ProgressTracker.todayEpochDay(), ProgressTracker.todayEpochDay())[ProgressTracker.todayEpochDay()]?.get(blockedPackage) ?: 0L) / 60_000).toInt()
            }
        }
    }

    // The mood is fixed at BlockMode.MEH, whatever the usage.
    MascotRenderer.renderGoals(
        mascot.goals,
        true,
        mascot.skin,
        BlockMode.MEH,
        1,
        Modifier.fillMaxWidth().height(150.dp)
    )
    Spacer(modifier = Modifier.height(8.dp))
    Text(
        text = title,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        color = AppTheme.colors.primary
    )
    // Copying to a local value lets the null check smart-cast the delegated state. Null (a
    // website, or stats not yet loaded) and zero both hide the minutes row.
    val minutes = todayMinutes
    if (minutes != null && minutes > 0) {
        Spacer(modifier = Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = formatDuration(minutes),
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DisplayFontFamily,
                color = AppTheme.colors.primary,
                letterSpacing = (-1.5).sp
            )
            Text(
                text = "dziś",
                fontSize = 16.sp,
                color = AppTheme.colors.onSurfaceVariant,
                modifier = Modifier.padding(start = 8.dp, bottom = 9.dp)
            )
        }
    }
}

@Composable
private fun ResistButton(resolveReason: () -> Unit) {
    val context = LocalContext.current
    // Read once on entry with no key, so the count shown does not change when resolveReason runs
    // while this button stays in composition.
    val blocksToday = remember { ProgressTracker.getBlocksToday(context) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(ResistButtonColor)
            .clickable { ProgressTracker.recordResisted(context); resolveReason() },
        contentAlignment = Alignment.Center
    ) {
        Text("Nie, wracam", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    Spacer(modifier = Modifier.height(8.dp))

    // With zero wins so far, an encouragement line is shown instead of a count.
    Text(
        text = if (blocksToday > 0) "Wygrane dziś: $blocksToday" else "Każde „Nie, wracam” to wygrana ze scrollowaniem.",
        fontSize = 13.sp,
        color = AppTheme.colors.secondary,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Card with the cooldown progress and the swipe slider that dismisses the lock.
 */
@Composable
@JvmName("SwipeCooldownGateCountdown")
private fun SwipeCooldownGate(
    countdownLeft: Int,
    countdownSeconds: Int,
    aiBlockActive: Boolean,
    swipeActive: Boolean = true,
    onCountdownChanged: (Int) -> Unit,
    onSwipeActivated: () -> Unit
) {
    // This is the fraction of the cooldown already passed. For example, 30 seconds total with 12
    // left gives 1 − 0.4 = 0.6. A total of zero or less gives a full bar and avoids dividing by
    // zero. The clamp keeps the value in range if countdownLeft is above the total or negative.
    val progress = if (countdownSeconds > 0) {
        (1f - countdownLeft.toFloat() / countdownSeconds).coerceIn(0f, 1f)
    } else {
        1f
    }
    // 48dp is both the knob size and how far short of the track's end the knob stops, converted to
    // pixels for the current density.
    val swipeThresholdPx = with(LocalDensity.current) { 48.dp.toPx() }
    // The track width stays 0 until the track is first measured through onSizeChanged.
    var trackWidthPx by remember { mutableIntStateOf(0) }
    var dragOffsetPx by remember { mutableFloatStateOf(0f) }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, AppTheme.colors.surfaceVariant, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colors.surface
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The countdown shows only while the swipe is active, no AI block is on and time is
            // left. In every other case, including an AI block or an inactive swipe, the slider is
            // shown at once.
            if (swipeActive && !aiBlockActive && countdownLeft > 0) {
                // Keyed on countdownLeft, so each new value from the caller starts a fresh
                // one-second wait and then reports one less. Leaving this branch cancels a pending
                // wait, and if the caller does not feed the value back, the ticking stops.
                LaunchedEffect(countdownLeft) {
                    delay(1_000)
                    onCountdownChanged(countdownLeft - 1)
                }
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxWidth()
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .onSizeChanged { trackWidthPx = it.width }
                        .pointerInput(Unit) {
                            // pointerInput(Unit) never restarts, so these handlers read the track
                            // width and offset from state on every event. On release the knob must
                            // be within the threshold of the end: with a 300px track and a 48px
                            // knob, the offset must reach 252. The knob always snaps back to 0,
                            // whether or not it activated.
                            detectHorizontalDragGestures(
                                onDragEnd = {
                                    // The knob has to reach the end of the track
                                    if (dragOffsetPx >= trackWidthPx - swipeThresholdPx) onSwipeActivated()
                                    dragOffsetPx = 0f
                                }
                            ) { _, dragAmount ->
                                val maxOffset = (trackWidthPx - swipeThresholdPx).coerceAtLeast(0f)
                                // The offset is clamped so the knob stays inside the track.
                                // coerceAtLeast stops the upper bound from going negative when the
                                // track is narrower than the knob or not yet measured.
                                dragOffsetPx = (dragOffsetPx + dragAmount).coerceIn(0f, maxOffset)
                            }
                        }
                ) {
                    // The offset lambda reads dragOffsetPx during layout, so dragging moves the
                    // knob without recomposing the card.
                    Box(
                        modifier = Modifier
                            .offset { IntOffset(dragOffsetPx.roundToInt(), 0) }
                            .size(48.dp)
                            .background(AppTheme.colors.primary, CircleShape)
                    )
                }
            }
        }
    }
    // The spacer sits outside the card, so it separates the gate from whatever the caller places
    // below it.
    Spacer(modifier = Modifier.height(16.dp))
}

/*
 * Renders two pieces of a blocking screen: a swipe-driven cooldown gate and a panel for requesting
 * uninstall approval from a partner. SwipeCooldownGate does not count time itself; the caller
 * supplies remaining and totalSeconds and receives every horizontal drag delta through onSwipe, so
 * any rule about active swiping lives on the caller's side. UninstallBlockContent keeps the typed
 * text and the chosen Partner in local state and hands both to onSubmit, with onCancel always
 * offered. Both draw their colors from appColors.
 */
/**
 * Drag input and the knob exist only while showGreenHint is true; otherwise the gate only shows
 * text and the progress fill.
 */
@Composable
private fun SwipeCooldownGate(
    remaining: Int, totalSeconds: Int, showGreenHint: Boolean, redHintFlash: Boolean,
    onSwipe: (Float) -> Unit, onReverseViolation: () -> Unit = {},
) {
    // Filled by onSizeChanged after the first layout; until then it is 0, so the knob's maximum
    // offset clamps to 0.
    var railWidth by remember { mutableIntStateOf(0) }
    // Knob position in pixels, kept across recompositions by remember; nothing here resets it to
    // zero.
    var offsetX by remember { mutableFloatStateOf(0f) }
    // Knob (48dp plus 4dp padding on each side) must stay inside the rail.
    val knobSizePx = with(LocalDensity.current) { 56.dp.toPx() }
    // Example: totalSeconds 30 and remaining 12 give 1 - 0.4 = 0.6 of the rail filled. A
    // non-positive total yields 0 instead of dividing by it, and remaining above the total is
    // clamped up to 0.
    val progress = if (totalSeconds > 0) (1f - remaining.toFloat() / totalSeconds).coerceIn(0f, 1f) else 0f
    Surface(color = appColors.surface,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)) {
        Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Timer, null,
                    tint = appColors.accent, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text(
                    text = if (showGreenHint) "Przesuwaj palcem, żeby czekać" else "Przerwa przed nową porcją",
                    color = appColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(Modifier.height(4.dp))
            // The branches are checked in order, so redHintFlash only picks the message while
            // showGreenHint is true.
            Text(
                text = when {
                    !showGreenHint -> "Jeszcze ${remaining}s — poprzednia porcja się skończyła"
                    redHintFlash   -> "Jeszcze ${remaining}s aktywnego przesuwania"
                    else           -> "Zatrzymało się — przesuwaj w lewo i prawo, inaczej stoi"
                },
                color = if (redHintFlash) appColors.textSecondary else appColors.warning, fontSize = 12.sp,
                textAlign = TextAlign.Center, lineHeight = 16.sp,
            )
            Spacer(Modifier.height(16.dp))
            // The drag detector is attached only in swipe mode, so without the hint the rail
            // ignores touches.
            Box(modifier = Modifier.fillMaxWidth().height(56.dp)
                .clip(RoundedCornerShape(28.dp)).background(appColors.track)
                .onSizeChanged { railWidth = it.width }
                .then(
                    if (showGreenHint) Modifier.pointerInput(Unit) {
                        // Each time the finger lifts after a drag, onReverseViolation is called.
                        // Consuming the change keeps enclosing gesture handlers from also acting
                        // on it.
                        detectHorizontalDragGestures(onDragEnd = onReverseViolation) { change, dragAmount ->
                            change.consume()
                            // Example: a 1000 px rail at density 2 gives a 112 px knob and a
                            // 0..888 range. coerceAtLeast(0f) keeps the upper bound from falling
                            // below 0 when the rail is narrower than the knob.
                            offsetX = (offsetX + dragAmount)
                                .coerceIn(0f, (railWidth - knobSizePx).coerceAtLeast(0f))
                            // The raw delta is reported, not the clamped position, so the caller
                            // still sees movement while the knob is pinned at either end.
                            // Rightward drags are positive and leftward drags negative.
                            onSwipe(dragAmount)
                        }
                    } else Modifier
                ),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Drawn before the knob so the knob sits on top of the fill; the fraction comes
                // from progress above.
                Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(progress)
                    .clip(RoundedCornerShape(28.dp))
                    .background(appColors.accent.copy(alpha = 0.25f)))
                if (showGreenHint) {
                    // The offset lambda reads offsetX at placement time, so dragging repositions
                    // the knob without rebuilding the content.
                    Box(modifier = Modifier.offset { IntOffset(offsetX.roundToInt(), 0) }
                        .padding(4.dp)
                        .size(48.dp).clip(CircleShape)
                        .background(if (redHintFlash) appColors.accent else appColors.inactive),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Filled.SwapHoriz, null,
                            tint = appColors.onAccent, modifier = Modifier.size(24.dp))
                    }
                }
            }
        }
    }
}

// Uninstall-specific partner panel.
@Composable
private fun UninstallBlockContent(
    partners: List<Partner>,
    onSubmit: (Partner?, String?) -> Unit,
    onCancel: () -> Unit,
) {
    var name by remember { mutableStateOf("") }
    // A partner is preselected only when exactly one exists; with several, the user must tap one.
    // Keyed on partners, so the start value is recomputed when the list arrives after loading.
    var selectedPartner by remember(partners) { mutableStateOf<Partner?>(partners.getOrNull(0)?.takeIf { partners.size == 1 }) }
    Surface(
        color  = appColors.danger.copy(alpha = 0.08f),
        shape  = RoundedCornerShape(16.dp),
        modifier = Modifier.fillMaxWidth()
            .border(1.dp, appColors.danger.copy(alpha = 0.25f), RoundedCornerShape(16.dp)),
    ) {
        Text("Odinstalowanie", fontSize = 14.sp)
    }
    // With an empty partners list, the request field and send button are skipped and only the
    // bottom button remains.
    if (partners.isNotEmpty()) {
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value         = name,
            onValueChange = { name = it },
            placeholder   = { Text("Partner") },
            modifier      = Modifier.fillMaxWidth(),
            maxLines      = 3,
            shape         = RoundedCornerShape(12.dp),
            colors        = OutlinedTextFieldDefaults.colors(
                focusedTextColor     = appColors.textPrimary,
                unfocusedTextColor   = appColors.textPrimary,
                focusedBorderColor   = appColors.accent,
                unfocusedBorderColor = appColors.outline,
                cursorColor          = appColors.accent,
            ),
        )
        // The picker appears only for two or more partners; a single partner is already selected
        // by the initial state.
        if (partners.size > 1) {
            Spacer(Modifier.height(12.dp))
            Text("Wyślij prośbę do:", color = appColors.textSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(6.dp))
            for (p in partners) {
                // Selection is matched by uid, so a different Partner instance with the same uid
                // still shows as selected.
                val isSelected = selectedPartner?.uid == p.uid
                Surface(
                    onClick  = { selectedPartner = p },
                    shape    = RoundedCornerShape(10.dp),
                    color    = if (isSelected) appColors.accent.copy(alpha = 0.1f) else appColors.surface,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)
                        .then(
                            if (isSelected) Modifier.border(2.dp, appColors.accent, RoundedCornerShape(10.dp))
                            else Modifier.border(1.dp, appColors.outline, RoundedCornerShape(10.dp))
                        ),
                ) {
                    Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(if (isSelected) Icons.Filled.Check else Icons.Filled.Person, null,
                            tint = if (isSelected) appColors.accent else appColors.inactive,
                            modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                        Text(p.name, color = appColors.textPrimary, fontSize = 14.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Disabled until a partner is selected. The typed text is passed as it stands and may be
        // an empty string.
        Button(
            onClick  = { onSubmit(selectedPartner, name) },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled  = selectedPartner != null,
            shape    = RoundedCornerShape(12.dp),
            colors   = ButtonDefaults.buttonColors(containerColor = appColors.warning),
        ) {
            Text("Wyślij prośbę", fontSize = 14.sp)
        }
    }
    Spacer(Modifier.height(12.dp))
    // Shown in every case, including when there are no partners, and it only invokes onCancel.
    Button(
        onClick  = onCancel,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape    = RoundedCornerShape(12.dp),
        colors   = ButtonDefaults.buttonColors(containerColor = appColors.surface),
    ) {
        Text("Odinstaluj", fontSize = 14.sp)
    }
}

/**
 * The free-time slider of the main choice: the balance, the minutes picked (at most sliderMax) and
 * the button that grants them. While the swipe cooldown runs the slider and button are disabled
 * and the button shows the cooldown text.
 */
@Composable
private fun mainChoiceSliderContent(
    minutes: Int,
    maxSessionMinutes: Int,
    sliderMaxMinutes: Int,
    isOpenSelectMode: Boolean,
    sliderMax: Int,
    sliderValue: Float,
    onSliderValueChange: (Float) -> Unit,
    onSliderConfirm: () -> Unit,
    showSliderActive: Boolean,
    cooldownText: String
) {
    Column(Modifier.padding(16.dp)) {
        Text("Wolny czas: $minutes min", color = appColors().textPrimary, fontWeight = FontWeight.SemiBold)
        if (maxSessionMinutes > 0) {
            Text("Najwy\u017cej $sliderMax min naraz", color = appColors().textMuted, fontSize = 12.sp)
        }
        if (sliderMax <= 0) {
            Text("Na dzi\u015b nie zosta\u0142o wolnego czasu.", color = appColors().textSecondary, fontSize = 13.sp)
            return@Column
        }
        val picked = sliderValue.roundToInt().coerceIn(0, sliderMax)
        Slider(
            value = sliderValue.coerceIn(0f, sliderMax.toFloat()),
            onValueChange = onSliderValueChange,
            valueRange = 0f..sliderMax.toFloat(),
            steps = (sliderMax - 1).coerceAtLeast(0),
            enabled = !showSliderActive
        )
        Button(
            onClick = onSliderConfirm,
            enabled = picked > 0 && !showSliderActive,
            modifier = Modifier.fillMaxWidth()
        ) { Text(if (showSliderActive) cooldownText else "Odblokuj na $picked min") }
    }
}
