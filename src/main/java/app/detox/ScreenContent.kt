/*
 * Supplies the bodies for a detox insight list, a lock-in settings list and a lifecycle-bound
 * observer setup through one callable class whose constructor fixes which body runs. Each
 * constructor records a kind and packs its arguments into shared untyped fields. Invoke then
 * switches on that kind and casts the fields back to what that constructor stored. For kinds 0 and
 * 1 the argument is a LazyListScope and the call appends items in display order. For kind 2 it
 * refreshes the states, registers an observer and returns an OnboardingPage built from the owner
 * and that observer.
 */
package app.detox

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.colorfilter.AppListRenderer
import app.colorfilter.SettingsSections
import app.freetime.ModeObserver
import app.freetime.refreshState
import app.lockin.trigger.LockInScreens
import app.lockin.trigger.ScheduleContent
import app.lockin.trigger.SettingsContent
import app.lockin.trigger.TriggerAppsComposable
import app.onboarding.OnboardingPage
import app.settings.DetoxSession
import java.text.SimpleDateFormat

/** Runs one of three bodies chosen by [kind]: LazyColumn content (0 and 1) or a DisposableEffect setup (2). */
class ScreenContent : Function1<Any?, Any?> {
    /**
     * Set only by the constructors (2, 1 or 0), so the casts in each branch of invoke hold only
     * for fields filled by the matching constructor; any other pairing fails with a
     * ClassCastException.
     */
    @JvmField val kind: Int
    /**
     * Holds a LifecycleOwner for kind 2, a DetoxSession for kind 0 and a P.Y_2 value for kind 1.
     */
    @JvmField val ownerOrSession: Any?
    @JvmField val context: Context
    /**
     * Holds a SimpleDateFormat for kind 0, the Boolean placeholder switch for kind 1, and a P.Y_2
     * value passed on to refreshState and ModeObserver for kind 2.
     */
    @JvmField val dateFormatOrState: Any?
    @JvmField val serviceOrState: Any?
    @JvmField val flagState: MutableState<*>
    @JvmField val firstState: MutableState<*>
    @JvmField val secondState: MutableState<*>
    /**
     * A List for kinds 0 and 1; in kind 1 its size sets the row count of both the app list and the
     * trigger list. For kind 2 it holds a P.Y_2 value instead.
     */
    @JvmField val items: Any?
    @JvmField val thirdState: MutableState<*>
    @JvmField val fourthState: MutableState<*>
    /**
     * In kind 0 its Boolean value decides whether the ScreenContent2 section is added.
     */
    @JvmField val fifthState: MutableState<*>
    /**
     * Holds a callback for kind 0, the MutableState for the trigger list in kind 1, and a P.Y_2
     * value for kind 2.
     */
    @JvmField val nextContent: Any?

    constructor(owner: LifecycleOwner, context: Context, dateFormatOrState: P.Y_2, serviceOrState: P.Y_2, flagState: P.Y_2, firstState: MutableState<*>, secondState: MutableState<*>, items: P.Y_2, thirdState: MutableState<*>, fourthState: MutableState<*>, fifthState: MutableState<*>, nextContent: P.Y_2) {
        this.kind = 2
        this.ownerOrSession = owner
        this.context = context
        this.dateFormatOrState = dateFormatOrState
        this.serviceOrState = serviceOrState
        this.flagState = flagState
        this.firstState = firstState
        this.secondState = secondState
        this.items = items
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.nextContent = nextContent
    }

    /**
     * Kind 1 constructor; the MutableState passed as dateFormatOrState later decides whether the
     * app and trigger lists are shown.
     */
    constructor(items: List<*>, context: Context, firstState: MutableState<*>, owner: P.Y_2, secondState: MutableState<*>, thirdState: MutableState<*>, fourthState: MutableState<*>, fifthState: MutableState<*>, flagState: MutableState<*>, dateFormatOrState: MutableState<*>, serviceOrState: MutableState<*>, nextContent: MutableState<*>) {
        this.kind = 1
        this.items = items
        this.context = context
        this.firstState = firstState
        this.ownerOrSession = owner
        this.secondState = secondState
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.flagState = flagState
        this.dateFormatOrState = dateFormatOrState
        this.serviceOrState = serviceOrState
        this.nextContent = nextContent
    }

    /**
     * Kind 0 constructor; nextContent must be a one-argument function because invoke casts it to
     * one for ScreenContent2.
     */
    constructor(session: DetoxSession, dateFormat: SimpleDateFormat, context: Context, serviceOrState: j6.d_2, firstState: MutableState<*>, secondState: MutableState<*>, thirdState: MutableState<*>, fourthState: MutableState<*>, fifthState: MutableState<*>, items: List<*>, nextContent: Function1<Any?, Any?>, flagState: MutableState<*>) {
        this.kind = 0
        this.ownerOrSession = session
        this.dateFormatOrState = dateFormat
        this.context = context
        this.serviceOrState = serviceOrState
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.items = items
        this.nextContent = nextContent
        this.flagState = flagState
    }

    override fun invoke(p1: Any?): Any? = when (this.kind) {
        0 -> {
            // Items show in the order added: two insight items, the screen section, the optional
            // extra section, then a fixed trailing item.
            val lazyColumn = p1 as LazyListScope
            val session = ownerOrSession as DetoxSession
            val insightContent = InsightContent(0, session, dateFormatOrState as SimpleDateFormat)
            lazyColumn.item(content = X.b_2(
                insightContent,
                true,
                -1972992490
            ))
            // The same InsightContent class with mode 1, given the Context where mode 0 got the
            // date format.
            val insightContent2 = InsightContent(1, session, context)
            lazyColumn.item(content = X.b_2(
                insightContent2,
                true,
                387418765
            ))
            val screenSection = ScreenSection(serviceOrState as j6.d_2, context, session, firstState, secondState, thirdState, fourthState, fifthState)
            lazyColumn.item(content = X.b_2(
                screenSection,
                true,
                -497317042
            ))
            // Read once per call; when false, the trailing item follows the screen section
            // directly.
            if (fifthState.value as Boolean) {
                val screenContent2 = ScreenContent2(items as List<*>, session, context, nextContent as Function1<Any?, Any?>, flagState)
                lazyColumn.item(content = X.b_2(
                    screenContent2,
                    true,
                    515919793
                ))
            }
            lazyColumn.item(content = ScreenLambdas.caseLambda12)
            Unit
        }
        1 -> {
            val lazyColumn = p1 as LazyListScope
            // Kind 1 interleaves fixed LockInScreens items with state-bound sections, and the
            // order here is the on-screen order.
            lazyColumn.item(content = LockInScreens.contentLambda2)
            val scheduleContent = ScheduleContent(0, ownerOrSession as P.Y_2, firstState, context)
            lazyColumn.item(content = X.b_2(
                scheduleContent,
                true,
                -286303954
            ))
            val settingsContent = SettingsContent(context, secondState, 1)
            lazyColumn.item(content = X.b_2(
                settingsContent,
                true,
                1593222669
            ))
            val settingsSections = SettingsSections(2, thirdState, fourthState, context)
            lazyColumn.item(content = X.b_2(
                settingsSections,
                true,
                -822218004
            ))
            val blockScreenContent4 = BlockScreenContent(fifthState, 4)
            lazyColumn.item(content = X.b_2(
                blockScreenContent4,
                true,
                1057308619
            ))
            lazyColumn.item(content = LockInScreens.contentLambda5)
            val blockScreenContent5 = BlockScreenContent(flagState, 5)
            lazyColumn.item(content = X.b_2(
                blockScreenContent5,
                true,
                521394569
            ))
            // When this state is true, one placeholder item replaces the app list and the trigger
            // list is skipped. When it is false, both lists get one row per entry of items; for
            // example, 3 entries give 3 app rows and 3 trigger rows.
            val showState = dateFormatOrState as MutableState<*>
            if (showState.value as Boolean) {
                lazyColumn.item(content = LockInScreens.contentLambda6)
            } else {
                val lambda = ItemTypeLambda(3, items as List<*>)
                val appListRenderer = AppListRenderer(items as List<*>, context, flagState, serviceOrState as MutableState<*>, 1)
                // Count, key function, content-type function and row content follow the
                // LazyListScope.items order. Keys and types are both derived from the same items
                // list the rows render.
                lazyColumn.items(
                    (items as List<*>).size,
                    ItemKeyLambda(16, LambdaDispatcher(6), items as List<*>),
                    lambda,
                    X.b_2(appListRenderer, true, -632812321)
                )
            }
            // These two fixed items always sit between the two lists, whatever the placeholder
            // state holds.
            lazyColumn.item(content = LockInScreens.contentLambda7)
            lazyColumn.item(content = LockInScreens.contentLambda8)
            // Repeats the placeholder check so that the trigger list appears only when the app
            // list did.
            if (!(showState.value as Boolean)) {
                val lambda2 = ItemTypeLambda(4, items as List<*>)
                val triggerApps = TriggerAppsComposable(items as List<*>, context, nextContent as MutableState<*>, 0)
                lazyColumn.items(
                    (items as List<*>).size,
                    ItemKeyLambda(17, LambdaDispatcher(7), items as List<*>),
                    lambda2,
                    X.b_2(triggerApps, true, -632812321)
                )
            }
            lazyColumn.item(content = LockInScreens.contentLambda9)
            Unit
        }
        else -> {
            val dateState = dateFormatOrState as P.Y_2
            val serviceState = serviceOrState as P.Y_2
            val flag = flagState as P.Y_2
            val itemsState = items as P.Y_2
            val nextState = nextContent as P.Y_2
            // Refreshes the states once straight away, then registers a ModeObserver built from
            // the same arguments on the owner's lifecycle.
            refreshState(context, dateState, serviceState, flag, firstState, secondState, itemsState, thirdState, fourthState, fifthState, nextState)
            val modeObserver2 = ModeObserver(context, dateState, serviceState, flag, firstState, secondState, itemsState, thirdState, fourthState, fifthState, nextState)
            val owner = ownerOrSession as LifecycleOwner
            owner.lifecycle.addObserver(modeObserver2)
            // The result carries the owner and the registered observer together back to the
            // caller.
            OnboardingPage(16, owner, modeObserver2)
        }
    }
}
