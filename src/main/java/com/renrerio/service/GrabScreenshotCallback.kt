/*
 * Turns an accessibility screenshot into a software bitmap and hands it, or null, to the callback
 * through runnables posted on the service's main handler, so the callback runs on that handler's
 * thread.
 */
package com.renrerio.service

import android.accessibilityservice.AccessibilityService
import android.graphics.Bitmap

/** Delivers an accessibility screenshot as a software bitmap, or null on failure, on the service's main thread. */
class GrabScreenshotCallback(
    private val ctrl: FilterCheckController,
    private val callback: (Bitmap?) -> Unit
) : AccessibilityService.TakeScreenshotCallback {

    override fun onSuccess(result: AccessibilityService.ScreenshotResult) {
        val hwBuffer = result.hardwareBuffer
        val bitmap =
            try {
                val wrapped = Bitmap.wrapHardwareBuffer(hwBuffer, result.colorSpace)
                wrapped?.let {
                    // wrapHardwareBuffer gives a hardware bitmap whose pixels cannot be read
                    // directly; the ARGB_8888 copy can be read, and the wrapper is recycled once
                    // copied.
                    val copy = it.copy(Bitmap.Config.ARGB_8888, false)
                    it.recycle()
                    copy
                }
            } catch (_: Throwable) {
                // Any failure while wrapping or copying still ends in a posted callback, with a
                // null bitmap.
                null
            }
        try {
            // Closed only after the copy, since the wrapped bitmap reads from this buffer; a
            // failure to close is ignored so the callback is still posted.
            hwBuffer.close()
        } catch (_: Exception) {
            // ignore
        }
        ctrl.svc.mainHandler.post(GrabCallbackRunnable(callback, bitmap, 1))
    }

    override fun onFailure(errorCode: Int) {
        // The error code is not passed on.
        ctrl.svc.mainHandler.post(GrabCompletionRunnable(callback, 1))
    }

    companion object {
        @JvmStatic fun runSuccessCallback(callback: (Bitmap?) -> Unit, bitmap: Bitmap?) {
            callback(bitmap)
        }

        @JvmStatic fun runFailureCallback(callback: (Bitmap?) -> Unit) {
            callback(null)
        }
    }
}
