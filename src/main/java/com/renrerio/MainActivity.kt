package com.renrerio

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.core.BillingManager
import app.onboarding.AppRootContent

/**
 * The app's start. It reads the invite code (query parameter "t" of an invite link) and the action
 * asked for by a notification ("partner_approval") from the intent that opened it and hands both to
 * AppRootContent, which picks the first screen.
 */
class MainActivity : ComponentActivity() {
    /** Play Billing: its owned "premium" subscription sets BillingManager.premiumState; the free-limit dialog buys it. */
    var billing: BillingManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billing = BillingManager(this).also { it.connect() }
        show(intent)
    }

    override fun onDestroy() {
        billing?.end()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        show(intent)
    }

    private fun show(intent: Intent?) {
        val pendingCode = intent?.data?.getQueryParameter("t")
        val autoAction = intent?.getStringExtra(EXTRA_AUTO_ACTION)
        setContent { AppRootContent(this, pendingCode, autoAction, 0) }
    }

    companion object {
        /** Extra naming the screen a notification asks for ("partner_approval"). */
        const val EXTRA_AUTO_ACTION = "auto_action"
        @JvmField var flags: Int = 0
    }
}
