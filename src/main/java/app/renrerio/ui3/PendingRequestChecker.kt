/*
 * Polls the backend for the outcome of partner approval requests and applies each result to local
 * preferences and to Compose state that the caller owns. check() first refreshes the partner list.
 * It then reads the stored daily-reset and app-limit request ids from shared preferences, resolves
 * each id it finds through getRequestStatus and passes the status to that request's handler. An
 * approved request applies its change and clears the pending id. An expired or denied request, or
 * one the backend no longer returns, only clears the id, and any other status leaves it pending
 * for the next call.
 */
package app.renrerio.ui3

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import com.renrerio.service.AppMonitorService
import app.settings.BreakManager
import app.settings.FocusPrefs
import kotlin.coroutines.cancellation.CancellationException

/**
 * The caller owns every state holder, so writes made here recompose whatever screens read them.
 */
class PendingRequestChecker(
    val context: Context,
    val partnersState: MutableState<List<Partner>>,
    val selectedPartnerState: MutableState<Partner?>,
    val partnerSelection: MutableState<Partner?>,
    val dailyResetStatus: MutableState<String?>,
    val appLimitStatus: MutableState<String?>,
    val limitSettings: MutableIntState,
    val limitRepository: MutableFloatState,
) {

    /**
     * Suspends on network calls. Each of the three steps has its own try, so a failure in one does
     * not stop the others.
     */
    suspend fun check() {
        try {
            partnersState.value = BreakManager.refreshPartners(context)
            // With exactly one partner, that partner is preselected in both selection states. With
            // zero or several partners, the current selection is left unchanged.
            if (partnersState.value.size == 1) {
                selectedPartnerState.value = partnersState.value[0]
                partnerSelection.value = partnersState.value[0]
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Errors are ignored.
        }

        val rid = context.getSharedPreferences("renrerio_prefs", 0)
            .getString("pending_daily_reset_request", null)
        if (rid != null) {
            try {
                val status = FirebaseManager.getRequestStatus(rid)
                // A null status is treated as a request that no longer exists, so the stored id is
                // dropped.
                if (status != null) handleDailyStatus(status.first)
                else clearDailyRequest()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Errors are ignored; the pending request is kept.
            }
        }

        val rid3 = context.getSharedPreferences("renrerio_prefs", 0)
            .getString("pending_app_limit_change_request", null)
        if (rid3 != null) {
            try {
                val status = FirebaseManager.getRequestStatus(rid3)
                if (status != null) handleAppLimitStatus(status.first)
                else clearAppLimitRequest()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Errors are ignored; the pending request is kept.
            }
        }
    }

    private fun handleDailyStatus(status: String) {
        when (status) {
            "approved" -> {
                // Approval wipes the stored daily usage and every in-memory unlock, pause, grace
                // and website-tracking map in AppMonitorService, so no earlier temporary state
                // outlives the reset.
                FocusPrefs.resetAllDailyUsage(context)
                AppMonitorService.temporarilyUnlocked.clear()
                AppMonitorService.pausedUnlockRemaining.clear()
                AppMonitorService.selfUnlockGraceUntil.clear()
                AppMonitorService.temporarilyUnlockedWebsites.clear()
                AppMonitorService.pausedWebsiteRemaining.clear()
                AppMonitorService.websiteLastActiveTime.clear()
                AppMonitorService.websiteJustExpired.clear()
                FocusPrefs.getPrefs(context).edit().putString("pending_daily_reset_request", null).apply()
                dailyResetStatus.value = null
            }
            "expired", "denied" -> clearDailyRequest()
        }
    }

    private fun clearDailyRequest() {
        context.getSharedPreferences("renrerio_prefs", 0).edit().putString("pending_daily_reset_request", null).apply()
        dailyResetStatus.value = null
    }

    private fun handleAppLimitStatus(status: String) {
        when (status) {
            "approved" -> {
                // -1 means that no value is stored, while a stored 0 is still applied. For
                // example, a pending value of 45 sets daily_limit_minutes, the int state and the
                // slider to 45.
                val pending = FocusPrefs.getPrefs(context).getInt("pending_app_limit_change_value", -1)
                if (pending >= 0) {
                    FocusPrefs.getPrefs(context).edit().putInt("daily_limit_minutes", pending).apply()
                    limitSettings.intValue = pending
                    SettingsComposables.setSliderValue(limitRepository, pending)
                }
                FocusPrefs.getPrefs(context).edit().putString("pending_app_limit_change_request", null).apply()
                // Puts the stored value back to the -1 sentinel, so a later approval that arrives
                // without a new value changes nothing.
                FocusPrefs.getPrefs(context).edit().putInt("pending_app_limit_change_value", -1).apply()
                appLimitStatus.value = null
            }
            "expired", "denied" -> clearAppLimitRequest()
        }
    }

    private fun clearAppLimitRequest() {
        context.getSharedPreferences("renrerio_prefs", 0).edit().putString("pending_app_limit_change_request", null).apply()
        context.getSharedPreferences("renrerio_prefs", 0).edit().putInt("pending_app_limit_change_value", -1).apply()
        appLimitStatus.value = null
    }
}
