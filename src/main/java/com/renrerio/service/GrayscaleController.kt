/*
 * Switches the system's grayscale filter (the accessibility colour-correction "monochromacy" mode)
 * through Settings.Secure. Writing those keys needs WRITE_SECURE_SETTINGS, which only a one-time
 * ADB grant gives ("adb shell pm grant com.renrerio android.permission.WRITE_SECURE_SETTINGS").
 * grayscale_mode in renrerio_prefs (off / apps / always) is the user's choice; the quick-settings
 * tile flips it between off and always.
 */
package com.renrerio.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import app.settings.FocusPrefs

object GrayscaleController {
    private const val KEY_ENABLED = "accessibility_display_daltonizer_enabled"
    private const val KEY_MODE = "accessibility_display_daltonizer"
    private const val MONOCHROMACY = 0

    /** The state last written, so repeated calls with the same value skip the settings write. */
    @Volatile
    private var applied: Boolean? = null

    fun hasPermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED

    fun isOn(context: Context): Boolean {
        val cr = context.contentResolver
        return Settings.Secure.getInt(cr, KEY_ENABLED, 0) == 1 &&
            Settings.Secure.getInt(cr, KEY_MODE, -1) == MONOCHROMACY
    }

    /** Forgets the state last written, so the next setEnabled writes again (the mode or list changed). */
    fun invalidate() {
        applied = null
    }

    /** Turns the filter on or off; false when the ADB grant is missing. */
    fun setEnabled(context: Context, enabled: Boolean): Boolean {
        if (!hasPermission(context)) return false
        if (applied == enabled) return true
        return try {
            val cr = context.contentResolver
            if (enabled) Settings.Secure.putInt(cr, KEY_MODE, MONOCHROMACY)
            Settings.Secure.putInt(cr, KEY_ENABLED, if (enabled) 1 else 0)
            applied = enabled
            true
        } catch (_: SecurityException) {
            false
        }
    }

    /**
     * In "apps" mode the filter follows the app in front (told by the accessibility service): on
     * for an app on the grayscale list, off for any other. The other modes switch where chosen.
     */
    fun onAppInFront(context: Context, pkg: String) {
        if (FocusPrefs.getGrayscaleMode(context) == "apps") setEnabled(context, pkg in FocusPrefs.getGrayscaleApps(context))
    }

    /**
     * Flips grayscale for the whole phone: on ("always") when it is off, else off. Stores the new
     * grayscale_mode and returns it, or null without the ADB grant.
     */
    fun toggleMaster(context: Context): String? {
        if (!hasPermission(context)) return null
        val newMode = if (isOn(context)) "off" else "always"
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .edit().putString("grayscale_mode", newMode).apply()
        invalidate()
        setEnabled(context, newMode == "always")
        return newMode
    }
}
