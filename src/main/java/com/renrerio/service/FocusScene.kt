/*
 * Renders the breathing-exercise label, switching between the Polish words for inhale and exhale.
 */
package com.renrerio.service

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
private fun AnimatedContentScope.breathingLabelContent(isInhale: Boolean) {
    Text(
        text          = if (isInhale) "Wdech" else "Wydech",
        color         = i0.v_2.b(0.85f, i0.v_2.c),
        fontSize      = 20.sp,
        fontWeight    = O0.A_2.h,
        letterSpacing = 1.sp
    )
}
