/*
 * Serves either as a route navigator or as the NavHost graph builder, chosen by kind, and always
 * works on one shared navController. Kinds 0, 1 and 3 make the same F_2.m call with the route
 * string. Kind 2 calls l with a LambdaDispatcher(21). Every other kind registers all destinations
 * on the builder it receives. Each screen's content is a NavScreenContent built with its own index
 * and this same controller, so every screen navigates through the controller that registered it.
 */
package app.nav

import J1.C_2
import J1.F_2
import J1.N_2
import app.detox.LambdaDispatcher

/** Nawigacja do tras oraz budowa grafu NavHost. */
class NavGraphLambda(val kind: Int, val navController: F_2) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> F_2.m(navController, p1 as String, null, 6)
            1 -> F_2.m(navController, p1 as String, null, 6)
            // Unlike kinds 0, 1 and 3, this kind calls l and passes a LambdaDispatcher(21) along
            // with the route.
            2 -> navController.l(p1 as String, LambdaDispatcher(21))
            3 -> F_2.m(navController, p1 as String, null, 6)
            else -> {
                // Here the argument must be a C_2. Destinations are added to it in the order
                // written below.
                val host = p1 as C_2
                // NavActionLambda reuses route names such as auth, invite and pairing, and the
                // navigation kinds receive route strings from their callers. Renaming a route here
                // therefore means changing those names as well.
                b6.f_2.l(host, "auth", null, X.b_2(NavScreenContent(0, navController), true, -625942297), 254)
                b6.f_2.l(host, "invite", null, X.b_2(NavScreenContent(11, navController), true, -1677163234), 254)
                b6.f_2.l(host, "contact_invite", null, X.b_2(NavScreenContent(13, navController), true, 612313183), 254)
                b6.f_2.l(host, "pairing", null, X.b_2(NavScreenContent(14, navController), true, -1393177696), 254)
                b6.f_2.l(host, "home", null, X.b_2(NavScreenContent(15, navController), true, 896298721), 254)
                b6.f_2.l(host, "progress", null, X.b_2(NavScreenContent(16, navController), true, -1109192158), 254)
                b6.f_2.l(host, "wallet", null, X.b_2(NavScreenContent(17, navController), true, 1180284259), 254)
                b6.f_2.l(host, "blocking", null, X.b_2(NavScreenContent(18, navController), true, -825206620), 254)
                b6.f_2.l(host, "partner_approval", null, X.b_2(NavScreenContent(19, navController), true, 1464269797), 254)
                // Community is the only route whose content is a shared static composable instead
                // of a NavScreenContent, so it gets no controller.
                b6.f_2.l(host, "community", null, NavComposables.communityContent, 254)
                b6.f_2.l(host, "settings", null, X.b_2(NavScreenContent(20, navController), true, -1676181998), 254)
                b6.f_2.l(host, "block_list", null, X.b_2(NavScreenContent(1, navController), true, 613294419), 254)
                b6.f_2.l(host, "website_block_list", null, X.b_2(NavScreenContent(2, navController), true, -1392196460), 254)
                b6.f_2.l(host, "feed_block", null, X.b_2(NavScreenContent(3, navController), true, 897279957), 254)
                b6.f_2.l(host, "content_filter", null, X.b_2(NavScreenContent(4, navController), true, -1108210922), 254)
                b6.f_2.l(host, "schedule", null, X.b_2(NavScreenContent(5, navController), true, 1181265495), 254)
                b6.f_2.l(host, "overlay_rules", null, X.b_2(NavScreenContent(6, navController), true, -824225384), 254)
                b6.f_2.l(host, "detox", null, X.b_2(NavScreenContent(7, navController), true, 1465251033), 254)
                b6.f_2.l(host, "lock_in_settings", null, X.b_2(NavScreenContent(8, navController), true, -540239846), 254)
                b6.f_2.l(host, "grayscale_apps", null, X.b_2(NavScreenContent(9, navController), true, 1749236571), 254)
                b6.f_2.l(host, "split_screen_apps", null, X.b_2(NavScreenContent(10, navController), true, 578110193), 254)
                // This is the only route with a path argument. Its {token} argument is declared in
                // the list, and its final flag value differs from every other route.
                b6.f_2.l(host, "pairing_link/{token}", listOf(J1.e_2(J1.f_2(N_2.d))), X.b_2(NavScreenContent(12, navController), true, -1427380686), 252)
            }
        }
    }

}
