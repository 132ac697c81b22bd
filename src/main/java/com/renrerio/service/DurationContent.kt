/*
 * The content-filter screen's line about a running filter break: how long until the filter
 * watches again. Nothing is shown when no break runs. [kind] only keys the item.
 */
package com.renrerio.service

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timer
import androidx.compose.runtime.Composable
import app.theme.appColors
import app.ui.StatusCard

class DurationContent(val remainingMs: Long, val kind: Int) {
    @Composable
    operator fun invoke() {
        if (remainingMs <= 0) return
        val minutes = (remainingMs + 59_999) / 60_000
        StatusCard(Icons.Filled.Timer, appColors().info, "Przerwa od filtra", "Filtr wraca za $minutes min")
    }
}
