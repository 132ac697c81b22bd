/*
 * Maps each navigation route number to the screen it shows, and gives every screen the callbacks
 * it needs to move on through navController. One method does all the work. A when on index picks
 * the route, builds or reuses that route's callbacks and effects, and then calls the screen
 * composable with them. Each callback object is kept across calls. It is rebuilt only when one of
 * its captured inputs reports a change or its slot still holds the empty sentinel. The home route
 * also keeps its own prompt states and picks at most one prompt to show before the home content.
 */
package app.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.auth2.LoginScreen
import app.blocklist.SetupScreen
import app.blocklist2.AppsScreen
import app.focus.HomeScreen
import app.focus.StatsScreen
import app.goals.GoalsDialog
import app.pairing.addPartnerScreen
import app.partners.UnlockScreen
import app.pairing.pairingStatusScreen
import app.pairing.partnerIntroScreen
import app.pairing.partnerPickerScreen
import app.renrerio.schedule.ScheduleScreen
import app.feed.screen.FeedBlockScreen
import app.blocker.RulesScreen
import app.detox.DetoxScreen
import app.colorfilter.GrayscaleScreen
import app.colorfilter.markHowItWorksShown
import app.colorfilter.markRateIntroShown
import app.symevan.PaywallCard
import androidx.compose.ui.window.Dialog
import androidx.compose.runtime.mutableIntStateOf
import app.overlays.HelpOverlay
import app.freetime.LimitDialog
import app.freetime.ModesScreen
import app.renrerio.ui.ClickHandler
import app.renrerio.ui3.SettingsScreen
import app.splitscreen.SplitScreenPage
import app.lockin.trigger.LockInSettingsScreen
import app.symevan.WalletScreen
import app.settings.InviteTokenStore
import app.settings.ProgressTracker
import app.core.SymeVan
import com.renrerio.data.firebase.FirebaseManager

/**
 * Composable content of the navigation routes; [index] selects the route.
 */
@Composable
fun NavDestinationContent(
    index: Int,
    navController: NavHostController,
    /**
     * `$this$composable` and `$changed` are never read. backStackEntry is used only by route 12.
     * Every route, the else branch included, returns the same s4.t_2.a value.
     */
    backStackEntry: NavBackStackEntry,
) {
    val context = LocalContext.current
    // Routes 0 to 19 each have their own branch. Any other value, including a negative one,
    // falls to the schedule screen in the else branch.
    when (index) {
        0 -> {
            // This is read on every call. A non-null value that is not a String makes the cast
            // throw. Route 11 reads the same shared value to choose between its two branches.
            val value = InviteTokenStore.pendingToken.value
            // A new PendingValueEffect is built whenever the pending value or navController
            // changes, so each new value gets a fresh effect instance.
            LaunchedEffect(value, navController) {
                // The conditions are checked in order. A null invite stops the check before
                // isSignedIn is called, and the flag is read last.
                if (value != null && !FirebaseManager.isSignedIn() && !navFlag.value) {
                    navController.navigate("invite") { popUpTo("auth") { inclusive = true } }
                }
            }
            // Every route below follows this pattern. The NavAction is built only when
            // navController changed or the slot is still empty, so the screen gets the same
            // instance across calls. Each route passes its own number to NavAction: 11 here,
            // 12 for route 1, and so on.
            val onDone: () -> Unit = {
                // The token is read when invoke runs, not at construction, so a token stored
                // after this callback was built still counts. With the token "abc" the route
                // is "pairing_link/abc" with NavActionLambda(6). With null the route is
                // "pairing" with LambdaDispatcher(8).
                val token = InviteTokenStore.pendingToken.value
                if (token != null) navController.navigate("pairing_link/$token") { popUpTo("auth") { inclusive = true } }
                else navController.navigate("pairing") { popUpTo("auth") { inclusive = true } }
            }
            LoginScreen(onDone)
        }
        1 -> {
            AppsScreen(onDone = { navController.popBackStack() })
        }
        2 -> {
            // This callback captures nothing, so it is created only while the slot is empty
            // and is never rebuilt, even when navController changes.
            // The framed routes 2, 5, 6, 7, 9 and 10 all call Frame the same way. They pass a
            // callback created once, an onDone bound to navController, and a NavContent for
            // the body wrapped by X.g_2.b under a fixed key that differs per route. NavContent
            // is constructed on every call, unlike the two stored callbacks.
            SetupScreen(onBack = { navController.popBackStack() })
        }
        3 -> {
            FeedBlockScreen(onBack = { navController.popBackStack() })
        }
        4 -> {
            // Route 4 brackets only its callback lookup between a U call with its own key and
            // p(false), and closes that bracket before calling the screen. Routes 1 and 3 use
            // no bracket.
            app.blocker.ui.ContentFilterHost()
        }
        5 -> {
            ScheduleScreen(onBack = { navController.popBackStack() })
        }
        6 -> {
            // Route 6 is the only framed route that uses ItemCallback rather than
            // LambdaDispatcher. Like the others, it is created once.
            RulesScreen(onBack = { navController.popBackStack() })
        }
        7 -> {
            DetoxScreen(onBack = { navController.popBackStack() })
        }
        8 -> {
            LockInSettingsScreen(onBack = { navController.popBackStack() })
        }
        9 -> {
            GrayscaleScreen(onBack = { navController.popBackStack() })
        }
        10 -> {
            SplitScreenPage(onBack = { navController.popBackStack() })
        }
        11 -> {
            // The Context comes from the composition local held in
            // AndroidCompositionLocals_androidKt.b. The cast throws if that value is not a
            // Context.
            // A null value sends this route to MissingValueEffect, and no screen is called.
            // Any non-null string is shown by AccountConfirm.
            val value = InviteTokenStore.pendingToken.value
            if (value == null) {
                // Each branch opens a U call with its own key and ends with p(false), so both
                // paths close what they open.
                // MissingValueEffect captures only navController, so a change to
                // navController is the only thing that rebuilds it once it has been
                // stored.
                LaunchedEffect(navController) {
                    // Only while "invite" is still current: after a join the route leaves (and is
                    // still composed while it does) with the token cleared.
                    if (navController.currentDestination?.route == "invite") navController.navigate("auth") { popUpTo("invite") { inclusive = true } }
                }
            } else {
                // ContextNavAction with 1 as its last argument captures both context and
                // navController, so a change to either rebuilds it. The pending value is not
                // part of the check and goes to the screen directly.
                // The join (AcceptInviteCoroutine) clears the token itself before this runs.
                val onConfirm: () -> Unit = {
                    navController.navigate("home") { popUpTo(0) { inclusive = true } }
                }
                val onDone: () -> Unit = {
                    // Sets NavBarKt.expanded to true before routing to "auth". InviteCheckTask
                    // reads this flag and skips its "invite" route while it is true.
                    navFlag.value = true
                    navController.navigate("auth") { popUpTo("invite") { inclusive = true } }
                }
                partnerIntroScreen(value, onConfirm, onDone)
            }
        }
        12 -> {
            // The arguments returned by a() may be null. A null result and a missing "token"
            // key both fall back to an empty string, which reaches AccountToken unchanged.
            val token = backStackEntry.arguments?.getString("token") ?: ""
            // The token is not part of the rebuild check. onDone depends only on context and
            // navController, and here uses 0 as ContextNavAction's last argument where route
            // 11 uses 1.
            val onDone: () -> Unit = {
                // Runs before l, so clearing is always attempted before any routing. If
                // clearing throws, no routing happens.
                InviteTokenStore.clearPendingToken(context)
                navController.navigate("home") { popUpTo(0) { inclusive = true } }
            }
            pairingStatusScreen(token, onDone)
        }
        13 -> {
            partnerPickerScreen(onBack = { navController.popBackStack() })
        }
        14 -> {
            // Two NavActions, 6 and 7, are stored in separate slots. Each has its own
            // navController check, so a navController change rebuilds both.
            val onFirst: () -> Unit = { navController.navigate("home") { popUpTo("pairing") { inclusive = true } } }
            val onSecond: () -> Unit = { navController.navigate("contact_invite") }
            addPartnerScreen(onFirst, onSecond)
        }
        15 -> {
            // Every state holder in the home route takes its initial value from
            // SharedPreferences or the record stores only while its slot is empty. Later calls
            // reuse the stored holders instead of reading the preferences again. All holders
            // share the policy T_2.f.
            val howItWorksState = remember {
                // This starts true only if both the "goals" "set" flag and the "home_setup"
                // "how_it_works_shown" flag are false or absent. On a first run with neither
                // stored, it starts true.
                mutableStateOf(
                    !context.getSharedPreferences("goals", 0).getBoolean("set", false) &&
                        !context.getSharedPreferences("home_setup", 0)
                            .getBoolean("how_it_works_shown", false)
                )
            }
            // This starts true whenever goals are not set, so on a first run it is true
            // alongside howItWorks. The chain below shows goal setup only once
            // howItWorksState is false.
            val goalsState = remember { mutableStateOf(!context.getSharedPreferences("goals", 0).getBoolean("set", false)) }
            val setupState = remember { mutableStateOf(false) }
            // This is stored as a plain Boolean, not a state holder, so it is computed once
            // and never recomputed. It is true if ProgressTracker has any entry or RecordStore
            // has any record.
            val hasAnyRecords = remember {
                ProgressTracker.getDaysJson(context).length() > 0 || SymeVan.readLog(context).isNotEmpty()
            }
            // This starts true only when hasAnyRecords is true and the "free_time_breaks"
            // "asked" flag is false or absent. With no records it is false, and that
            // preference is not read.
            val breaksState = remember {
                mutableStateOf(hasAnyRecords && !context.getSharedPreferences("free_time_breaks", 0).getBoolean("asked", false))
            }
            // Both conditions apply only when records exist. Because && short-circuits,
            // the "rate_intro_shown" preference is read only when SymeVan.isActive
            // returns true.
            val rateIntroState = remember {
                mutableStateOf(
                    hasAnyRecords && SymeVan.isEnabled(context) &&
                        !context.getSharedPreferences("paid_unlock", 0).getBoolean("rate_intro_shown", false)
                )
            }
            val promptOpenState = remember { mutableStateOf(false) }
            // At most one of these prompts is shown above the home content
            if (howItWorksState.value) {
                // The first true condition wins, in this order: howItWorks, goals, setup,
                // breaks, rate intro. Breaks and rate intro also need promptOpenState to be
                // false. For example, with records, breaks not yet asked and the rate intro
                // due, only the breaks prompt is called. The rate intro can follow once
                // breaksState is false while promptOpenState is still false.
                // PromptAction gets the context and the howItWorks state, and is rebuilt
                // when the context changes. The same class with 6 as its last argument
                // serves the rate intro below.
                HelpOverlay(onDismiss = { markHowItWorksShown(context, howItWorksState) })
            } else if (goalsState.value) {
                // DismissAction captures only goalsState, whose holder stays the same across
                // calls, so it is created once.
                GoalsDialog(onDismiss = { goalsState.value = false }, onSaved = { goalsState.value = false })
            } else if (setupState.value) {
                // StatePairAction gets setupState and promptOpenState, and
                // DismissPairAction below gets breaksState and promptOpenState. In this
                // file, these two actions are the only places promptOpenState is handed
                // on.
                // waits for SetupDialog (defined nowhere yet)
            } else if (!promptOpenState.value && breaksState.value) {
                LimitDialog(onDone = { breaksState.value = false })
            } else if (!promptOpenState.value && rateIntroState.value) {
                // The per-minute rate card; its "later" closes it.
                Dialog(onDismissRequest = { markRateIntroShown(context, rateIntroState) }) {
                    PaywallCard(context, { markRateIntroShown(context, rateIntroState) }, remember { mutableIntStateOf(SymeVan.getRate(context)) }, remember { mutableStateOf(null) })
                }
            } else {
                // With no prompt due, a U call with its own key and p(false) are still made,
                // so every path through the chain ends with one p(false).
            }
            // HomeContent runs on every path after the chain, whichever prompt was called, if
            // any. Its two NavCallbacks, 1 and 2, each have their own navController check.
            HomeScreen(NavGraphLambda(1, navController), NavGraphLambda(2, navController))
        }
        16 -> {
            // Route 16 brackets the whole route, screen call included, between U and p(false).
            // Route 4, by contrast, closes its bracket before calling its screen.
            StatsScreen(onOpenBlocking = { NavGraphLambda(2, navController).invoke("blocking") })
        }
        17 -> {
            WalletScreen(onBack = { navController.popBackStack() })
        }
        18 -> {
            // Route 18 passes its screen a k_2-typed NavCallback, where most routes pass
            // an a_2-typed NavAction.
            ModesScreen(onNavigate = { ClickHandler(NavGraphLambda(3, navController), it).invoke() })
        }
        19 -> {
            // As in route 14, two NavActions, 20 and 21, are kept in separate slots, and each
            // is rebuilt by its own navController check.
            UnlockScreen(onBack = { navController.popBackStack() }, onAddPartner = { navController.navigate("pairing") })
        }
        21 -> {
            // The focus button of the bottom bar opens the Lock-In page.
            LockInSettingsScreen(onBack = { navController.popBackStack() })
        }
        else -> {
            // Only indexes outside 0 to 19 reach this branch. NavCallback(0) is rebuilt only
            // when navController changes.
            SettingsScreen(onNavigate = NavGraphLambda(0, navController), onBack = { navController.popBackStack() })
        }
    }
}
