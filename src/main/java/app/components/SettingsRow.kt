/*
 * Settings list pieces shared by the screens: a tinted-icon row with title, subtitle and a status
 * label, and a click modifier that shrinks the element while it is pressed.
 */
package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lang.Translations
import app.theme.AppTheme

/** Clickable that shrinks slightly while pressed. */
@Composable
fun Modifier.clickableScaled(onClick: () -> Unit): Modifier {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    return scale(if (pressed) 0.97f else 1f).clickable(source, null, onClick = onClick)
}

/** Icon, title and subtitle, and the status text at the end in statusColor; the row is the button. */
@Composable
fun SettingsRow(
    icon: ImageVector,
    iconTint: Color,
    title: String,
    subtitle: String,
    modifier: Modifier,
    status: String?,
    statusColor: Color,
    onClick: () -> Unit,
) {
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).clickableScaled(onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(iconTint.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(20.dp), tint = iconTint)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(Translations.translate(title), color = AppTheme.colors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(Translations.translate(subtitle), color = AppTheme.colors().textSecondary, fontSize = 12.sp)
        }
        if (status != null) {
            Spacer(Modifier.width(8.dp))
            Text(Translations.translate(status), color = statusColor, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
