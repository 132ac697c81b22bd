/*
 * The block screen's fixed dark palette (it does not follow the light/dark app theme): surfaces,
 * accent, alert and approval colours, text colours and the unlock button's tokens.
 */
package com.renrerio.ui.theme

import androidx.compose.ui.graphics.Color

val DarkSurface2 = Color(0xFF1E1748)
val LockAccent = Color(0xFF8A5CFF)
val LockAlert = Color(0xFFFF5C7A)
val LockApproved = Color(0xFF3DDC97)
val LockBorder = Color(0xFF33295F)
val TextPrimary = Color(0xFFF4F1FF)
val TextSecondary = Color(0xFFB9B2D9)

/** Colours of the block screen background and its unlock button (counting down or ready). */
object UnlockDarkTokens {
    val background = Color(0xFF120C2E)
    val buttonIcon = Color(0xFFC9B8FF)
    val buttonText = Color(0xFFF4F1FF)
    val buttonTextCounting = Color(0xFF8C84AF)
}

/** The "Nie, wracam" (resist) button's background. */
val ResistButtonColor = Color(0xFF3DDC97)
