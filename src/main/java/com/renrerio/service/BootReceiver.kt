/*
 * On boot completion, schedules ServiceWatchdog and, when any packages are blocked, starts
 * AppMonitorService as a foreground service with the blocked package list in its intent. Other
 * broadcast actions are ignored.
 */
package com.renrerio.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.settings.getBlockedPackages

/**
 * Restarts the monitoring service after device reboot.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // Schedule the watchdog first
            ServiceWatchdog.schedule(context)
            // Then immediately start the monitor if there are blocked apps.
            val blocked = context.getBlockedPackages()
            if (blocked.isNotEmpty()) {
                try {
                    val serviceIntent = Intent(context, AppMonitorService::class.java).apply {
                        action = "com.renrerio.START_MONITOR"
                        // Copied into an ArrayList because putStringArrayListExtra takes that
                        // type.
                        putStringArrayListExtra("blocked_packages", ArrayList(blocked))
                    }
                    // A started foreground service must call startForeground soon after starting;
                    // a refused start leaves only the watchdog scheduled above.
                    context.startForegroundService(serviceIntent)
                } catch (_: Exception) {
                    // Starting a foreground service may be refused this early; ignored here.
                }
            }
        }
    }
}
