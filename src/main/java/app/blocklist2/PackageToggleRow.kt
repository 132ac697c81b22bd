/*
 * Renders one row of the app list, pairing the app at index with a toggle handler.
 */
package app.blocklist2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun PackageToggleRow(apps: List<InstalledApp>, context: android.content.Context, blockingEnabledFlow: MutableState<Boolean>, pendingToggleFlow: MutableState<InstalledApp?>, blockedSetFlow: MutableState<Set<String>>, appsFlow: MutableState<List<InstalledApp>>, sendingFlow: MutableState<Boolean>, index: Int){
val packageItem = apps[index]
        // Keyed on context, the handler is built once and reused across recompositions instead of
        // being recreated on every render.
        val toggleHandler = androidx.compose.runtime.remember(context) {
            app.blocklist2.PackageToggleHandler(context, blockingEnabledFlow, pendingToggleFlow, blockedSetFlow, appsFlow, sendingFlow)
        }
        app.blocklist2.AppItem(packageItem, toggleHandler)
}
