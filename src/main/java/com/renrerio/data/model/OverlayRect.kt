/*
 * Describes one rectangle by position and size, each given as a percent value.
 */
package com.renrerio.data.model

data class OverlayRect(
    val xPercent: Float,
    val yPercent: Float,
    val widthPercent: Float,
    val heightPercent: Float
)
