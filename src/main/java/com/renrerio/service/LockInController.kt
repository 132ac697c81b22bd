/*
 * Runs the lock-in session: arms it ("lock_in_session" in renrerio_prefs, start and duration in
 * ms, the form FocusPrefs.loadLockInSession reads), switches Do Not Disturb on for it when allowed
 * and back again, and brings LockInActivity back whenever the foreground app is not allowed. In
 * "auto" mode, opening a trigger app with no session asks to start one. The camera and other
 * external screens get a short grace while a request photo is taken.
 */
package com.renrerio.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.json.JSONArray
import org.json.JSONObject

object LockInController {

    private const val PREFS = "renrerio_prefs"
    private const val ACTIVITY = "com.renrerio.service.LockInActivity"

    @Volatile private var activityShowing = false
    @Volatile private var externalGraceUntil = 0L
    @Volatile private var promptedPkg: String? = null

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun appSet(context: Context, key: String): Set<String> = try {
        val arr = JSONArray(prefs(context).getString(key, null) ?: "[]")
        (0 until arr.length()).map { arr.getString(it) }.toSet()
    } catch (_: Exception) { emptySet() }

    /** End of the saved session in epoch ms, or 0 when none is saved or it cannot be read. */
    private fun sessionEnd(context: Context): Long = try {
        val o = JSONObject(prefs(context).getString("lock_in_session", null) ?: return 0L)
        o.getLong("start") + o.getLong("duration")
    } catch (_: Exception) { 0L }

    fun isActive(context: Context): Boolean = System.currentTimeMillis() < sessionEnd(context)

    /** Allowlist mode: some apps are chosen to keep working during the session. */
    fun isAllowlistMode(context: Context): Boolean = appSet(context, "lock_in_allowed_apps").isNotEmpty()

    fun hasDndAccess(context: Context): Boolean =
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).isNotificationPolicyAccessGranted

    /**
     * Saves a session of [minutes] starting now and turns DND on when it (or the grayscale
     * screen's "mute_notifications" switch) is enabled and allowed, keeping the filter it replaces.
     */
    fun armSession(context: Context, minutes: Int) {
        val session = JSONObject().put("start", System.currentTimeMillis()).put("duration", minutes * 60_000L)
        prefs(context).edit().putString("lock_in_session", session.toString()).apply()
        if ((prefs(context).getBoolean("lock_in_dnd_enabled", true) || prefs(context).getBoolean("mute_notifications", false)) &&
            hasDndAccess(context)
        ) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!prefs(context).getBoolean("lock_in_dnd_on", false)) {
                prefs(context).edit().putInt("lock_in_dnd_prev_filter", nm.currentInterruptionFilter).apply()
            }
            nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
            prefs(context).edit().putBoolean("lock_in_dnd_on", true).apply()
        }
    }

    /** Puts back the filter DND replaced, only if this controller switched it on. */
    fun disableDnd(context: Context) {
        if (!prefs(context).getBoolean("lock_in_dnd_on", false)) return
        prefs(context).edit().putBoolean("lock_in_dnd_on", false).apply()
        if (hasDndAccess(context)) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.setInterruptionFilter(prefs(context).getInt("lock_in_dnd_prev_filter", NotificationManager.INTERRUPTION_FILTER_ALL))
        }
    }

    /** Ends the session (time is up or a partner approved). */
    fun stop(context: Context) {
        prefs(context).edit().remove("lock_in_session").apply()
        disableDnd(context)
        externalGraceUntil = 0L
    }

    /** True while a session runs and [pkg] is not this app, an allowed app, a call app, a keyboard or a system dialog. */
    fun blocksApp(context: Context, pkg: String?): Boolean {
        if (pkg == null || !isActive(context) || pkg == context.packageName) return false
        if (SystemPackages.isSystemDialog(pkg) || SystemPackages.isCallApp(context, pkg) ||
            SystemPackages.isKeyboard(context, pkg)
        ) return false
        return pkg !in appSet(context, "lock_in_allowed_apps")
    }

    fun setActivityShowing(showing: Boolean) { activityShowing = showing }

    fun allowExternalFor(ms: Long) { externalGraceUntil = System.currentTimeMillis() + ms }

    fun clearExternalGrace() { externalGraceUntil = 0L }

    /** Opens the lock-in screen to pick minutes and start a session. */
    fun requestStart(context: Context) = open(context, "setup")

    /** Called by the monitor with the foreground package. */
    fun enforce(context: Context, fg: String) {
        // A session that ran out is cleared here, which also turns DND off.
        val end = sessionEnd(context)
        if (end != 0L && System.currentTimeMillis() >= end) stop(context)
        if (!isActive(context)) {
            if (fg != context.packageName && fg != promptedPkg) promptedPkg = null
            // In auto mode a trigger app asks once per opening whether to lock in.
            if (prefs(context).getString("lock_in_mode", "auto") == "auto" && promptedPkg == null &&
                fg in appSet(context, "lock_in_trigger_apps")
            ) {
                promptedPkg = fg
                open(context, "confirm")
            }
            return
        }
        if (activityShowing || System.currentTimeMillis() < externalGraceUntil) return
        if (blocksApp(context, fg)) open(context, null)
    }

    internal fun open(context: Context, extra: String?) {
        val intent = Intent().setClassName(context.packageName, ACTIVITY).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_ANIMATION
            if (extra != null) putExtra(extra, true)
        }
        context.startActivity(intent)
    }
}
