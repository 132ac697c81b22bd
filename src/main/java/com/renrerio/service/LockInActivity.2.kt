/*
 * Shows the full-screen LockInScreen and stops back navigation while it is open. It tells
 * LockInController whether the screen is visible as the activity resumes, pauses and is destroyed.
 * It opens only when a session is saved or the intent asks for setup or confirmation; otherwise it
 * closes at once.
 */
package com.renrerio.service

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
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
                    isNewSession = session == null && isNewSession,
                    confirmRequest = session == null && confirmRequest && !isNewSession,
                    lockInPackage = LOCK_IN_PACKAGE,
                    lockInAppName = LOCK_IN_APP_NAME,
                    onStopLockIn = {
                        LockInController.stop(this@LockInActivity)
                        goHomeAndFinish()
                    },
                    onFinish = {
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
}
