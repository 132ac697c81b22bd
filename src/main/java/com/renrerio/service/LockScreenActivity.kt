/*
 * Supplies the Polish labels, placeholders and icon-with-text button content for the lock screen's
 * flows. These flows cover going back or retrying, locking the whole phone, asking a partner to
 * unlock, returning home, and the uninstall-blocked notice with its uninstall request. Every piece
 * reads its colors from AppTheme when composed. RowScope extensions must be called inside a Row
 * content lambda, while the field placeholders and the info column can go in any composable.
 */
package com.renrerio.service

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import app.settings.ProgressTracker
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun writeReasonField() {
    // This placeholder is set to 13sp, while most other hint labels here keep the Text default
    // size.
    Text("Napisz...", color = AppTheme.colors().hintText, fontSize = 13.sp)
}

@Composable
private fun RowScope.backButton() {
    Text("Wstecz", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.retryOutlinedButton() {
    Text("Spróbuj ponownie", color = AppTheme.colors().buttonText)
}

@Composable
private fun RowScope.blockPhoneButton() {
    // The icon is 18dp with an 8dp gap, unlike the 20dp icon and 10dp gap on the lock-in screen;
    // lockInPhoneButton reuses the same Icons.Filled.Lock icon.
    Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Zablokuj cały telefon", fontWeight = FontWeight.SemiBold)
}

@Composable
private fun RowScope.backButtonAlt() {
    Text("Wstecz", color = AppTheme.colors().hintText)
}

@Composable
private fun uninstallInfoContent() {
    // Padding of 20dp surrounds both texts; horizontalAlignment CenterHorizontally positions each child
    // across the column's width, while textAlign = Center centers the wrapped lines within each
    // Text.
    Column(
        modifier            = Modifier.padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "Nie można odinstalować RenreRio.",
            color = AppTheme.colors().titleText,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // Column stacks its children vertically, so this 8dp Spacer sets the gap between the 16sp
        // title and the 13sp body.
        Spacer(Modifier.height(8.dp))
        // The two literals are joined with + into one string. The 20sp lineHeight gives the 13sp
        // body extra room between wrapped lines, about 1.54 times the font size (20 / 13).
        Text(
            "Aplikacja jest chroniona przed odinstalowaniem. " +
            "Jeśli naprawdę chcesz ją usunąć, musisz poprosić o zgodę partnera.",
            color      = AppTheme.colors().bodyText,
            fontSize   = 13.sp,
            textAlign  = TextAlign.Center,
            lineHeight = 20.sp
        )
    }
}

@Composable
private fun RowScope.closeButton() {
    // Close uses the buttonText color and the FontWeight.Medium weight, while both Cancel variants use
    // hintText with the default weight.
    Text("Zamknij", color = AppTheme.colors().buttonText, fontWeight = FontWeight.Medium)
}

@Composable
private fun RowScope.cancelButtonAlt() {
    Text("Anuluj", color = AppTheme.colors().hintText)
}

@Composable
private fun uninstallReasonField() {
    Text(
        "Dlaczego chcesz odinstalowac? (opcjonalnie)",
        color    = AppTheme.colors().hintText,
        fontSize = 13.sp
    )
}

@Composable
private fun RowScope.cancelButton() {
    Text("Anuluj", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.returnHomeButton() {
    Text("Wróć do ekranu głównego", color = AppTheme.colors().buttonText)
}

@Composable
private fun RowScope.returnHomeButtonAlt() {
    Text("Wróć do ekranu głównego", color = AppTheme.colors().buttonText)
}

@Composable
private fun RowScope.backButtonExtra() {
    Text("Wstecz", color = AppTheme.colors().hintText)
}

@Composable
private fun unlockReasonField() {
    Text("Dlaczego chcesz odblokować?", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.askPartnerUnlockButton() {
    // contentDescription is null on every icon in this file, so screen readers announce only the
    // adjacent Text.
    Icon(Icons.Filled.Person, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Poproś partnera o odblokowanie", fontWeight = FontWeight.SemiBold)
}

@Composable
internal fun RowScope.lockInPhoneButton() {
    Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Zablokuj cały telefon (Lock in)", fontWeight = FontWeight.SemiBold)
}

@Composable
private fun RowScope.returnHomeIconButton() {
    // Only the two return-home icon variants tint the icon explicitly with buttonText, so icon and
    // label share one color; the other icons keep the Icon default tint.
    Icon(
        Icons.Filled.Home,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = AppTheme.colors().buttonText
    )
    Spacer(Modifier.width(8.dp))
    Text("Wróć do ekranu głównego", color = AppTheme.colors().buttonText, fontWeight = FontWeight.Medium)
}

@Composable
private fun RowScope.returnHomeIconButtonAlt() {
    Icon(
        Icons.Filled.Home,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = AppTheme.colors().buttonText
    )
    Spacer(Modifier.width(8.dp))
    Text("Wróć do ekranu głównego", color = AppTheme.colors().buttonText, fontWeight = FontWeight.Medium)
}

@Composable
private fun RowScope.sendUninstallRequestButton() {
    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Wyślij prośbę o odinstalowanie", fontWeight = FontWeight.SemiBold)
}

/*
 * Shows a full-screen block for the package, website or feed named in the launching intent,
 * records the block, and writes expiry times into AppMonitorService's shared maps according to how
 * the user leaves. onCreate reads the extras and either hands off to LockInActivity or renders
 * LockScreen with three exit callbacks. Each callback sets properlyExited before finishing, and
 * onPause and onDestroy check that flag before changing suppressUntil. setLockScreenActive is
 * toggled on resume, pause and destroy, so AppMonitorService is told whether the screen is
 * showing.
 */
class LockScreenActivity : ComponentActivity() {

    private var blockedPackage: String = ""
    private var blockedWebsite: String? = null
    private var isUninstallAttempt = false
    private var feedBlock = false

    // Set when the screen is left through one of its own actions
    private var properlyExited = false

    // Back is blocked while the lock screen is shown
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Block back button to prevent escaping
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Ignore back presses
            }
        })

        // No transition animation
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)

        // Without a blocked_package extra the activity finishes before anything is recorded or
        // shown.
        blockedPackage = intent.getStringExtra("blocked_package") ?: run {
            finish()
            return
        }
        blockedWebsite = intent.getStringExtra("blocked_website")
        isUninstallAttempt = intent.getBooleanExtra("uninstall_attempt", false)
        feedBlock = intent.getBooleanExtra("feed_block", false)

        // The first argument is the website when one is present, otherwise the package; the
        // package goes second only for app blocks, so a website block passes the site and null.
        ProgressTracker.recordBlock(
            applicationContext,
            blockedWebsite ?: blockedPackage,
            if (blockedWebsite != null) null else blockedPackage
        )

        // properlyExited is set before the handoff so that onPause and onDestroy leave
        // suppressUntil untouched.
        if (LockInController.blocksApp(this, blockedPackage)) {
            properlyExited = true
            val activityIntent = Intent().setClassName(this, "com.renrerio.service.LockInActivity").apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
            }
            startActivity(activityIntent)
            finish()
            return
        }

        // Mark the lock screen as shown
        AppMonitorService.setLockScreenActive(true)

        // Name precedence is uninstall attempt (a fixed label), then the website, then the
        // PackageManager label. If the lookup throws, for example because the package is not
        // installed, the raw package name is used.
        val displayName = if (isUninstallAttempt) {
            "ScrollFee"
        } else if (blockedWebsite != null) {
            blockedWebsite!!
        } else {
            try {
                val appInfo = packageManager.getApplicationInfo(blockedPackage, 0)
                packageManager.getApplicationLabel(appInfo).toString()
            } catch (e: Exception) {
                blockedPackage
            }
        }

        setContent {
            AppTheme {
                LockScreen(
                    blockedName = displayName,
                    blockedPackage = blockedPackage,
                    blockedUrl = blockedWebsite,
                    blockedForUninstall = isUninstallAttempt,
                    feedLockOnly = feedBlock,
                    unlockType = intent.getStringExtra("start_state"),
                    onUnlocked = { durationMillis ->
                        properlyExited = true
                        val now = System.currentTimeMillis()
                        AppMonitorService.suppressUntil.remove(blockedPackage)
                        if (feedBlock) {
                            // Expiries are absolute epoch millis: with now at 1,000,000 and a
                            // 600,000 duration, the stored value is 1,600,000. Feed, website and
                            // app unlocks are kept in separate maps, and any pending suppression
                            // for the package has already been removed above.
                            AppMonitorService.temporarilyUnlockedFeed[blockedPackage] = now + durationMillis
                        } else if (blockedWebsite != null) {
                            AppMonitorService.temporarilyUnlockedWebsites[blockedWebsite!!] = now + durationMillis
                            AppMonitorService.websiteJustExpired.remove(blockedWebsite!!)
                        } else {
                            AppMonitorService.temporarilyUnlocked[blockedPackage] = now + durationMillis
                            // App unlocks also get a 3-second grace entry keyed by the package.
                            AppMonitorService.selfUnlockGraceUntil[blockedPackage] = now + 3_000
                        }
                        finish()
                    },
                    onClose = {
                        properlyExited = true
                        // Suppress blocking this package briefly while going home
                        AppMonitorService.suppressUntil[blockedPackage] = System.currentTimeMillis() + 2_000
                        val homeIntent = Intent(Intent.ACTION_MAIN).apply {
                            addCategory(Intent.CATEGORY_HOME)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        startActivity(homeIntent)
                        finish()
                    },
                    onStartNow = {
                        properlyExited = true
                        LockInController.requestStart(this@LockScreenActivity)
                        finish()
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        AppMonitorService.setLockScreenActive(false)
        // If the activity goes away without one of the screen's actions, it leaves a 500 ms
        // suppression for the package.
        if (!properlyExited) {
            // Suppress blocking this package for 500 ms
            AppMonitorService.suppressUntil[blockedPackage] = System.currentTimeMillis() + 500
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val old = getIntent()
        // All six extras are compared with the current intent. An identical request keeps the
        // existing screen and its state. Any difference replaces the intent and recreates the
        // activity, so onCreate runs again with the new extras.
        val samePkg = intent.getStringExtra("blocked_package") == old.getStringExtra("blocked_package")
        val sameSite = intent.getStringExtra("blocked_website") == old.getStringExtra("blocked_website")
        val sameFeed = intent.getBooleanExtra("feed_block", false) == old.getBooleanExtra("feed_block", false)
        val sameSplit = intent.getBooleanExtra("split_screen_block", false) == old.getBooleanExtra("split_screen_block", false)
        val sameUninstall = intent.getBooleanExtra("uninstall_attempt", false) == old.getBooleanExtra("uninstall_attempt", false)
        val sameStart = intent.getStringExtra("start_state") == old.getStringExtra("start_state")
        if (samePkg && sameSite && sameFeed && sameSplit && sameUninstall && sameStart) return

        setIntent(intent)
        recreate()
    }

    override fun onPause() {
        // Mark as no longer shown; clear the suppression unless left through one of the screen's actions
        AppMonitorService.setLockScreenActive(false)
        // A pause without a proper exit drops the suppression entry, so a pause followed by
        // destroy leaves only the 500 ms entry written in onDestroy.
        if (!properlyExited) {
            AppMonitorService.suppressUntil.remove(blockedPackage)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restores the active flag that onPause cleared, so returning to the screen marks it as
        // shown again.
        AppMonitorService.setLockScreenActive(true)
    }

    /** The block screen's exits (LockScreen's onClose and onStartNow), for the Java actions. */
    companion object {
        @JvmStatic fun goHome(a: LockScreenActivity): Any = a.run {
            properlyExited = true
            AppMonitorService.suppressUntil[blockedPackage] = System.currentTimeMillis() + 2_000
            startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }
        @JvmStatic fun startLockIn(a: LockScreenActivity): Any = a.run { properlyExited = true; LockInController.requestStart(a); finish() }
    }
}

/*
 * Holds helpers for the lock screen: a camera-availability check and two send handlers. The
 * uninstall handler forwards the selected partner with a trimmed reason. The unlock handler
 * launches one coroutine that creates a request for each partner in turn and reports either every
 * id or one error.
 */
// ─── EKRAN BLOKU DEZINSTALACJI ────────────────────────────────────────────────

// Send handler of the uninstall block screen: forwards the chosen partner and the trimmed reason.
private fun sendUninstallRequest(
    selectedPartner: MutableState<Partner?>,
    onSend: (Partner, String) -> Unit,
    reason: MutableState<String>
) {
    val partner = selectedPartner.value
    // With no partner selected, nothing is sent and onSend is not called.
    if (partner != null) {
        onSend(partner, reason.value.trim())
    }
}

// Creates one unlock request per partner and reports the collected request ids,
// or an error message if any request fails.
internal fun sendRequest(
    scope: CoroutineScope,
    blockedPackage: String,
    appName: String,
    reason: String,
    photoUri: Uri?,
    partners: List<Partner>,
    requestedDuration: Int,
    context: Context,
    onRequestIds: (List<String>) -> Unit,
    onError: (String) -> Unit
) {
    scope.launch {
        try {
            // Requests are created one after another in partner order. The first failure stops the
            // loop, and ids already created are never reported.
            val ids = partners.map { partner ->
                FirebaseManager.createUnlockRequest(
                    blockedPackage,
                    appName,
                    reason,
                    photoUri,
                    partner.uid,
                    requestedDuration,
                    context
                )
            }
            // Reached only when every request succeeded. An empty partner list reports an empty
            // list.
            onRequestIds(ids)
        } catch (e: Exception) {
            onError("Błąd: ${e.message ?: e.javaClass.simpleName}")
        }
    }
}

/** The selfie camera's result: a failed retake keeps the earlier selfie. */
fun LockScreenForUri(uri: Uri?, selfie: MutableState<Uri?>, success: Boolean): Any {
    if (success) selfie.value = uri
    return Unit
}

/** The selfie button and the camera permission's answer (onTakeSelfie, onCameraPermissionResult). */
fun launchSelfie(
    camera: androidx.activity.result.ActivityResultLauncher<Uri>, uri: Uri?,
    permission: androidx.activity.result.ActivityResultLauncher<String>, granted: MutableState<Boolean>,
): Any = onTakeSelfie(camera, uri, permission, granted)

fun onSelfieResult(camera: androidx.activity.result.ActivityResultLauncher<Uri>, uri: Uri?, granted: MutableState<Boolean>, result: Boolean): Any =
    onCameraPermissionResult(camera, uri, granted, result)

/** The swipe track's measured width (onSizeChanged) and the duration picker's choice (onDurationSelected). */
fun swipeCooldownAction(state: androidx.compose.runtime.MutableIntState, size: Any): Any = run { state.intValue = (size as androidx.compose.ui.unit.IntSize).width }

fun updateLockScreenCounter(state: androidx.compose.runtime.MutableIntState, minutes: Int): Any = run { state.intValue = minutes }

/** The swipe handle's offset (dragOffsetPx) and the free-time slider's setter (updateSliderValue). */
fun swipeCooldownOffset(state: androidx.compose.runtime.MutableFloatState, density: androidx.compose.ui.unit.Density): Any =
    androidx.compose.ui.unit.IntOffset(Math.round(state.floatValue), 0)

fun sliderValueChanged(state: androidx.compose.runtime.MutableFloatState, value: Float): Any = run { state.floatValue = value }

/** A partner's answer to a block-screen request (onRequestStatus). */
fun lockScreenStatus(
    onApproved: (Long) -> Unit, partnerMessage: MutableState<String>, lockState: MutableState<LockState>,
    status: String, minutes: Int, message: String,
): Any = onRequestStatus(onApproved, partnerMessage, lockState, status, minutes, message)
