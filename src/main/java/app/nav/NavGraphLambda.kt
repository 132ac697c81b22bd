/*
 * Serves either as a route navigator or as the NavHost graph builder, chosen by kind, and always
 * works on one shared navController. Kinds 0, 1 and 3 make the same F_2.m call with the route
 * string. Kind 2 calls l with a LambdaDispatcher(21). Every other kind registers all destinations
 * on the builder it receives. Each screen's content is a NavScreenContent built with its own index
 * and this same controller, so every screen navigates through the controller that registered it.
 */
package app.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

/** Nawigacja do tras oraz budowa grafu NavHost. */
class NavGraphLambda(val kind: Int, val navController: NavHostController) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> navController.navigate(p1 as String)
            1 -> navController.navigate(p1 as String)
            // Unlike kinds 0, 1 and 3, this kind calls l and passes a LambdaDispatcher(21) along
            // with the route.
            2 -> navController.navigate(p1 as String) {
                popUpTo("home") { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
            3 -> navController.navigate(p1 as String)
            else -> {
                // Here the argument must be a NavGraphBuilder. Destinations are added to it in the order
                // written below.
                val host = p1 as NavGraphBuilder
                // NavActionLambda reuses route names such as auth, invite and pairing, and the
                // navigation kinds receive route strings from their callers. Renaming a route here
                // therefore means changing those names as well.
                host.composable("auth") { NavDestinationContent(0, navController, it) }
                host.composable("invite") { NavDestinationContent(11, navController, it) }
                host.composable("contact_invite") { NavDestinationContent(13, navController, it) }
                host.composable("pairing") { NavDestinationContent(14, navController, it) }
                host.composable("home") { NavDestinationContent(15, navController, it) }
                host.composable("progress") { NavDestinationContent(16, navController, it) }
                host.composable("wallet") { NavDestinationContent(17, navController, it) }
                host.composable("blocking") { NavDestinationContent(18, navController, it) }
                host.composable("partner_approval") { NavDestinationContent(19, navController, it) }
                // Community is the only route whose content is a shared static composable instead
                // of a NavScreenContent, so it gets no controller.
                // The community content is the news screen (announcements, "Aktualności").
                host.composable("community") { announcements.ui.AnnouncementsScreen() }
                host.composable("settings") { NavDestinationContent(20, navController, it) }
                host.composable("block_list") { NavDestinationContent(1, navController, it) }
                host.composable("website_block_list") { NavDestinationContent(2, navController, it) }
                host.composable("feed_block") { NavDestinationContent(3, navController, it) }
                host.composable("content_filter") { NavDestinationContent(4, navController, it) }
                host.composable("schedule") { NavDestinationContent(5, navController, it) }
                host.composable("overlay_rules") { NavDestinationContent(6, navController, it) }
                host.composable("detox") { NavDestinationContent(7, navController, it) }
                host.composable("lock_in_settings") { NavDestinationContent(8, navController, it) }
                host.composable("grayscale_apps") { NavDestinationContent(9, navController, it) }
                host.composable("split_screen_apps") { NavDestinationContent(10, navController, it) }
                // This is the only route with a path argument. Its {token} argument is declared in
                // the list, and its final flag value differs from every other route.
                host.composable("pairing_link/{token}", listOf(navArgument("token") { type = NavType.StringType })) { NavDestinationContent(12, navController, it) }
                // The focus button opens this route (NavBarKt).
                host.composable("focus") { NavDestinationContent(21, navController, it) }
            }
        }
    }

}

/** Registers every route of the app on the NavHost graph. */
fun NavGraphBuilder.appDestinations(navController: NavHostController) = NavGraphLambda(4, navController).invoke(this)

// Enter, exit and pop transitions of every route: a fade between bottom-bar tabs, a horizontal
// slide anywhere else.
fun AnimatedContentTransitionScope<NavBackStackEntry>.screenEnterTransition(): EnterTransition =
    if (isTabTransition(this)) fadeIn(tween(220)) + scaleIn(tween(260, easing = FastOutSlowInEasing), 0.985f)
    else slideInHorizontally(tween(320, easing = FastOutSlowInEasing)) { it / 3 } + fadeIn(tween(260))

fun AnimatedContentTransitionScope<NavBackStackEntry>.screenExitTransition(): ExitTransition =
    if (isTabTransition(this)) fadeOut(tween(140))
    else slideOutHorizontally(tween(320, easing = FastOutSlowInEasing)) { -it / 10 } + fadeOut(tween(220))

fun AnimatedContentTransitionScope<NavBackStackEntry>.screenPopEnterTransition(): EnterTransition =
    if (isTabTransition(this)) fadeIn(tween(220))
    else slideInHorizontally(tween(320, easing = FastOutSlowInEasing)) { -it / 10 } + fadeIn(tween(260))

fun AnimatedContentTransitionScope<NavBackStackEntry>.screenPopExitTransition(): ExitTransition =
    if (isTabTransition(this)) fadeOut(tween(140))
    else slideOutHorizontally(tween(280, easing = FastOutSlowInEasing)) { it / 3 } + fadeOut(tween(220))

/**
 * Hosts every app destination. The outer scaffold padding is applied to the NavHost, so all routes
 * sit inside it. One set of enter, exit and pop transitions applies to all routes registered by
 * appDestinations.
 */
@Composable
fun AppNavHost(padding: PaddingValues, navController: NavHostController, startDestination: String) {
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = Modifier.padding(padding),
        enterTransition = { screenEnterTransition() },
        exitTransition = { screenExitTransition() },
        popEnterTransition = { screenPopEnterTransition() },
        popExitTransition = { screenPopExitTransition() },
    ) {
        appDestinations(navController)
    }
}

