/*
 * Shows a full-screen block for the package, website or feed named in the launching intent,
 * records the block, and writes expiry times into AppMonitorService's shared maps according to how
 * the user leaves. onCreate reads the extras and either hands off to LockInActivity or renders
 * LockScreen with three exit callbacks. Each callback sets properlyExited before finishing, and
 * onPause and onDestroy check that flag before changing suppressUntil. setLockScreenActive is
 * toggled on resume, pause and destroy, so AppMonitorService is told whether the screen is
 * showing.
 */
package com.renrerio.service

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import app.theme.AppTheme
import tracking.BlockTracker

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
        BlockTracker.recordBlock(
            applicationContext,
            blockedWebsite ?: blockedPackage,
            if (blockedWebsite != null) null else blockedPackage
        )

        // properlyExited is set before the handoff so that onPause and onDestroy leave
        // suppressUntil untouched.
        if (LockInController.blocksApp(this, blockedPackage)) {
            properlyExited = true
            val activityIntent = Intent(this, LockInActivity::class.java).apply {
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
                    appName = displayName,
                    blockedPackage = blockedPackage,
                    blockedWebsite = blockedWebsite,
                    isUninstallAttempt = isUninstallAttempt,
                    isFeedBlock = feedBlock,
                    startState = intent.getStringExtra("start_state"),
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
                    onGoHome = {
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
        // All four extras are compared with the current intent. An identical request keeps the
        // existing screen and its state. Any difference replaces the intent and recreates the
        // activity, so onCreate runs again with the new extras.
        val samePkg = intent.getStringExtra("blocked_package") == old.getStringExtra("blocked_package")
        val sameSite = intent.getStringExtra("blocked_website") == old.getStringExtra("blocked_website")
        val sameFeed = intent.getBooleanExtra("feed_block", false) == old.getBooleanExtra("feed_block", false)
        val sameSplit = intent.getBooleanExtra("split_screen_block", false) == old.getBooleanExtra("split_screen_block", false)
        if (samePkg && sameSite && sameFeed && sameSplit) return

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
}
