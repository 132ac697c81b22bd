/*
 * One status line of the AI model section (memory notice, ready, progress, checking, failure).
 */
package app.renrerio.aimodel

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

@Composable
fun SummaryLambda(text: String) {
    Text(text, color = AppTheme.colors.textSecondary, fontSize = 12.5.sp, lineHeight = 17.sp)
}
