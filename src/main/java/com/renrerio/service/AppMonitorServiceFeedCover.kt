/*
 * The monitor's feed path: an app whose feed is blocked (FeedBlockScreen's choice, FeedApp keys
 * in feed_block_apps) gets the feed cover while it is in front, unless its feed is unlocked
 * (temporarilyUnlockedFeed); any other app takes the cover away. A paid unlock from the cover
 * opens the feed for the bought minutes.
 */
package com.renrerio.service

import android.content.Intent
import app.feed.screen.FeedBlockContent
import app.settings.FocusPrefs

internal fun AppMonitorService.updateFeedCover(fg: String) {
    val now = System.currentTimeMillis()
    val blockedKeys = FocusPrefs.getFeedBlockApps(this)
    val feedBlocked = FeedBlockContent.FEED_APPS.any { fg in it.packages && it.key in blockedKeys }
    val until = AppMonitorService.temporarilyUnlockedFeed[fg]
    if (until != null && until <= now) AppMonitorService.temporarilyUnlockedFeed.remove(fg)
    if (!feedBlocked || (until ?: 0L) > now) {
        FeedCoverView.hide(this)
        return
    }
    val service = this
    FeedCoverView.show(this, fg, object : FeedCoverView.Callbacks {
        // Asking the partner (or the AI) goes through the block screen in its feed-only mode.
        override fun onAskPartner() = openFeedLock(fg)
        override fun onLockIn() {
            FeedCoverView.hide(service)
            LockInBubble.startLockIn(service)
        }
        override fun onAskAi() = openFeedLock(fg)
        override fun onPaidUnlock(minutes: Int) {
            AppMonitorService.temporarilyUnlockedFeed[fg] = System.currentTimeMillis() + minutes * 60_000L
            FeedCoverView.hide(service)
        }
        override fun onPaymentRefused(message: String) {}
    })
}

private fun AppMonitorService.openFeedLock(fg: String) {
    FeedCoverView.hide(this)
    startActivity(
        Intent().setClassName(this, "com.renrerio.service.LockScreenActivity")
            .putExtra("blocked_package", fg)
            .putExtra("feed_block", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    )
}
