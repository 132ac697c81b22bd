package app.blocker.ui

import android.graphics.drawable.Drawable

// ── Data ──

class AppDisplayItem(val packageName: String, val label: String, val icon: Drawable?)
