/* One row of an information list: a tinted icon, a title and its explanation; the last row has no divider. */
package app.infolist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lang.Translations
import app.theme.AppTheme

@Composable
fun InfoRow(icon: ImageVector, title: String, text: String, last: Boolean = false) {
    Row(Modifier.padding(vertical = 10.dp), verticalAlignment = Alignment.Top) {
        Icon(icon, null, Modifier.size(20.dp), tint = AppTheme.colors().accent)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(Translations.translate(title), color = AppTheme.colors().textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(Translations.translate(text), color = AppTheme.colors().textSecondary, fontSize = 13.sp, lineHeight = 18.sp)
        }
    }
    if (!last) HorizontalDivider(color = AppTheme.colors().divider)
}
