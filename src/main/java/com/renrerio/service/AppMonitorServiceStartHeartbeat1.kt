/*
 * Runs a heartbeat loop while the coroutine is active and stores the last send time in shared
 * preferences, so the six-hour spacing holds across restarts.
 */
package com.renrerio.service

import android.content.Context
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

/** Sends a heartbeat while signed in, checking hourly and sending at most once per interval. */
internal suspend fun AppMonitorService.heartbeatLoop() {
    val prefs = getSharedPreferences("filter_home", Context.MODE_PRIVATE)
    // 6 × 60 × 60 × 1000 = 21,600,000 ms.
    val intervalMs = 6 * 60 * 60 * 1000L // at most once every 6h
    while (coroutineContext.isActive) {
        val now = System.currentTimeMillis()
        // The default of 0 makes the first check after install send at once if signed in.
        val last = prefs.getLong("heartbeat_at", 0L)
        // A stored time in the future (clock moved back) also triggers a heartbeat.
        if (FirebaseManager.isSignedIn() && (now - last >= intervalMs || now < last)) {
            try {
                FirebaseManager.heartbeat()
                // The time is saved only after the heartbeat succeeds, so a failed call is retried
                // at the next hourly check.
                prefs.edit().putLong("heartbeat_at", now).apply()
            } catch (_: Exception) {
            }
        }
        // Checks hourly, so the real gap between heartbeats falls between six and about seven
        // hours.
        delay(60 * 60 * 1000L)
    }
}
