/*
 * Shows an info card with the remaining break time as minutes and seconds, built from a
 * millisecond duration.
 */
package app.blocker.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timer
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import app.promise.ComposeComponents
import app.lang.Translations

class BreakDurationText(val durationMillis: Long) {
    @Composable
    fun AnimatedVisibilityScope.content() {
        // Rounded up to whole seconds
        val seconds = (durationMillis + 999) / 1000
        // For example, 61500 ms becomes 62 seconds and "1:02"; %02d keeps two digits, so 65 s
        // shows as "1:05".
        ComposeComponents.InfoCard(Icons.Filled.Timer, AppTheme.colors().infoTint, String.format(Translations.translate("Przerwa trwa: %d:%02d"), seconds / 60, seconds % 60), "Zasłonięte aplikacje wrócą po odliczaniu.")
    }
}
