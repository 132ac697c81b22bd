package app.blocker.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

/** Label of the option whose value matches, or an empty text if none does. */
val optionLabelContent: @Composable (Int) -> Unit = { value ->
    val label = strengthOptions.firstOrNull { it.third == value }?.second
    Text(
        label ?: "",
        color = AppTheme.colors().textSecondary,
        fontSize = 13.sp,
        lineHeight = 18.sp,
    )
}

val closeButtonContent: @Composable RowScope.() -> Unit = {
    Text("Zamknij", color = AppTheme.colors().accent)
}
