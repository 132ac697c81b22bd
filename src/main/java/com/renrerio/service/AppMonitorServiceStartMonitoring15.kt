/*
 * Passes the foreground package on to the app lock overlay.
 */
package com.renrerio.service

private fun AppMonitorService.showAppLock(fg: String) {
    showLockOverlay(fg)
}
