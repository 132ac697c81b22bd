package app.nav

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Holds one tab's route, label, and its normal and selected icons.
 */
data class Tab(val route: String, val label: String, val icon: ImageVector, val selectedIcon: ImageVector)

typealias NavTab = Tab
