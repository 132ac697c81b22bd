/*
 * Passes a browser package and domain on to the website lock overlay.
 */
package com.renrerio.service

internal fun AppMonitorService.showWebsiteLock(currentBrowser: String, domain: String) {
    showWebsiteLockOverlay(currentBrowser, domain)
}
