/*
 * The "Blokowanie" block of the settings list: the daily limit (opens the limits sheet) and the
 * protection service state (starts the monitor service when it is not running, and asks for the
 * uninstall-protection device admin while it is not active).
 */
package app.renrerio.blocking

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Timer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.renrerio.ui3.SettingsComponents
import app.theme.AppTheme
import com.renrerio.service.AppMonitorService
import com.renrerio.service.RenreRioDeviceAdmin

@Composable
fun ColumnScope.SettingsDeepLinkHost(
    dailyLimit: MutableIntState,
    showLimitsSheet: MutableState<Boolean>,
    serviceRunning: MutableState<Boolean>,
    context: Context,
) {
    SettingsComponents.settingsRow(
        Icons.Filled.Timer, AppTheme.colors().accent, "Dzienny limit", "${dailyLimit.intValue} min",
        onClick = { showLimitsSheet.value = true },
    )
    SettingsComponents.divider()
    SettingsComponents.settingsRow(
        Icons.Filled.Shield,
        if (serviceRunning.value) AppTheme.colors().success else AppTheme.colors().warning,
        "Ochrona",
        if (serviceRunning.value) "Działa" else "Wyłączona. Dotknij, aby włączyć",
        onClick = {
            if (!serviceRunning.value) {
                try {
                    context.startForegroundService(Intent(context, AppMonitorService::class.java).setAction("com.renrerio.START_MONITOR"))
                } catch (e: Exception) {
                }
                serviceRunning.value = AppMonitorService.isRunning()
            }
            // Uninstall protection: the system asks the user to activate RenreRioDeviceAdmin.
            val admin = ComponentName(context, RenreRioDeviceAdmin::class.java)
            if (context.getSystemService(DevicePolicyManager::class.java)?.isAdminActive(admin) == false) {
                context.startActivity(Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin))
            }
        },
    )
}
