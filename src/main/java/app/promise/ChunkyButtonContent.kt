/*
 * Fills a button either with a spinner alone while loading, or with an optional icon followed by
 * the label, all tinted with the given color.
 */
package app.promise

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Контент ChunkyButton: спиннер (загрузка) / иконка+текст / текст; color — для спиннера, иконки и текста. */
@Composable
internal fun ChunkyButtonContent(
    color: Color, loading: Boolean, icon: ImageVector?, label: String, spinnerSize: Dp, spinnerStroke: Dp
) {
    // While loading, neither the label nor the icon is emitted, so spinnerSize sets the content
    // size.
    if (loading) CircularProgressIndicator(Modifier.size(spinnerSize), color, spinnerStroke) else {
        if (icon != null) {
            // The icon has no content description because the label next to it already carries the
            // meaning.
            Icon(icon, null, Modifier.size(18.dp), color)
            // The 8dp gap is added only with an icon, so text-only buttons get no leading space.
            Spacer(Modifier.width(8.dp))
        }
        Text(label, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = color)
    }
}
