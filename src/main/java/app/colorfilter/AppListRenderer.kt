/*
 * Renders one row of a lazy list, picking the row composable and its callbacks by an integer type
 * code from the full data list and the row index. Two MutableState<Any> parameters are shared by
 * every branch and hold a different kind of value in each. The toggle callbacks first replace the
 * state's set with a new one and then write that same set as a JSON array into renrerio_prefs.
 * AppSettingsSyncCoroutine reads those keys back from the same store.
 */
package app.colorfilter

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import app.blocker.OverlayRuleAction
import app.blocker.OverlayTask
import app.blocker.RuleItem
import app.lockin.trigger.HighlightedBox
import app.lockin.trigger.TriggerApp
import app.partners.ApproveRequestAction
import app.partners.UnlockRequestCard
import app.splitscreen.SplitApp
import app.splitscreen.splitAppItem
import com.renrerio.data.firebase.UnlockRequest
import com.renrerio.data.model.OverlayRule
import com.renrerio.service.GrayscaleController
import org.json.JSONArray

/**
 * selectedPackages holds a Set<String> for types 0, 1 and 3 but a map keyed by uid for any other
 * type. splitScreenMode holds a mode string for types 0 and 3. It receives the tapped TriggerApp
 * or OverlayRule for types 1 and 2, and it is passed to the request actions otherwise.
 */
@Composable
private fun LazyItemScope.AppListRenderer(type: Int, data: List<Any>, context: android.content.Context, coroutineScope: kotlinx.coroutines.CoroutineScope, 
    selectedPackages: androidx.compose.runtime.MutableState<Any>, 
    splitScreenMode: androidx.compose.runtime.MutableState<Any>, 
    index: Int) {
    when (type) {
        0 -> { // Grayscale apps
            val item = data[index] as GrayApp
            // isSelected is read at composition and captured by onToggle, so a tap removes the
            // package if it was selected and adds it otherwise. GrayscaleController.invalidate
            // runs after every toggle, whether or not the mode changed.
            val isSelected = item.packageName in selectedPackages.value as Set<String>
            GrayAppItem(
                item = item,
                isSelected = isSelected,
                onToggle = {
                    val toggledPackage = if (isSelected)
                        (selectedPackages.value as Set<String>) - item.packageName
                    else
                        (selectedPackages.value as Set<String>) + item.packageName

                    selectedPackages.value = toggledPackage

                    context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                        .edit()
                        .putString("grayscale_apps", JSONArray(toggledPackage.toList()).toString())
                        .apply()
                    if (toggledPackage.isNotEmpty() && splitScreenMode.value == "off") {
                        // Only the "off" to "apps" switch is automatic. With mode "off", toggling
                        // "a" into an empty set gives {"a"} and mode "apps", saved under
                        // grayscale_mode. Emptying the set later leaves the mode as it is.
                        splitScreenMode.value = "apps"
                        context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                            .edit()
                            .putString("grayscale_mode", "apps")
                            .apply()
                    }
                    GrayscaleController.invalidate()
                }
            )
        }
        1 -> { // Lock-in apps
            val item = data[index] as TriggerApp
            val isSelected = item.packageName in selectedPackages.value as Set<String>
            HighlightedBox(
                item = item,
                isSelected = isSelected,
                onClick = {
                    if (isSelected) {
                        // Deselecting removes the package and saves the remaining set under
                        // lock_in_allowed_apps.
                        val liSet = (selectedPackages.value as Set<String>) - item.packageName
                        selectedPackages.value = liSet
                        context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                            .edit()
                            .putString("lock_in_allowed_apps", JSONArray(liSet.toList()).toString())
                            .apply()
                    } else {
                        // Selecting an app does not touch the set or prefs here. It places the
                        // TriggerApp into splitScreenMode, replacing whatever value was there.
                        splitScreenMode.value = item
                    }
                }
            )
        }
        2 -> { // Rules
            val item = data[index] as OverlayRule
            // Both remembered handlers are reused across recompositions until the context or rule
            // changes. onEdit hands the rule to the caller through splitScreenMode.
            RuleItem(
                rule = item,
                onToggle = remember(context, item) { OverlayRuleAction(context, item, selectedPackages, 0) },
                onEdit = { splitScreenMode.value = item },
                onDelete = remember(context, item) { OverlayTask(2, context, item) }
            )
        }
        3 -> { // Split-screen apps
            val item = data[index] as SplitApp
            val isSelected = item.packageName in selectedPackages.value as Set<String>
            splitAppItem(
                item = item,
                isSelected = isSelected,
                onToggle = {
                    val toggledPackage = if (isSelected)
                        (selectedPackages.value as Set<String>) - item.packageName
                    else
                        (selectedPackages.value as Set<String>) + item.packageName

                    selectedPackages.value = toggledPackage

                    context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                        .edit()
                        .putString("split_screen_apps", JSONArray(toggledPackage.toList()).toString())
                        .apply()
                    if (toggledPackage.isNotEmpty() && splitScreenMode.value == "blocked") {
                        // Mirrors the grayscale branch but switches from "blocked" rather than
                        // "off", and it writes to split_screen_apps and split_screen_mode instead.
                        splitScreenMode.value = "apps"
                        context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                            .edit()
                            .putString("split_screen_mode", "apps")
                            .apply()
                    }
                }
            )
        }
        else -> { // Unlock requests
            val item = data[index] as UnlockRequest
            // This is null when the sender's uid has no entry in the map, and the card receives it
            // as it is.
            val fromName = (selectedPackages.value as Map<String, String>)[item.fromUid]
            // animateItem needs the LazyItemScope receiver. Fade in, placement and fade out all
            // use the same medium-low spring stiffness.
            Box(
                modifier = Modifier.animateItem(
                    fadeInSpec = spring(stiffness = Spring.StiffnessMediumLow),
                    placementSpec = spring(
                        stiffness = Spring.StiffnessMediumLow,
                        visibilityThreshold = IntOffset.VisibilityThreshold
                    ),
                    fadeOutSpec = spring(stiffness = Spring.StiffnessMediumLow)
                )
            ) {
                // The approve and reject handlers are remembered per scope and request, so a new
                // request object rebuilds them. Both handlers receive splitScreenMode.
                UnlockRequestCard(
                    request = item,
                    fromName = fromName,
                    onApprove = remember(coroutineScope, item) { ApproveRequestAction(coroutineScope, item, splitScreenMode) },
                    onReject = remember(coroutineScope, item) { OverlayRuleAction(coroutineScope, item, splitScreenMode, 1) }
                )
            }
        }
    }
}
