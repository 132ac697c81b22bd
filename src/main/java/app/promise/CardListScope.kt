package app.promise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.lang.Translations

/**
 * Collects a screen's keyed items and section headers in order; emitTo adds them to a LazyColumn.
 */
class CardListScope {
    private val entries = ArrayList<LazyListScope.() -> Unit>()

    fun item(key: Any, content: @Composable LazyItemScope.() -> Unit) {
        entries.add { item(key) { content() } }
    }

    /** A section title between items. */
    fun header(text: String) {
        entries.add { item("header:$text") { ComposeComponents.Caption(Translations.translate(text), top = 14.dp, bottom = 2.dp) } }
    }

    fun text(text: String) = header(text)

    fun emitTo(scope: LazyListScope) {
        for (entry in entries) scope.entry()
    }
}
