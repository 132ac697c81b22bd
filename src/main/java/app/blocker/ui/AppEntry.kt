package app.blocker.ui

import androidx.compose.ui.graphics.ImageBitmap

// ── Launcher app data ──────────────────────────────────────────────
class AppEntry(
    val packageName: String,
    val label: String,
    val icon: ImageBitmap,
    val hasMedia: Boolean
)
