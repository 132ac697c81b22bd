/*
 * Supplies the Polish labels and placeholders used on the lock-in screens. Each RowScope extension
 * emits its children into an enclosing Row, so it can only be called from a Row content lambda.
 * The caller owns click handling and layout; these functions only draw text tinted from AppTheme
 * colors.
 */
/*
 * Shows the full-screen LockInScreen and stops back navigation while it is open. It tells
 * LockInController whether the screen is visible as the activity resumes, pauses and is destroyed.
 * It opens only when a session is saved or the intent asks for setup or confirmation; otherwise it
 * closes at once.
 */
package com.renrerio.service

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.settings.FocusPrefs
import app.theme.AppTheme

class LockInActivity : ComponentActivity() {

    private val LOCK_IN_PACKAGE = "com.renrerio.lockin"
    private val LOCK_IN_APP_NAME = "Tryb skupienia"

    /**
     * Both this override and the dispatcher callback below swallow back, covering both the old and
     * new back handling.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        })

        val session = FocusPrefs.loadLockInSession(this)
        val isNewSession = intent.getBooleanExtra("setup", false)
        val confirmRequest = intent.getBooleanExtra("confirm", false)

        // With no saved session and neither extra, there is nothing to show.
        if (session == null && !isNewSession && !confirmRequest) {
            finish()
            return
        }

        setContent {
            AppTheme {
                // The setup and confirm flags count only when no session is saved; setup wins if
                // both are set.
                LockInScreen(
                    allowed = session == null && isNewSession,
                    confirm = session == null && confirmRequest && !isNewSession,
                    reason = LOCK_IN_PACKAGE,
                    title = LOCK_IN_APP_NAME,
                    onUnlocked = {
                        LockInController.stop(this@LockInActivity)
                        goHomeAndFinish()
                    },
                    onClose = {
                        finish()
                    }
                )
            }
        }
    }

    /**
     * Visibility goes false on pause as well as destroy, so a screen that is only covered is not
     * treated as showing.
     */
    override fun onPause() {
        LockInController.setActivityShowing(false)
        super.onPause()
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
    }

    /**
     * The home launch may fail silently; finish runs either way.
     */
    private fun goHomeAndFinish() {
        try {
            val homeIntent = android.content.Intent(android.content.Intent.ACTION_MAIN)
            homeIntent.addCategory(android.content.Intent.CATEGORY_HOME)
            // NEW_TASK is set so home opens in its own task.
            homeIntent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(homeIntent)
        } catch (_: Exception) {}
        finish()
    }

    override fun onResume() {
        super.onResume()
        LockInController.setActivityShowing(true)
        // Each return to the foreground clears any external grace in LockInController.
        LockInController.clearExternalGrace()
    }

    override fun onDestroy() {
        LockInController.setActivityShowing(false)
        super.onDestroy()
    }

    /** LockInScreen's onUnlocked and onClose, for the Java thunk. */
    companion object {
        @JvmStatic fun onActionClick(a: LockInActivity): Any = run { LockInController.stop(a); a.goHomeAndFinish() }
        @JvmStatic fun onSecondaryActionClick(a: LockInActivity): Any = a.finish()
    }
}

@Composable
private fun RowScope.backButton() {
    Text("Wstecz", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.retryButton() {
    Text("Spróbuj jeszcze raz", color = AppTheme.colors().buttonText)
}

@Composable
private fun RowScope.returnToTimerButton() {
    Text("Wróć do timera", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.lockBackButton() {
    Text("Wróć do blokady", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.askAiAccessButton() {
    // The icon, a 10dp gap and the label sit side by side because the enclosing Row lays them out
    // horizontally; contentDescription is null, so accessibility relies on the text.
    Icon(Icons.Filled.Face, contentDescription = null, modifier = Modifier.size(20.dp))
    Spacer(Modifier.width(10.dp))
    Text("Zapytaj AI o dostęp", fontWeight = FontWeight.SemiBold)
}

@Composable
private fun specificReasonField() {
    Text("Konkretny powód...", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.lockBackButtonAlt() {
    Text("Wróć do blokady", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.lockBackButtonExtra() {
    Text("Wróć do blokady", color = AppTheme.colors().hintText)
}

/** AskContent's two choices: the partner or the AI form opens empty (text, photo, error cleared), for the Java thunk. */
fun resetToPartnerForm(text: MutableState<String>, photo: MutableState<Uri?>, error: MutableState<String>, phase: MutableState<LockInPhase>): Any =
    openEmptyForm(text, photo, error, phase, LockInPhase.FORM_PARTNER)

fun resetToAiForm(text: MutableState<String>, photo: MutableState<Uri?>, error: MutableState<String>, phase: MutableState<LockInPhase>): Any =
    openEmptyForm(text, photo, error, phase, LockInPhase.FORM_AI)

private fun openEmptyForm(text: MutableState<String>, photo: MutableState<Uri?>, error: MutableState<String>, phase: MutableState<LockInPhase>, form: LockInPhase) {
    text.value = ""
    photo.value = null
    error.value = ""
    phase.value = form
}

/** The lock-in camera's result: the photo is kept only when taken; the external grace ends either way. */
fun onPhotoCaptured(uri: Uri?, photo: MutableState<Uri?>, success: Boolean): Any {
    LockInController.clearExternalGrace()
    if (success) photo.value = uri
    return Unit
}

/** The lock-in photo button (takePhoto): the camera when allowed, else the permission dialog; the grace opens first. */
fun requestCameraPermission(
    camera: androidx.activity.result.ActivityResultLauncher<Uri>, uri: Uri?,
    permission: androidx.activity.result.ActivityResultLauncher<String>, granted: MutableState<Boolean>,
): Any {
    LockInController.allowExternalFor(120000L)
    if (granted.value) camera.launch(uri!!) else permission.launch(android.Manifest.permission.CAMERA)
    return Unit
}

/** The camera permission's answer: stored; a grant opens the camera, a refusal ends the grace. */
fun onCameraResult(camera: androidx.activity.result.ActivityResultLauncher<Uri>, uri: Uri?, granted: MutableState<Boolean>, result: Boolean): Any {
    granted.value = result
    if (result) {
        // Posted so the grace opens after the activity has resumed from the permission dialog.
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            LockInController.allowExternalFor(120000L)
            camera.launch(uri!!)
        }
    } else {
        LockInController.clearExternalGrace()
    }
    return Unit
}

/** FocusScene's minutes setter ({ autoMinutes = it }), for the Java action. */
fun setAutoMinutes(state: androidx.compose.runtime.MutableIntState, minutes: Int): Any = run { state.intValue = minutes }

/** A partner's answer to a lock-in request: approved unlocks, denied shows the message (LockInScreen's listener). */
fun onRequestStatusChanged(
    onUnlocked: () -> Unit, deniedMessage: MutableState<String>, phase: MutableState<LockInPhase>,
    status: String, minutes: Int, message: String,
): Any {
    if (status == "approved") {
        onUnlocked()
    } else if (status == "denied") {
        deniedMessage.value = message
        phase.value = LockInPhase.DENIED
    }
    return Unit
}
