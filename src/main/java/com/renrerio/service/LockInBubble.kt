/*
 * The floating lock-in button shown over trigger apps ("Przycisk ⚙ nad apkami"): one tap starts
 * Lock in for the saved minutes. It is an overlay window, shown only when the setting
 * "lock_in_bubble_enabled" is on, overlays are allowed and nothing has suppressed it (a deep
 * review in progress).
 */
package com.renrerio.service

import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

object LockInBubble {

    private val main = Handler(Looper.getMainLooper())
    private var view: View? = null
    @Volatile private var suppressed = false

    fun setSuppressed(value: Boolean) { suppressed = value }

    fun show(context: Context) {
        val app = context.applicationContext
        if (suppressed || !Settings.canDrawOverlays(app)) return
        if (!app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getBoolean("lock_in_bubble_enabled", true)) return
        main.post {
            if (view != null) return@post
            val bubble = TextView(app).apply {
                text = "⚙"
                textSize = 22f
                setPadding(28, 18, 28, 18)
                setBackgroundColor(0xCC5B3FD0.toInt())
                setTextColor(0xFFFFFFFF.toInt())
                contentDescription = "Lock in"
                setOnClickListener { startLockIn(app) }
            }
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
            try {
                (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(bubble, params)
                view = bubble
            } catch (_: Exception) {}
        }
    }

    fun hide(context: Context) {
        val app = context.applicationContext
        main.post {
            val v = view ?: return@post
            view = null
            try { (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(v) } catch (_: Exception) {}
        }
    }

    /** Arms a session for the saved "lock_in_auto_minutes" (default 60) and shows the locked screen. */
    fun startLockIn(context: Context) {
        val app = context.applicationContext
        hide(app)
        val minutes = app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getInt("lock_in_auto_minutes", 60)
        LockInController.armSession(app, minutes)
        LockInController.open(app, null)
    }
}
