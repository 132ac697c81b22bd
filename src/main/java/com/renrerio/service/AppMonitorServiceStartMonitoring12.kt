/*
 * Shows or hides the lock-in bubble from one flag, using the application context.
 */
package com.renrerio.service

internal fun AppMonitorService.updateLockInBubble(showBubble: Boolean) {
    if (showBubble) LockInBubble.show(applicationContext) else LockInBubble.hide(applicationContext)
}
