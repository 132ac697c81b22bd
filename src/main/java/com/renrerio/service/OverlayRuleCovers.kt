/*
 * Enforces the overlay area rules (RulesScreen, drawn in DrawingOverlayService): while an app with
 * enabled rules is in front, each of its rectangles (fractions of the full screen, as DrawingView
 * stores them) gets an opaque accessibility-overlay window that hides that area and takes its
 * touches. The accessibility service tells it which app is in front; another app removes them.
 */
package com.renrerio.service

import android.accessibilityservice.AccessibilityService
import android.graphics.Color
import android.graphics.PixelFormat
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.settings.FocusPrefs

class OverlayRuleCovers(private val svc: AccessibilityService) {
    private val wm = svc.getSystemService(AccessibilityService.WINDOW_SERVICE) as WindowManager
    private val covers = mutableListOf<View>()
    private var coveredPkg: String? = null

    /** The covers of [pkg]'s enabled rules; none when it has no rule. */
    fun onAppInFront(pkg: String) {
        if (pkg == coveredPkg) return
        hide()
        // None while new areas are being drawn over this app, so the drawing layer gets every touch.
        if (DrawingOverlayService.activeTargetPackage == pkg) return
        val rects = FocusPrefs.getOverlayRules(svc).filter { it.enabled && it.packageName == pkg }.flatMap { it.rects }
        if (rects.isEmpty()) return
        coveredPkg = pkg
        val screen = DisplayMetrics().also { @Suppress("DEPRECATION") wm.defaultDisplay.getRealMetrics(it) }
        for (r in rects) {
            val lp = WindowManager.LayoutParams(
                (r.widthPercent * screen.widthPixels).toInt(),
                (r.heightPercent * screen.heightPixels).toInt(),
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.OPAQUE,
            ).apply {
                gravity = Gravity.TOP or Gravity.START
                x = (r.xPercent * screen.widthPixels).toInt()
                y = (r.yPercent * screen.heightPixels).toInt()
            }
            val cover = View(svc).apply { setBackgroundColor(Color.BLACK) }
            try { wm.addView(cover, lp); covers.add(cover) } catch (_: Exception) {}
        }
    }

    fun hide() {
        covers.forEach { try { wm.removeView(it) } catch (_: Exception) {} }
        covers.clear()
        coveredPkg = null
    }
}
