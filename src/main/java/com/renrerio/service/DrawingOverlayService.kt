/*
 * Runs a foreground service that covers the screen with a DrawingView so the user can mark areas
 * of a target app, then stores them as an OverlayRule for that package. Starting it lifts the
 * app's block through AppMonitorService.temporarilyUnlocked and arms a five-minute auto-stop.
 * Every exit path ends in stopSelf, and onDestroy then removes the unlock entries and the overlay.
 * The notification channel is created in onCreate, before onStartCommand posts the foreground
 * notification that uses it.
 */
package com.renrerio.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import com.renrerio.data.model.OverlayRect
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast
import com.renrerio.MainActivity
import com.renrerio.R
import com.renrerio.data.model.OverlayRule
import app.lang.Translations
import app.settings.FocusPrefs

class DrawingOverlayService : Service() {

    private lateinit var windowManager: WindowManager
    private var drawingView: DrawingView? = null
    private val handler = Handler(Looper.getMainLooper())
    private val autoStop = Runnable { stopSelf() }

    companion object {
        const val ACTION_START = "com.renrerio.DRAWING_START"
        const val EXTRA_PACKAGE = "target_package"
        const val EXTRA_APP_NAME = "target_app_name"
        /**
         * Package currently being drawn on, readable from other threads; only this service writes
         * it, and it is cleared on destroy.
         */
        @Volatile var activeTargetPackage: String? = null
            private set
        private const val CHANNEL_ID = "renrerio_drawing"
        private const val NOTIF_ID = 9001
        private const val DRAWING_MAX_MS = 5 * 60 * 1000L // automatyczny reset po 5 min
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without a package extra the command returns before going to the foreground, and
        // START_NOT_STICKY keeps the system from restarting the service later.
        val pkg = intent?.getStringExtra(EXTRA_PACKAGE) ?: return START_NOT_STICKY
        val name = intent.getStringExtra(EXTRA_APP_NAME) ?: pkg
        activeTargetPackage?.takeIf { it != pkg }?.let {
            AppMonitorService.temporarilyUnlocked.remove(it)
            AppMonitorService.pausedUnlockRemaining.remove(it)
            AppMonitorService.selfUnlockGraceUntil.remove(it)
        }
        activeTargetPackage = pkg
        // Wstrzymaj blokadę aplikacji na czas trybu rysowania.
        AppMonitorService.temporarilyUnlocked[pkg] = System.currentTimeMillis() + DRAWING_MAX_MS
        // Drawing mode gwarantowany max 5 min — potem auto-reset.
        handler.removeCallbacks(autoStop)
        // The earlier timer was removed just before, so a repeated start restarts the five-minute
        // window instead of ending at the first deadline.
        handler.postDelayed(autoStop, DRAWING_MAX_MS)
        startForeground(NOTIF_ID, buildNotification())
        showDrawingOverlay(pkg, name)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(autoStop)
        // Clearing all three unlock maps for the package restores its blocking as soon as drawing
        // mode ends, even before the five minutes pass.
        activeTargetPackage?.let {
            // Zdejmij odblokowanie nadane na czas trybu rysowania.
            AppMonitorService.temporarilyUnlocked.remove(it)
            AppMonitorService.pausedUnlockRemaining.remove(it)
            AppMonitorService.selfUnlockGraceUntil.remove(it)
        }
        activeTargetPackage = null
        removeDrawingView()
        super.onDestroy()
    }

    private fun showDrawingOverlay(pkg: String, appName: String) {
        // Any previous overlay is removed first, so a repeated start replaces it rather than
        // stacking windows.
        removeDrawingView()
        if (!Settings.canDrawOverlays(this)) { stopSelf(); return }

        val type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                // With no FLAG_NOT_TOUCHABLE the full-screen overlay takes the touches used for
                // drawing, while NOT_FOCUSABLE leaves key input to the app below.
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS

        val lp = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            type,
            flags,
            PixelFormat.TRANSLUCENT
        )

        // Confirmed rectangles go to onRectsSelected; the other callback cancels by stopping the
        // service.
        val view = DrawingView(
            this,
            appName,
            { rects -> onRectsSelected(pkg, appName, rects) },
            { stopSelf() },
        )
        drawingView = view

        try {
            windowManager.addView(view, lp)
        } catch (e: Exception) {
            drawingView = null
            stopSelf()
        }
    }

    private fun removeDrawingView() {
        drawingView?.let {
            try { windowManager.removeView(it) } catch (_: Exception) {}
            drawingView = null
        }
    }

    private fun onRectsSelected(pkg: String, appName: String, rects: List<OverlayRect>) {
        // An empty selection saves nothing but still ends drawing mode.
        if (rects.isNotEmpty()) {
            FocusPrefs.saveOverlayRule(this, OverlayRule(packageName = pkg, appName = appName, rects = rects))
            Toast.makeText(this, Translations.translate("Zapisano ${rects.size} obszar(y) dla $appName"), Toast.LENGTH_SHORT).show()
        }
        stopSelf()
    }

    private fun buildNotification(): Notification {
        // FLAG_IMMUTABLE provides the explicit mutability flag that PendingIntents need on Android
        // 12 and later.
        val openApp = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        return Notification.Builder(this, CHANNEL_ID)
            .setContentTitle(Translations.translate("Tryb rysowania aktywny"))
            .setContentText(Translations.translate("Zaznacz obszary do zablokowania, potem kliknij Gotowe"))
            .setSmallIcon(R.drawable.ic_stat_focus)
            .setContentIntent(openApp)
            .setOngoing(true)
            .build()
    }

    private fun createNotificationChannel() {
        // Low importance shows the ongoing notification without sound.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Tryb rysowania",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Aktywny tryb rysowania obszarow blokady"
        }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }
}
