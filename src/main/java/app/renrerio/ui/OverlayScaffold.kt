/*
 * The card frame of the content-filter panels: a rounded surface with inner padding.
 */
package app.renrerio.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.appColors

/**
 * Wraps content in a full-width surface with 16 dp rounded corners and the theme's surface colour;
 * the inner Box adds 16 dp padding on every side, so content stays clear of the rounded edge.
 */
@Composable
fun OverlayScaffold(content: @Composable () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = appColors().surface) {
        Box(Modifier.padding(16.dp)) { content() }
    }
}
