/*
 * Supplies Compose content lambdas for settings screens, chosen by kind. Kind 1 wraps the kind-0
 * bubble toggle row in an FGCard. Kind 2 handles the answer to a pending daily-limit reset
 * request. Any other kind draws a rounded surface with the app version. The single Any? state
 * means different things per kind: a Boolean for the switch, a value set to null after a reset
 * answer, and whatever AppVersionSection expects otherwise. Only kind 2 reads the invoke
 * parameters.
 */
package app.lockin.trigger

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.FGCard
import app.detox.AppVersionSection
import app.settings.FocusPrefs
import app.lang.Translations
import app.theme.AppTheme
import com.renrerio.service.AppMonitorService

class SettingsContent(
    private val context: Context,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Przycisk ⚙ nad apkami", fontSize = 15.sp, fontWeight = O0.A_2.h, color = AppTheme.colors().textPrimary)
                        Text(
                            "Pływający przycisk nad apkami z listy niżej: jedno dotknięcie i zaczyna się Lock in",
                            fontSize = 12.sp,
                            color = AppTheme.colors().textSecondary,
                            lineHeight = 17.sp,
                        )
                    }
                    Switch(
                        checked = state.value as Boolean,
                        onCheckedChange = { on ->
                            state.value = on
                            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                                .edit().putBoolean("lock_in_bubble_enabled", on).apply()
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = AppTheme.colors().onAccent,
                            checkedTrackColor = AppTheme.colors().accent,
                        ),
                    )
                }
                return Unit
            }
            1 -> {
                FGCard(content = SettingsContent(context, state, 0))
                return Unit
            }
            2 -> {
                // p1 and p3 must both be non-null Strings, holding the status and the partner's
                // message; p2 is ignored.
                val status = (p1 as String)
                val message = (p3 as String)
                if (status == "approved") {
                    // After the daily usage reset, every unlock, pause, grace and website map held
                    // in AppMonitorService is emptied.
                    FocusPrefs.resetDailyUsage(context)
                    AppMonitorService.temporarilyUnlocked.clear()
                    AppMonitorService.pausedUnlockRemaining.clear()
                    AppMonitorService.selfUnlockGraceUntil.clear()
                    AppMonitorService.temporarilyUnlockedWebsites.clear()
                    AppMonitorService.pausedWebsiteRemaining.clear()
                    AppMonitorService.websiteLastActiveTime.clear()
                    AppMonitorService.websiteJustExpired.clear()
                    // Both branches write null to pending_daily_reset_request and then set state
                    // to null.
                    FocusPrefs.prefs(context).edit()
                        .putString("pending_daily_reset_request", null).apply()
                    state.value = null
                    Toast.makeText(
                        context,
                        Translations.translate("Partner zatwierdził reset. Limit dzienny wyzerowany."),
                        Toast.LENGTH_LONG,
                    ).show()
                } else if (status == "denied") {
                    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                        .edit().putString("pending_daily_reset_request", null).apply()
                    state.value = null
                    // A blank message falls back to the generic denial text; otherwise the
                    // partner's message is appended.
                    Toast.makeText(context, if (message.isNotBlank()) "Partner odrzucił: $message" else "Partner odrzucił reset limitu", Toast.LENGTH_LONG).show()
                }
                return Unit
            }
            else -> {
                // versionName may itself be null, which is why appVersion is nullable.
                var appVersion: String? = "?"
                try {
                    appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                } catch (e: Exception) {
                    // keeps "?" when the version can't be read
                }
                // AppVersionSection gets the same state, with kind 1, as the surface content.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = AppTheme.colors().cardBackground,
                    content = AppVersionSection(appVersion, state, 1),
                )
                return Unit
            }
        }
    }
}
