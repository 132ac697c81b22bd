/*
 * Whether "free time for the feed" is on: the block screen then hands out free time in portions
 * behind a swipe cooldown (renrerio_prefs "free_time_to_feed").
 */
package com.renrerio.focus

import android.content.Context

object FreeTimeToFeedPrefs {
    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getBoolean("free_time_to_feed", false)
}
