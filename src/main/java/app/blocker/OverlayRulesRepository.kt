/*
 * The overlay rules as RulesScreen reads and changes them. They live in FocusPrefs
 * ("overlay_rules"); DrawingOverlayService adds new ones there too, so every read goes back to the
 * stored list (SharedPreferences keeps it in memory).
 */
package app.blocker

import android.content.Context
import app.settings.FocusPrefs
import com.renrerio.data.model.OverlayRule

object OverlayRulesRepository {
    fun getCachedRules(context: Context): List<OverlayRule> = FocusPrefs.getOverlayRules(context)

    /** Replaces the rule with the same id (or adds it). */
    fun updateRule(context: Context, rule: OverlayRule) = FocusPrefs.upsertOverlayRule(context, rule)

    fun deleteRule(context: Context, id: String) =
        FocusPrefs.saveOverlayRules(context, ArrayList(FocusPrefs.getOverlayRules(context).filter { it.id != id }))
}
