/*
 * The filter's own settings on the content-filter screen: 1 = what it looks for, 2 = strength per
 * app group, else = the guarded apps.
 */
package app.blocker.ui

import androidx.compose.runtime.Composable

class FilterSection(val filter: FilterState, val kind: Int) {
    @Composable
    operator fun invoke() = when (kind) {
        1 -> ContentTargetsScreen(filter)
        2 -> ApprovalScreen(filter)
        else -> FilteredAppsScreen(filter)
    }
}
