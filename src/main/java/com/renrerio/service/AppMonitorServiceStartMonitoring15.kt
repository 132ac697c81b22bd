/*
 * Passes the foreground package on to the app lock overlay.
 */
package com.renrerio.service

internal fun AppMonitorService.showAppLock(fg: String) {
    showLockOverlay(fg)
}
