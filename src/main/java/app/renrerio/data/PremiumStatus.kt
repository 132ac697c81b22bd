/*
 * Whether the Premium subscription is active, as last recorded by the purchase flow in the
 * "premium" preferences ("active"); false until a purchase is recorded. isLoaded turns true after
 * the first read.
 */
package app.renrerio.data

import android.content.Context
import androidx.compose.runtime.mutableStateOf

object PremiumStatus {
    val isLoaded = mutableStateOf(false)
    val isPremium = mutableStateOf(false)

    fun load(context: Context) {
        isPremium.value = context.getSharedPreferences("premium", Context.MODE_PRIVATE).getBoolean("active", false)
        isLoaded.value = true
    }
}
