/*
 * Maps each navigation route number to the screen it shows, and gives every screen the callbacks
 * it needs to move on through navController. One method does all the work. A when on index picks
 * the route, builds or reuses that route's callbacks and effects, and then calls the screen
 * composable with them. Each callback object is kept across calls. It is rebuilt only when one of
 * its captured inputs reports a change or its slot still holds the empty sentinel. The home route
 * also keeps its own prompt states and picks at most one prompt to show before the home content.
 */
package app.nav

import J1.F_2
import P.T_2
import P.W0_2
import P.b0_2
import about.AboutScreen
import account.AccountScreens
import actions.DismissAction
import actions.DismissPairAction
import app.detox.LambdaDispatcher
import android.content.Context
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import breaks.BreakList
import breaks.BreakPrompt
import app.settings.ProgressTracker
import data.RecordStore
import data.SharedValues
import detail.DetailScreen
import dialogs.Dialogs
import help.HelpScreen
import home.HomeScreens
import info.InfoScreen
import app.mascot.OnboardingScreens
import prompts.PromptAction
import review.ReviewScreen
import schedule.ScheduleScreen
import settings.SettingsScreen
import status.StatusScreen
import app.core.SymeVan

/**
 * Composable content of the navigation routes; [index] selects the route.
 */
class NavDestinationContent(
    val index: Int,
    val navController: F_2,
) : H4.p_2 {

    /**
     * `$this$composable` and `$changed` are never read. backStackEntry is used only by route 12.
     * Every route, the else branch included, returns the same s4.t_2.a value.
     */
    override fun i(
        `$this$composable`: Any,
        backStackEntry: Any,
        composer: Any,
        `$changed`: Any,
    ): Any {
        // The cast throws a ClassCastException before any route is chosen if the composer passed
        // in is not a P.q_2.
        val composerImpl = composer as P.q_2
        // Sentinel returned by the composer for a slot that holds no remembered value yet
        val empty = P.l_2.a
        // Routes 0 to 19 each have their own branch. Any other value, including a negative one,
        // falls to the schedule screen in the else branch.
        when (index) {
            0 -> {
                // This is read on every call. A non-null value that is not a String makes the cast
                // throw. Route 11 reads the same shared value to choose between its two branches.
                val value = SharedValues.pending.value as String?
                val valueChanged = composerImpl.f(value) or composerImpl.h(navController)
                var effect = composerImpl.K()
                // A new PendingValueEffect is built whenever the pending value or navController
                // changes, so each new value gets a fresh effect instance.
                if (valueChanged || effect === empty) {
                    effect = PendingValueEffect(value, navController, null)
                    composerImpl.e0(effect)
                }
                // The pending value is the third argument here. Route 11 passes the constant
                // s4.t_2.a in that position instead.
                P.d_2.e(effect as H4.n_2, composerImpl, value)
                // Every route below follows this pattern. The NavAction is built only when
                // navController changed or the slot is still empty, so the screen gets the same
                // instance across calls. Each route passes its own number to NavAction: 11 here,
                // 12 for route 1, and so on.
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(11, navController)
                    composerImpl.e0(onDone)
                }
                StatusScreen.StatusContent(onDone as H4.a_2, composerImpl, 0)
            }
            1 -> {
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(12, navController)
                    composerImpl.e0(onDone)
                }
                DetailScreen.DetailContent(onDone as H4.a_2, composerImpl, 0)
            }
            2 -> {
                // This callback captures nothing, so it is created only while the slot is empty
                // and is never rebuilt, even when navController changes.
                var callback = composerImpl.K()
                if (callback === empty) {
                    callback = LambdaDispatcher(23)
                    composerImpl.e0(callback)
                }
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(8, navController)
                    composerImpl.e0(onDone)
                }
                // The framed routes 2, 5, 6, 7, 9 and 10 all call Frame the same way. They pass a
                // callback created once, an onDone bound to navController, and a NavContent for
                // the body wrapped by X.g_2.b under a fixed key that differs per route. NavContent
                // is constructed on every call, unlike the two stored callbacks.
                RouteFrame.Frame(
                    callback as H4.k_2,
                    onDone as H4.a_2,
                    X.g_2.b(987475103, NavContent(1, navController), composerImpl),
                    composerImpl,
                    390,
                )
            }
            3 -> {
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(13, navController)
                    composerImpl.e0(onDone)
                }
                InfoScreen.InfoContent(onDone as H4.a_2, composerImpl, 0)
            }
            4 -> {
                // Route 4 brackets only its callback lookup between a U call with its own key and
                // p(false), and closes that bracket before calling the screen. Routes 1 and 3 use
                // no bracket.
                composerImpl.U(702181804)
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(19, navController)
                    composerImpl.e0(onDone)
                }
                val action = onDone as H4.a_2
                composerImpl.p(false)
                AboutScreen.AboutContent(action, composerImpl, 0)
            }
            5 -> {
                var callback = composerImpl.K()
                if (callback === empty) {
                    callback = LambdaDispatcher(28)
                    composerImpl.e0(callback)
                }
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(16, navController)
                    composerImpl.e0(onDone)
                }
                RouteFrame.Frame(
                    callback as H4.k_2,
                    onDone as H4.a_2,
                    X.g_2.b(-734030238, NavContent(4, navController), composerImpl),
                    composerImpl,
                    390,
                )
            }
            6 -> {
                var callback = composerImpl.K()
                if (callback === empty) {
                    // Route 6 is the only framed route that uses ItemCallback rather than
                    // LambdaDispatcher. Like the others, it is created once.
                    callback = ItemCallback(1)
                    composerImpl.e0(callback)
                }
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(18, navController)
                    composerImpl.e0(onDone)
                }
                RouteFrame.Frame(
                    callback as H4.k_2,
                    onDone as H4.a_2,
                    X.g_2.b(1555446179, NavContent(5, navController), composerImpl),
                    composerImpl,
                    390,
                )
            }
            7 -> {
                var callback = composerImpl.K()
                if (callback === empty) {
                    callback = LambdaDispatcher(25)
                    composerImpl.e0(callback)
                }
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(9, navController)
                    composerImpl.e0(onDone)
                }
                RouteFrame.Frame(
                    callback as H4.k_2,
                    onDone as H4.a_2,
                    X.g_2.b(-450044700, NavContent(2, navController), composerImpl),
                    composerImpl,
                    390,
                )
            }
            8 -> {
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(10, navController)
                    composerImpl.e0(onDone)
                }
                HelpScreen.HelpContent(onDone as H4.a_2, composerImpl, 0)
            }
            9 -> {
                var callback = composerImpl.K()
                if (callback === empty) {
                    callback = LambdaDispatcher(27)
                    composerImpl.e0(callback)
                }
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(14, navController)
                    composerImpl.e0(onDone)
                }
                RouteFrame.Frame(
                    callback as H4.k_2,
                    onDone as H4.a_2,
                    X.g_2.b(-166059162, NavContent(3, navController), composerImpl),
                    composerImpl,
                    390,
                )
            }
            10 -> {
                var callback = composerImpl.K()
                if (callback === empty) {
                    callback = LambdaDispatcher(22)
                    composerImpl.e0(callback)
                }
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(5, navController)
                    composerImpl.e0(onDone)
                }
                RouteFrame.Frame(
                    callback as H4.k_2,
                    onDone as H4.a_2,
                    X.g_2.b(-1337185540, NavContent(0, navController), composerImpl),
                    composerImpl,
                    390,
                )
            }
            11 -> {
                // The Context comes from the composition local held in
                // AndroidCompositionLocals_androidKt.b. The cast throws if that value is not a
                // Context.
                val localContext: W0_2 = AndroidCompositionLocals_androidKt.b
                val context = composerImpl.k(localContext) as Context
                // A null value sends this route to MissingValueEffect, and no screen is called.
                // Any non-null string is shown by AccountConfirm.
                val value = SharedValues.pending.value as String?
                if (value == null) {
                    // Each branch opens a U call with its own key and ends with p(false), so both
                    // paths close what they open.
                    composerImpl.U(-1015201916)
                    val navChanged = composerImpl.h(navController)
                    var effect = composerImpl.K()
                    if (navChanged || effect === empty) {
                        // MissingValueEffect captures only navController, so a change to
                        // navController is the only thing that rebuilds it once it has been
                        // stored.
                        effect = MissingValueEffect(navController, null)
                        composerImpl.e0(effect)
                    }
                    P.d_2.e(effect as H4.n_2, composerImpl, s4.t_2.a)
                    composerImpl.p(false)
                } else {
                    composerImpl.U(-1014990434)
                    // ContextNavAction with 1 as its last argument captures both context and
                    // navController, so a change to either rebuilds it. The pending value is not
                    // part of the check and goes to the screen directly.
                    val contextChanged = composerImpl.h(context) or composerImpl.h(navController)
                    var onConfirm = composerImpl.K()
                    if (contextChanged || onConfirm === empty) {
                        onConfirm = ContextNavAction(context, navController, 1)
                        composerImpl.e0(onConfirm)
                    }
                    val confirmAction = onConfirm as H4.a_2
                    val navChanged = composerImpl.h(navController)
                    var onDone = composerImpl.K()
                    if (navChanged || onDone === empty) {
                        onDone = NavAction(17, navController)
                        composerImpl.e0(onDone)
                    }
                    AccountScreens.AccountConfirm(value, confirmAction, onDone as H4.a_2, composerImpl, 0)
                    composerImpl.p(false)
                }
            }
            12 -> {
                // The arguments returned by a() may be null. A null result and a missing "token"
                // key both fall back to an empty string, which reaches AccountToken unchanged.
                val arguments = (backStackEntry as J1.k_2).a()
                val token = arguments?.getString("token") ?: ""
                val localContext: W0_2 = AndroidCompositionLocals_androidKt.b
                val context = composerImpl.k(localContext) as Context
                // The token is not part of the rebuild check. onDone depends only on context and
                // navController, and here uses 0 as ContextNavAction's last argument where route
                // 11 uses 1.
                val contextChanged = composerImpl.h(context) or composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (contextChanged || onDone === empty) {
                    onDone = ContextNavAction(context, navController, 0)
                    composerImpl.e0(onDone)
                }
                AccountScreens.AccountToken(token, onDone as H4.a_2, composerImpl, 0)
            }
            13 -> {
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(15, navController)
                    composerImpl.e0(onDone)
                }
                AccountScreens.AccountIntro(onDone as H4.a_2, composerImpl, 0)
            }
            14 -> {
                // Two NavActions, 6 and 7, are stored in separate slots. Each has its own
                // navController check, so a navController change rebuilds both.
                val navChanged = composerImpl.h(navController)
                var onFirst = composerImpl.K()
                if (navChanged || onFirst === empty) {
                    onFirst = NavAction(6, navController)
                    composerImpl.e0(onFirst)
                }
                val firstAction = onFirst as H4.a_2
                val navChangedAgain = composerImpl.h(navController)
                var onSecond = composerImpl.K()
                if (navChangedAgain || onSecond === empty) {
                    onSecond = NavAction(7, navController)
                    composerImpl.e0(onSecond)
                }
                AccountScreens.AccountChoice(firstAction, onSecond as H4.a_2, composerImpl, 0)
            }
            15 -> {
                // Every state holder in the home route takes its initial value from
                // SharedPreferences or the record stores only while its slot is empty. Later calls
                // reuse the stored holders instead of reading the preferences again. All holders
                // share the policy T_2.f.
                val localContext: W0_2 = AndroidCompositionLocals_androidKt.b
                val context = composerImpl.k(localContext) as Context
                var howItWorks = composerImpl.K()
                val policy = T_2.f
                if (howItWorks === empty) {
                    // This starts true only if both the "goals" "set" flag and the "home_setup"
                    // "how_it_works_shown" flag are false or absent. On a first run with neither
                    // stored, it starts true.
                    howItWorks = P.d_2.M(
                        !context.getSharedPreferences("goals", 0).getBoolean("set", false) &&
                            !context.getSharedPreferences("home_setup", 0)
                                .getBoolean("how_it_works_shown", false),
                        policy,
                    )
                    composerImpl.e0(howItWorks)
                }
                val howItWorksState = howItWorks as b0_2
                var goals = composerImpl.K()
                if (goals === empty) {
                    // This starts true whenever goals are not set, so on a first run it is true
                    // alongside howItWorks. The chain below shows goal setup only once
                    // howItWorksState is false.
                    goals = P.d_2.M(!context.getSharedPreferences("goals", 0).getBoolean("set", false), policy)
                    composerImpl.e0(goals)
                }
                val goalsState = goals as b0_2
                var setup = composerImpl.K()
                if (setup === empty) {
                    setup = P.d_2.M(false, policy)
                    composerImpl.e0(setup)
                }
                val setupState = setup as b0_2
                var hasRecords = composerImpl.K()
                // This is stored as a plain Boolean, not a state holder, so it is computed once
                // and never recomputed. It is true if ProgressTracker has any entry or RecordStore
                // has any record.
                if (hasRecords === empty) {
                    hasRecords = !ProgressTracker.entries(context).isEmpty() ||
                        !(RecordStore.records(context) as Collection<*>).isEmpty()
                    composerImpl.e0(hasRecords)
                }
                val hasAnyRecords = hasRecords as Boolean
                var breaks = composerImpl.K()
                if (breaks === empty) {
                    // This starts true only when hasAnyRecords is true and the "free_time_breaks"
                    // "asked" flag is false or absent. With no records it is false, and that
                    // preference is not read.
                    val showBreaks = if (hasAnyRecords) {
                        !context.getSharedPreferences("free_time_breaks", 0).getBoolean("asked", false)
                    } else {
                        false
                    }
                    breaks = P.d_2.M(showBreaks, policy)
                    composerImpl.e0(breaks)
                }
                val breaksState = breaks as b0_2
                var rateIntro = composerImpl.K()
                if (rateIntro === empty) {
                    // Both conditions apply only when records exist. Because && short-circuits,
                    // the "rate_intro_shown" preference is read only when SymeVan.isActive
                    // returns true.
                    val showRateIntro = if (hasAnyRecords) {
                        SymeVan.isActive(context) &&
                            !context.getSharedPreferences("paid_unlock", 0).getBoolean("rate_intro_shown", false)
                    } else {
                        false
                    }
                    rateIntro = P.d_2.M(showRateIntro, policy)
                    composerImpl.e0(rateIntro)
                }
                val rateIntroState = rateIntro as b0_2
                var promptOpen = composerImpl.K()
                if (promptOpen === empty) {
                    promptOpen = P.d_2.M(false, policy)
                    composerImpl.e0(promptOpen)
                }
                val promptOpenState = promptOpen as b0_2
                // At most one of these prompts is shown above the home content
                if (howItWorksState.value as Boolean) {
                    // The first true condition wins, in this order: howItWorks, goals, setup,
                    // breaks, rate intro. Breaks and rate intro also need promptOpenState to be
                    // false. For example, with records, breaks not yet asked and the rate intro
                    // due, only the breaks prompt is called. The rate intro can follow once
                    // breaksState is false while promptOpenState is still false.
                    composerImpl.U(-174605024)
                    val contextChanged = composerImpl.h(context)
                    var onDismiss = composerImpl.K()
                    if (contextChanged || onDismiss === empty) {
                        // PromptAction gets the context and the howItWorks state, and is rebuilt
                        // when the context changes. The same class with 6 as its last argument
                        // serves the rate intro below.
                        onDismiss = PromptAction(context, howItWorksState, 5)
                        composerImpl.e0(onDismiss)
                    }
                    HomeScreens.HowItWorksDialog(onDismiss as H4.a_2, composerImpl, 0)
                    composerImpl.p(false)
                } else if (goalsState.value as Boolean) {
                    composerImpl.U(-174363627)
                    var onDismiss = composerImpl.K()
                    // DismissAction captures only goalsState, whose holder stays the same across
                    // calls, so it is created once.
                    if (onDismiss === empty) {
                        onDismiss = DismissAction(goalsState, 19)
                        composerImpl.e0(onDismiss)
                    }
                    OnboardingScreens.GoalSetup(null, onDismiss as H4.a_2, composerImpl, 48, 1)
                    composerImpl.p(false)
                } else if (setupState.value as Boolean) {
                    composerImpl.U(-174234419)
                    val contextChanged = composerImpl.h(context)
                    var onDismiss = composerImpl.K()
                    if (contextChanged || onDismiss === empty) {
                        // StatePairAction gets setupState and promptOpenState, and
                        // DismissPairAction below gets breaksState and promptOpenState. In this
                        // file, these two actions are the only places promptOpenState is handed
                        // on.
                        onDismiss = StatePairAction(context, setupState, promptOpenState, 0)
                        composerImpl.e0(onDismiss)
                    }
                    Dialogs.SetupDialog(null, onDismiss as H4.a_2, 0, composerImpl, 1)
                    composerImpl.p(false)
                } else if (!(promptOpenState.value as Boolean) && (breaksState.value as Boolean)) {
                    composerImpl.U(-173921133)
                    var onDismiss = composerImpl.K()
                    if (onDismiss === empty) {
                        onDismiss = DismissPairAction(breaksState, promptOpenState, 1)
                        composerImpl.e0(onDismiss)
                    }
                    BreakPrompt.BreakPromptContent(onDismiss as H4.a_2, composerImpl, 6)
                    composerImpl.p(false)
                } else if (!(promptOpenState.value as Boolean) && (rateIntroState.value as Boolean)) {
                    composerImpl.U(-173676171)
                    val contextChanged = composerImpl.h(context)
                    var onDismiss = composerImpl.K()
                    if (contextChanged || onDismiss === empty) {
                        onDismiss = PromptAction(context, rateIntroState, 6)
                        composerImpl.e0(onDismiss)
                    }
                    Dialogs.RateIntroDialog(onDismiss as H4.a_2, composerImpl, 0)
                    composerImpl.p(false)
                } else {
                    // With no prompt due, a U call with its own key and p(false) are still made,
                    // so every path through the chain ends with one p(false).
                    composerImpl.U(-173449375)
                    composerImpl.p(false)
                }
                // HomeContent runs on every path after the chain, whichever prompt was called, if
                // any. Its two NavCallbacks, 1 and 2, each have their own navController check.
                val navChanged = composerImpl.h(navController)
                var onFirst = composerImpl.K()
                if (navChanged || onFirst === empty) {
                    onFirst = NavCallback(1, navController)
                    composerImpl.e0(onFirst)
                }
                val firstCallback = onFirst as H4.k_2
                val navChangedAgain = composerImpl.h(navController)
                var onSecond = composerImpl.K()
                if (navChangedAgain || onSecond === empty) {
                    onSecond = NavCallback(2, navController)
                    composerImpl.e0(onSecond)
                }
                HomeScreens.HomeContent(firstCallback, onSecond as H4.k_2, composerImpl, 0)
            }
            16 -> {
                // Route 16 brackets the whole route, screen call included, between U and p(false).
                // Route 4, by contrast, closes its bracket before calling its screen.
                composerImpl.U(-781772403)
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(4, navController)
                    composerImpl.e0(onDone)
                }
                SettingsScreen.SettingsContent(onDone as H4.a_2, composerImpl, 0)
                composerImpl.p(false)
            }
            17 -> {
                val navChanged = composerImpl.h(navController)
                var onDone = composerImpl.K()
                if (navChanged || onDone === empty) {
                    onDone = NavAction(3, navController)
                    composerImpl.e0(onDone)
                }
                Dialogs.RateScreen(onDone as H4.a_2, composerImpl, 0)
            }
            18 -> {
                val navChanged = composerImpl.h(navController)
                var onSelect = composerImpl.K()
                if (navChanged || onSelect === empty) {
                    // Route 18 passes its screen a k_2-typed NavCallback, where most routes pass
                    // an a_2-typed NavAction.
                    onSelect = NavCallback(3, navController)
                    composerImpl.e0(onSelect)
                }
                BreakList.BreakListContent(onSelect as H4.k_2, composerImpl, 0)
            }
            19 -> {
                // As in route 14, two NavActions, 20 and 21, are kept in separate slots, and each
                // is rebuilt by its own navController check.
                val navChanged = composerImpl.h(navController)
                var onFirst = composerImpl.K()
                if (navChanged || onFirst === empty) {
                    onFirst = NavAction(20, navController)
                    composerImpl.e0(onFirst)
                }
                val firstAction = onFirst as H4.a_2
                val navChangedAgain = composerImpl.h(navController)
                var onSecond = composerImpl.K()
                if (navChangedAgain || onSecond === empty) {
                    onSecond = NavAction(21, navController)
                    composerImpl.e0(onSecond)
                }
                ReviewScreen.ReviewContent(firstAction, onSecond as H4.a_2, composerImpl, 0)
            }
            else -> {
                // Only indexes outside 0 to 19 reach this branch. NavCallback(0) is rebuilt only
                // when navController changes.
                val navChanged = composerImpl.h(navController)
                var onSelect = composerImpl.K()
                if (navChanged || onSelect === empty) {
                    onSelect = NavCallback(0, navController)
                    composerImpl.e0(onSelect)
                }
                ScheduleScreen.ScheduleContent(48, null, onSelect as H4.k_2, composerImpl)
            }
        }
        return s4.t_2.a
    }
}
