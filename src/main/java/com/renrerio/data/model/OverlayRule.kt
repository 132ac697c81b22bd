/*
 * Ties an app's package and name to its rectangles, with a random UUID string as the default id.
 */
package com.renrerio.data.model

import java.util.UUID

data class OverlayRule(
    val id: String = UUID.randomUUID().toString(),
    val packageName: String,
    val appName: String,
    val rects: List<OverlayRect>,
    val enabled: Boolean = true
)
