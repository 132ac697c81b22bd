/*
 * Hides the lock-in bubble, then enforces lock-in for the foreground app unless an accessibility
 * cover is already showing.
 */
package com.renrerio.service

internal fun AppMonitorService.enforceLockIn(fg: String) {
    LockInBubble.hide(applicationContext)
    if (BlockerAccessibilityService.multiWindowCoverActive ||
        BlockerAccessibilityService.sisterCoverActive
    ) return
    LockInController.enforce(applicationContext, fg)
}
