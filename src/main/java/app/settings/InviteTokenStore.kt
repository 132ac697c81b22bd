/*
 * Stores a validated invite token in private preferences and mirrors it in Compose state so
 * observers react; each method updates both together.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.mutableStateOf

// Holds an invite token until it is used: in prefs and as observable state.
object InviteTokenStore {
    /**
     * Anchored, so the whole trimmed string must be 16 to 64 ASCII letters, digits or hyphens.
     */
    private val TOKEN_PATTERN = Regex("^[A-Za-z0-9-]{16,64}$")
    // Observable copy of the stored token, null when there is none.
    @JvmField
    val pendingToken = mutableStateOf<String?>(null)

    // Reads the stored token back into the state (after a restart); an invalid one reads as none.
    @JvmStatic
    fun loadPendingToken(context: Context): String? {
        val stored = context.applicationContext.getSharedPreferences("renrerio_invite", Context.MODE_PRIVATE)
            .getString("pending_token", null)?.takeIf { it.matches(TOKEN_PATTERN) }
        pendingToken.value = stored
        return stored
    }

    // Trimmed and pattern-validated; anything else is ignored.
    @JvmStatic
    fun savePendingToken(context: Context, token: String?) {
        // A null or non-matching token returns early and leaves any stored token unchanged.
        val clean = token?.trim()?.takeIf { it.matches(TOKEN_PATTERN) } ?: return
        context.applicationContext.getSharedPreferences("renrerio_invite", Context.MODE_PRIVATE)
            .edit().putString("pending_token", clean).apply()
        pendingToken.value = clean
    }

    // Removes the stored token.
    @JvmStatic
    fun clearPendingToken(context: Context) {
        context.applicationContext.getSharedPreferences("renrerio_invite", Context.MODE_PRIVATE)
            .edit().remove("pending_token").apply()
        pendingToken.value = null
    }
}
