/*
 * The list BalanceScreen fills: each item goes into the LazyColumn it wraps under its own key, and
 * each header is a bold line of its own.
 */
package app.onboarding

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class ContactsStateListener(private val list: LazyListScope) {
    fun item(key: Any, content: @Composable () -> Unit) = list.item(key) { content() }

    fun header(text: String) = list.item { Text(text, fontWeight = FontWeight.Bold) }
}
