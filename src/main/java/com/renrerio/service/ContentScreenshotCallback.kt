/*
 * Receives the result of an accessibility screenshot request. On success it analyzes the image on
 * the callback's thread and posts the scan to the main handler for scoring. On failure it records
 * the error code, except the too-frequent error, and posts a reset. Either way contentScanBusy is
 * cleared on the main thread, allowing the next scan.
 */
package com.renrerio.service

import android.accessibilityservice.AccessibilityService
import android.util.Log

class ContentScreenshotCallback(private val service: BlockerAccessibilityService) :
    AccessibilityService.TakeScreenshotCallback {

    companion object {
        internal fun handleScanSuccess(service: BlockerAccessibilityService, scan: BlockerAccessibilityService.Scan) {
            service.contentScanBusy = false
            service.onContentScore(scan)
        }

        internal fun handleScanFailure(service: BlockerAccessibilityService) {
            service.contentScanBusy = false
        }
    }

    override fun onSuccess(screenshot: AccessibilityService.ScreenshotResult) {
        BlockerAccessibilityService.setContentScanFailure(null)
        val scan = service.analyzeScreenshot(screenshot)
        service.mainHandler.post { handleScanSuccess(service, scan) }
    }

    override fun onFailure(errorCode: Int) {
        Log.w("BlockerAccessibility", "screenshot failed: $errorCode")
        if (errorCode != AccessibilityService.ERROR_TAKE_SCREENSHOT_INTERVAL_TIME_SHORT) {
            BlockerAccessibilityService.setContentScanFailure(errorCode)
        }
        service.mainHandler.post { handleScanFailure(service) }
    }
}
