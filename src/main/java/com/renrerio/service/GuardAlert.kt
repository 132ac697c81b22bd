/*
 * Sends a translated protection-off alert (kind "paid": a paid-unlock notice) through
 * FirebaseManager, at most once per kind every ten minutes.
 */
package com.renrerio.service

import android.content.Context
import app.lang.Translations
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Alarm o grzebaniu w ochronie, wysyłany przez FirebaseManager.
 * Debounce — 10 min per rodzaj zdarzenia.
 */
object GuardAlert {
    // Wyłącznik alarmów.
    private val enabled: Boolean = true
    private const val GAP_MS = 10 * 60_000L

    fun send(context: Context, kind: String, text: String) {
        if (!enabled) return
        val app = context.applicationContext
        val now = System.currentTimeMillis()
        val prefs = app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        // With no stored time the default is 0, so the first alert of a kind always passes. After
        // that, a send at time t blocks that kind until t + 600000 ms.
        if (now - prefs.getLong("guard_alert_at_$kind", 0L) < GAP_MS) return
        // The timestamp is saved before the network call, so a send that fails still blocks that
        // kind for the full gap.
        prefs.edit().putLong("guard_alert_at_$kind", now).apply()
        val msg = Translations.translate(text)
        // The call runs on IO in a new scope, so send returns at once, and any failure is dropped.
        CoroutineScope(Dispatchers.IO).launch {
            try { if (kind == "paid") FirebaseManager.notifySymeVan(msg) else FirebaseManager.notifyProtectionOff(msg) } catch (_: Exception) {}
        }
    }
}
