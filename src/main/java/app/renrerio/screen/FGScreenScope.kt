/*
 * The content scope of a settings-style screen: keyed card items and section headers, added in
 * screen order to the screen's lazy list.
 */
package app.renrerio.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lang.Translations
import app.theme.AppTheme

class FGScreenScope(private val list: LazyListScope) {
    /** One block of rows under key (blocks that want a card draw their own). */
    fun item(key: String, content: @Composable ColumnScope.() -> Unit) {
        list.item(key) { Column(Modifier.fillMaxWidth(), content = content) }
    }

    /** A section title above the next items. */
    fun header(title: String) {
        list.item("header_$title") {
            Text(
                Translations.translate(title).uppercase(),
                Modifier.padding(start = 6.dp, top = 14.dp, bottom = 2.dp),
                color = AppTheme.colors().textMuted,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
