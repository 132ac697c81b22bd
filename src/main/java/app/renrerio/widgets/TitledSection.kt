/*
 * A settings block with a small title above its content; [spaced] adds room above the title.
 */
package app.renrerio.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

@Composable
fun TitledSection(title: String, spaced: Boolean, content: @Composable () -> Unit) {
    Column {
        if (spaced) Spacer(Modifier.height(16.dp))
        Text(title, color = AppTheme.colors.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        content()
    }
}
