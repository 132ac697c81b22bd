/*
 * Reloads the contact list into shared Compose state and raises loading while the query runs on
 * the IO dispatcher. Until permission is granted it does nothing and leaves loading untouched.
 */
package app.pairing

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactsRefresher(private val context: Context, private val contacts: MutableState<List<Contact>>, private val loading: MutableState<Boolean>, private val permissionGranted: MutableState<Boolean>) {
    suspend fun refresh() {
        if (!permissionGranted.value) return
        loading.value = true
        withContext(Dispatchers.IO) { ContactsLoader(context).load() }.also { contacts.value = it }
        loading.value = false
    }
}
