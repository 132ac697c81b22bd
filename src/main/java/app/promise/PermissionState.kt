package app.promise

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The accessibility-permission request of onboarding: opens the system settings page. */
object PermissionState {
    /** True from the request until the screen comes back and resets it. */
    @JvmField
    val requestInProgress: MutableState<Boolean> = mutableStateOf(false)

    @JvmStatic
    fun requestPermission(context: Context) {
        requestInProgress.value = true
        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
