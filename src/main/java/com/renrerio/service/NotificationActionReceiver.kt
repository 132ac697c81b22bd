/*
 * Handles the approve and deny buttons on a request notification. It reads the request id,
 * notification id and duration from the intent, dismisses the notification, and passes the
 * decision to FirebaseManager on a background coroutine. goAsync keeps the broadcast alive while
 * that call runs, and every path must call finish on the pending result exactly once. A toast on
 * the main thread reports the outcome.
 */
package com.renrerio.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.lang.Translations
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class NotificationActionReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "NotifActionReceiver"
        const val ACTION_APPROVE = "com.renrerio.ACTION_APPROVE"
        const val ACTION_DENY = "com.renrerio.ACTION_DENY"
        const val EXTRA_REQUEST_ID = "request_id"
        const val EXTRA_NOTIFICATION_ID = "notification_id"
        const val EXTRA_DURATION = "duration_minutes"
    }

    // Use a SupervisorJob so individual coroutine failures don't cancel others
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent) {
        // Without a request id nothing happens, not even the dismissal; this return comes before
        // goAsync, so no pending result is left open.
        val requestId = intent.getStringExtra(EXTRA_REQUEST_ID) ?: return
        // A missing id falls back to 0, so cancel then targets notification 0.
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0)
        // Defaults to 15 minutes when the extra is absent; 0 is a real value and selects the
        // removal message below.
        val durationMinutes = intent.getIntExtra(EXTRA_DURATION, 15)

        // Dismiss notification immediately
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(notificationId)

        // From here on, each branch of the when must reach finish, either in finally or directly.
        val pendingResult = goAsync()

        when (intent.action) {
            ACTION_DENY -> {
                Log.d(TAG, "Denying request $requestId")
                scope.launch {
                    try {
                        // Stay within the broadcast's time budget
                        withTimeout(9000L) {
                            // A timeout throws TimeoutCancellationException, which is an
                            // Exception, so it lands in the catch and shows the error toast.
                            FirebaseManager.denyRequest(requestId)
                        }
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, Translations.translate("Prośba odrzucona"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to deny", e)
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, Translations.translate("Błąd: ${e.message ?: e.javaClass.simpleName}"), Toast.LENGTH_SHORT).show()
                        }
                    } finally {
                        // Runs after the toast call returns, so the broadcast stays alive until
                        // the user has been told the outcome.
                        pendingResult.finish()
                    }
                }
            }
            ACTION_APPROVE -> {
                Log.d(TAG, "Approving request $requestId for $durationMinutes min")
                scope.launch {
                    try {
                        // Stay within the broadcast's time budget
                        withTimeout(9000L) {
                            FirebaseManager.approveRequest(requestId, durationMinutes)
                        }
                        // With durationMinutes 0 the removal text is chosen; with 30 the text
                        // embeds 30.
                        val msg = Translations.translate(
                            if (durationMinutes == 0) "Blokada usunieta" else "Odblokowano na $durationMinutes min"
                        )
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to approve", e)
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, Translations.translate("Błąd: ${e.message ?: e.javaClass.simpleName}"), Toast.LENGTH_SHORT).show()
                        }
                    } finally {
                        pendingResult.finish()
                    }
                }
            }
            else -> pendingResult.finish()
        }
    }
}
