/*
 * Acts as one callable object for three different Compose lambdas, and caseId fixes what source,
 * extra and state hold. Trigger-app rows read and toggle a set of chosen packages. Installed-app
 * rows pass clicks to a callback. Case 2 draws a back-stack entry inside its owners. Every branch
 * casts its fields, so the constructor arguments must match caseId; a mismatch throws
 * ClassCastException during composition.
 */
package app.lockin.trigger

import app.theme.appColors
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Android
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.LocalOwnersProvider

/**
 * Item content for the trigger-app list (case 0) and the installed-app list (case 1), and the
 * content of a navigation entry (case 2); [caseId] selects which one is drawn.
 */
internal class TriggerAppsComposable(
    private val source: Any, private val extra: Any, private val state: Any, private val caseId: Int
) {
    /**
     * For case 2, source is the state holder, extra is the list of visible entries, and state is
     * the flag that decides whether the passed entry is drawn directly.
     */
    constructor(
        saveableStateHolder: SaveableStateHolder,
        useGivenEntry: MutableState<Boolean>,
        visibleEntries: State<List<NavBackStackEntry>>
    ) : this(saveableStateHolder, visibleEntries, useGivenEntry, 2)

    @Composable
    private fun itemRow(app: TriggerApp) {
        @Suppress("UNCHECKED_CAST") val packagesState = state as MutableState<Set<String>>
        // The chosen set is read on every composition, so a change to packagesState recomposes the
        // row with its new selection.
        val isSelected = app.packageName in packagesState.value
        val context = extra as Context
        HighlightedBox(
            app,
            isSelected,
            remember(isSelected, app, context) {
                TriggerAppToggle(
                    isSelected,
                    app,
                    context,
                    packagesState
                )
            }
        )
    }

    @Composable
    private fun installedRow(app: InstalledApp) {
        // In case 1, extra holds the click callback and state holds the full app list.
        @Suppress("UNCHECKED_CAST") val onClick = extra as (InstalledApp) -> Unit
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(onClick, app) { { onClick(app) } })
                .padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(appColors().surface),
                contentAlignment = Alignment.Center
            ) {
                // The icon is drawn into a 36 by 36 pixel bitmap and shown at 32 dp. A null icon
                // falls back to the generic Android icon.
                app.icon?.let { icon ->
                    Image(
                        bitmap = icon.toBitmap(36, 36).asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp)
                    )
                } ?: Icon(
                    Icons.Filled.Android,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = appColors().textSecondary
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    text = app.appName,
                    color = appColors().textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = app.packageName,
                    color = appColors().textSecondary,
                    fontSize = 11.sp
                )
            }
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = appColors().textSecondary
            )
        }
        @Suppress("UNCHECKED_CAST") val allApps = state as List<InstalledApp>
        // Only the last element of state gets no divider below it. last() requires state to be
        // non-empty, and the match uses equals.
        if (app != allApps.last()) {
            ItemDivider()
        }
    }

    @Composable
    private fun overlay(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        @Suppress("UNCHECKED_CAST") val useGivenEntry = (state as MutableState<Boolean>).value
        // When the flag is false, the entry is drawn only if an equal entry is still in the
        // visible list. An entry that has left that list renders nothing.
        val finalItem = if (useGivenEntry) entry else {
            @Suppress("UNCHECKED_CAST") val other = (extra as State<List<NavBackStackEntry>>).value
            other.lastOrNull { entry == it }
        }
        if (finalItem != null) {
            // LocalOwnersProvider supplies the entry's lifecycle, view-model store and saved-state
            // owners. It uses the holder so the entry's saveable state survives leaving
            // composition.
            finalItem.LocalOwnersProvider(source as SaveableStateHolder) {
                EntryContent(finalItem, scope)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(p1: Any?, p2: Any?) {
        when (caseId) {
            // In the list cases, p2 is the item index and p1 is ignored; an index outside source
            // throws.
            0 -> itemRow((source as List<TriggerApp>)[p2 as Int])
            1 -> installedRow((source as List<InstalledApp>)[p2 as Int])
            else -> overlay(p1 as AnimatedContentScope, p2 as NavBackStackEntry)
        }
    }
}
