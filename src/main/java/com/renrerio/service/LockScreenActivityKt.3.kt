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
package com.renrerio.service

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.renrerio.ai.AiUnlockForm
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
 * optional swipe gate above the state content. Every unlock result, whether a free-time amount or
 * an AI result, goes out through onCameraChoice typed as Any, and leaving the screen goes through
 * onClose.
 */
@Composable
fun LockScreen(
    blockedName: String,
    blockedPackage: String,
    blockedUrl: String? = null,
    blockedForUninstall: Boolean = false,
    feedLockOnly: Boolean = false,
    unlockType: String? = null,
    onCameraChoice: (Any) -> Unit,
    onClose: () -> Unit,
    onUninstallSelected: () -> Unit = {}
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

    var questionnaireText by remember { mutableStateOf("") }
    var selfiePreviewUri by remember { mutableStateOf<Uri?>(null) }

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
    var state by remember { mutableStateOf(initialState) }

    // Cleared before the duration picker and before submitting; the ERROR state shows whatever
    // text is stored here.
    var requestMessage by remember { mutableStateOf("") }
    var requestIds by remember { mutableStateOf<List<String>>(emptyList()) }
    var partnersList by remember { mutableStateOf<List<Partner>>(emptyList()) }
    // Partners chosen for the current request; the pickers toggle entries here, and the submitting
    // and waiting states list their names.
    var partnerSelection by remember { mutableStateOf<List<Partner>>(emptyList()) }

    // The requested unlock length in minutes; it starts at 15 and is shown again while waiting.
    var pickerMinutes by remember { mutableIntStateOf(15) }
    var partnerMessage by remember { mutableStateOf("") }
    // Starts from canUseCamera and is replaced by the result of the permission request, which
    // decides whether the selfie button opens the camera or asks for permission first.
    var hasCamera by remember { mutableStateOf(canUseCamera(context)) }

    // Websites and apps keep separate base free-time balances; the balance chosen here is passed
    // to the main content and sent through onCameraChoice.
    var freeTimeBalance by remember {
        mutableIntStateOf(
            if (isWebsiteBlock) FocusPrefs.getWebsiteBaseFreeTime(context)
            else FocusPrefs.getBaseFreeTime(context)
        )
    }
    // The main content's slider position is kept here, so it survives recomposition but belongs
    // only to this screen instance.
    var swipeSliderPosition by remember { mutableFloatStateOf(0f) }
    var waitingUpdates by remember { mutableStateOf<List<String>>(emptyList()) }
    var waitingNote by remember { mutableStateOf("") }

    // Load partners on first composition
    LaunchedEffect(Unit) {
        // Fetched once per screen. On failure the list stays empty, and every check of
        // partnersList.isNotEmpty() then hides or disables the partner options.
        try {
            partnersList = FirebaseManager.getPartners()
        } catch (e: Exception) {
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
            onDispose { }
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
                    sliderActive,
                    swipeCooldownEnabledPref,
                    { swipeFingerDown = it },
                    { swipeMoveTick++ }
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
                        { onCameraChoice(freeTimeBalance) },
                        { state = LockState.AI_FORM },
                        partnersList.isNotEmpty(),
                        onUninstallSelected,
                        !isPaidBuild,
                        { state = LockState.FORM },
                        cooldownRemaining,
                        chunkSize,
                        cooldownSec,
                        swipeCooldownEnabled,
                        swipeCooldownEnabledPref,
                        { onCameraChoice(it) },
                        blockedName,
                        onPurchaseUnlock
                    )
                }

                LockState.AI_FORM -> {
                    // For a feed-only lock, the AI form names the feed inside the app rather than
                    // the app itself.
                    val aiFormTitle = if (feedLockOnly) "feed w apce $blockedName" else blockedName
                    // Approval moves to APPROVED before the result goes out through
                    // onCameraChoice; a partner message from the AI flow is shown on the approved
                    // or denied screen.
                    AiUnlockForm(
                        aiFormTitle,
                        onApprove = { result ->
                            state = LockState.APPROVED
                            onCameraChoice(result)
                        },
                        onPartnerMessage = { partnerMessage = it },
                        onBack = { state = LockState.MAIN }
                    )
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
                            // The form goes on only with a non-blank answer or a captured selfie;
                            // otherwise the tap does nothing.
                            if (questionnaireText.isNotBlank() || selfiePreviewUri != null) {
                                requestMessage = ""
                                state = LockState.PICKING_DURATION
                            }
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
                        { pickerMinutes = it },
                        { state = LockState.PICKING_PARTNER },
                        { state = LockState.FORM }
                    )
                }

                LockState.PICKING_PARTNER -> {
                    // Partners are toggled by membership, so tapping a chosen partner removes it
                    // and tapping another adds it; continuing moves to SUBMITTING.
                    MultiPartnerPickerContent(
                        partnersList,
                        partnerSelection,
                        { partner ->
                            partnerSelection =
                                if (partner in partnerSelection) partnerSelection - partner
                                else partnerSelection + partner
                        },
                        { state = LockState.SUBMITTING },
                        { state = LockState.PICKING_DURATION }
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
                    // The error screen shows requestMessage; retrying returns to the form, keeping
                    // the answer and selfie already entered.
                    val errorMessage = requestMessage
                    Text(errorMessage, color = LockAlert, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(16.dp))
                    OutlinedButton(
                        onClick = { state = LockState.FORM },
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
                        onClose,
                        onUninstallSelected,
                        cooldownRemaining,
                        !isPaidBuild,
                        { state = LockState.AI_FORM }
                    )
                }

                LockState.UNINSTALL_BLOCK -> {
                    // The chosen partner and message are not used here; the callback only clears
                    // requestMessage and switches to the submitting spinner.
                    UninstallBlockContent(
                        partnersList,
                        { _: Partner, _: String ->
                            requestMessage = ""
                            state = LockState.SUBMITTING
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
