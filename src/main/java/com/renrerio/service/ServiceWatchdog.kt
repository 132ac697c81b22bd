/*
 * Restarts AppMonitorService when the system has stopped it: an inexact alarm every 15 minutes
 * delivers a broadcast here, and if the monitor is not running while apps are blocked it is
 * started again in the foreground.
 */
package com.renrerio.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.settings.getBlockedPackages

class ServiceWatchdog : BroadcastReceiver() {

    companion object {
        private const val INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES

        /** Arms (or re-arms) the repeating check; the same PendingIntent replaces an earlier one. */
        @JvmStatic
        fun schedule(context: Context) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pi = PendingIntent.getBroadcast(
                context, 0, Intent(context, ServiceWatchdog::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            am.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL_MS, INTERVAL_MS, pi,
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (AppMonitorService.isRunning()) return
        val blocked = context.getBlockedPackages()
        if (blocked.isEmpty()) return
        try {
            context.startForegroundService(
                Intent(context, AppMonitorService::class.java)
                    .setAction(AppMonitorService.ACTION_START)
                    .putStringArrayListExtra(AppMonitorService.EXTRA_BLOCKED, ArrayList(blocked))
            )
        } catch (_: Exception) {
            // A background start may be refused; the next alarm tries again.
        }
    }
}
