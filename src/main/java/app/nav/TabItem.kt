package app.nav

/**
 * Holds one tab's route, label, and its normal and selected icons.
 */
data class Tab(val route: String, val label: String, val icon: o0.f_2, val selectedIcon: o0.f_2)
