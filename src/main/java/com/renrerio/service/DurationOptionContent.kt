/*
 * Draws one text label centred in all the space its tile gives it, styled by whether that option
 * is selected.
 */
package com.renrerio.service

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

/** One duration tile's label in the block screen's duration picker (DurationPickerContent). */
@Composable
fun durationOptionContent(selected: Boolean, label: String) {
    // The box fills its parent, so the tile sets the size and the label sits centred within it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Only colour and weight follow selected; the 15sp size stays fixed for every tile.
        Text(
            label,
            color = if (selected) AppTheme.colors.primary else AppTheme.colors.textSecondary,
            fontSize = 15.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}
