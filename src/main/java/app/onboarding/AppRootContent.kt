/*
 * Decides which screen the app opens on and starts app monitoring for signed-in users. A one-shot
 * LaunchedEffect reads sign-in state, saved preferences and debug-only preview extras, then sets
 * startRoute and onboardingDone, which the body below reads. Until startRoute is set, a centred
 * spinner is shown. A language picker takes precedence over everything whenever no language has
 * been stored. If the user is signed in and AppMonitorService is not already running, it is
 * started in the foreground with the blocked package list.
 */
package app.onboarding

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.renrerio.ui.OnboardingFlow
import app.language.LanguagePickerScreen
import app.nav.ShowScreen
import app.settings.InviteTokenStore
import app.settings.getBlockedPackages
import app.settings.getPrefs
import app.theme.AppMaterialTheme
import app.theme.AppTheme
import com.renrerio.MainActivity
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.service.AppMonitorService
import com.renrerio.service.LockScreenActivity

@Composable
fun AppRootContent(
    activity: MainActivity,
    pendingCode: String?,
    autoAction: String?,
    pairMode: Int
) {
    // Mode 0 wraps the root content in the app theme; any other mode renders the content itself.
    if (pairMode == 0) { AppMaterialTheme { AppRootContent(activity, pendingCode, autoAction, 1) }; return }
    // Null means routing is not decided yet, which selects the loading branch below.
    var startRoute by remember { mutableStateOf<String?>(null) }
    var onboardingDone by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when this composable enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        val loggedIn   = FirebaseManager.isSignedIn()
        val prefs      = activity.getPrefs()
        val nameSaved  = prefs.getBoolean("name_saved", false)
        // Preview extras are honoured only in debuggable builds, so ui_preview has no effect in
        // release builds.
        val isDebug    = (activity.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val uiPreview  = isDebug && activity.intent.getBooleanExtra("ui_preview", false)
        if (uiPreview) {
            activity.intent.getStringExtra("ui_lock")?.let {
                activity.startActivity(Intent(activity, LockScreenActivity::class.java)
                    .putExtra("blocked_package", it)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        // Any signed-in launch records onboarding_done in the filter_home preferences.
        if (loggedIn) {
            activity.getSharedPreferences("filter_home", Context.MODE_PRIVATE)
                .edit().putBoolean("onboarding_done", true).apply()
        }
        // Only a preview with ui_route "onboarding" sets this true, which routes the body to
        // OnboardingFlow.
        onboardingDone = when {
            uiPreview            -> activity.intent.getStringExtra("ui_route") == "onboarding"
            !loggedIn && pendingCode == null -> { InviteTokenStore.loadPendingToken(activity); false }
            else                 -> false
        }
        // Preview drops pendingCode so an incoming code cannot override the preview route.
        val routeArg: String?    = if (uiPreview) null else pendingCode
        // Branch order matters: signed in with code "AB12" gives "pairing_link/AB12", while signed
        // out with "AB12" stores the token and gives "invite" if the store then holds one, else
        // "auth". A preview route of "onboarding" becomes "home" because that case is shown
        // through onboardingDone.
        startRoute = when {
            uiPreview -> activity.intent.getStringExtra("ui_route")?.let {
                if (it == "onboarding") "home" else it
            } ?: "home"
            routeArg != null && loggedIn -> "pairing_link/$routeArg"
            routeArg != null && !loggedIn -> {
                InviteTokenStore.savePendingToken(activity, routeArg)
                if (InviteTokenStore.pendingToken.value != null) "invite" else "auth"
            }
            autoAction == "partner_approval" && loggedIn -> "partner_approval"
            loggedIn -> if (nameSaved) "home" else "pairing"
            else -> "auth"
        }
        FirebaseManager.isAdmin()
        // Any exception from startForegroundService is caught and ignored, so routing still
        // completes.
        if (FirebaseManager.isSignedIn()) {
            if (!AppMonitorService.isRunning()) {
                try {
                    activity.startForegroundService(
                        Intent(activity, AppMonitorService::class.java).apply {
                            action = "com.renrerio.START_MONITOR"
                            putStringArrayListExtra(
                                "blocked_packages",
                                ArrayList(activity.getBlockedPackages())
                            )
                        }
                    )
                } catch (_: Exception) {}
            }
        }
    }

    // Counts as chosen as soon as the "lang" key exists in renrerio_lang, whatever its value.
    var langSelected by remember { mutableStateOf(activity.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).contains("lang")) }

    // Checked before the route, so the picker also replaces the loading spinner.
    if (!langSelected) { LanguagePickerScreen(onLanguageSelected = { langSelected = true }); return }

    when {
        startRoute == null -> Box(Modifier.fillMaxSize().background(AppTheme.colors().background), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = AppTheme.colors().primary)
        }
        onboardingDone -> {
            // Remembered per activity so OnboardingFlow keeps the same lambda; calling it clears
            // onboardingDone and the when falls through to ShowScreen.
            val done = remember(activity) { { activity.getSharedPreferences("filter_home", Context.MODE_PRIVATE).edit().putBoolean("onboarding_done", true).apply(); onboardingDone = false } }
            OnboardingFlow(onDone = done)
        }
        else -> ShowScreen(startRoute = startRoute!!)
    }
}
