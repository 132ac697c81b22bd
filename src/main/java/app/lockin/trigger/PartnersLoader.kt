/*
 * Loads the user's partners into shared state, then turns the loading flag off, falling back to an
 * empty list when the fetch throws.
 */
package app.lockin.trigger

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope

class PartnersLoader(
    val partnersState: MutableState<List<Partner>>,
    val loadingState: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        partnersState.value = try {
            FirebaseManager.getPartners()
        } catch (e: Exception) {
            emptyList()
        }
        // This runs after the assignment on both paths, so once loading reads false the list is
        // already final.
        loadingState.value = false
    }
}
