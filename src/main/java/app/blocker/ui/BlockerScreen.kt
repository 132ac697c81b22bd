/*
 * Fills the blocker settings screen by adding keyed items and section headers to a ScreenScope in
 * a fixed order: the hero, at most one status card, an optional pending-filter card, timeout and
 * statistics, then the filter, valuable-video, app, sharing and how-it-works sections, and finally
 * the model item. The constructor only gathers the states, contents and callbacks each card needs.
 * Nothing is read until invoke runs, which reads supported, accessibilityOn, scanErrorCode and
 * pendingFilter to pick the conditional items.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import cards.SectionCard
import cards.SetupCard
import com.renrerio.service.BlockerAccessibilityService
import com.renrerio.service.DurationContent
import app.promise.CardListScope as ScreenScope
import hero.HeroContent
import i18n.Localizer
import status.PendingFilterCard
import status.StatsCard
import status.StatusCard

/**
 * Builds the items of the blocker settings screen.
 */
class BlockerScreen(
    val supported: Boolean,
    val scanErrorCode: Int?,
    val onToggle: (Boolean) -> Unit,
    val accessibilityOn: MutableState<Boolean>,
    val heroState: MutableIntState,
    val context: Context,
    val pendingFilter: MutableState<String?>,
    val pendingFilterModifier: MutableLongState,
    val timeoutMillis: Long,
    val statistics: MutableIntState,
    val appSettings: FilterState,
    filterEnabled: MutableState<Boolean>,
    val valueAllowContent: @Composable () -> Unit,
    val allAppsContent: @Composable () -> Unit,
    val shareBlockContent: @Composable () -> Unit,
    val howContent: @Composable () -> Unit,
) : (ScreenScope) -> Unit {
    override operator fun invoke(p0: ScreenScope) {
        val state = heroState
        val isSupported = supported
        val toggle = onToggle
        val enabled = accessibilityOn
        val hero = HeroContent(isSupported, toggle, enabled, state)
        p0.item("hero") { hero() }
        val ctx = context
        // At most one status item appears. Unsupported wins; next comes the setup card when
        // accessibilityOn is true but the service is not running; last comes the scan failure,
        // only when the service runs and scanErrorCode is non-null. For supported, on, running and
        // code 5, only scanFailure is added; with accessibilityOn false, no status item is added.
        if (!isSupported) {
            p0.item("unsupported", BlockerSingletons.unsupportedItem)
        } else if (enabled.value && !BlockerAccessibilityService.isRunning()) {
            val setup = SetupCard(ctx, 4)
            p0.item("accessibility") { setup() }
        } else if (enabled.value) {
            val errorCode = scanErrorCode
            if (errorCode != null) {
                val failure = StatusCard(7, errorCode, ctx)
                p0.item("scanFailure") { failure() }
            }
        }
        val pending = pendingFilter
        // The pending-filter card is added only while pendingFilter holds a value, and it receives
        // the state itself rather than that value.
        if (pending.value != null) {
            val pendingModifier = pendingFilterModifier
            val pendingCard = PendingFilterCard(ctx, pendingModifier, pending)
            p0.item("pendingFilter") { pendingCard() }
        }
        val timeout = timeoutMillis
        val timeoutContent = DurationContent(timeout, 1)
        p0.item("timeout") { timeoutContent() }
        val stats = statistics
        val statsCard = StatsCard(stats, 4)
        p0.item("stat") { statsCard() }
        p0.text("Co blokować")
        val filterState = appSettings
        // SettingsContent is built three times from the same appSettings, with 2 for targets,
        // 1 for strength and 0 for the app list.
        val targets = SettingsContent(filterState, 2)
        p0.item("targets") { targets(currentComposer, 0) }
        p0.text(Localizer.localize("Siła filtra", "Filter strength"))
        val strength = SettingsContent(filterState, 1)
        p0.item("strength") { strength(currentComposer, 0) }
        p0.text(Localizer.localize("Wartościowe filmy", "Valuable videos"))
        val valueAllow = valueAllowContent
        val valueAllowCard = SectionCard(valueAllow, 4)
        p0.item("valueAllow") { valueAllowCard() }
        p0.text("Monitorowane aplikacje")
        val allApps = allAppsContent
        val allAppsCard = SectionCard(allApps, 1)
        p0.item("allApps") { allAppsCard() }
        val apps = SettingsContent(filterState, 0)
        p0.item("apps") { apps(currentComposer, 0) }
        p0.text(Localizer.localize("Pobieranie i udostępnianie", "Downloading and sharing"))
        val shareBlock = shareBlockContent
        val shareBlockCard = SectionCard(shareBlock, 2)
        p0.item("shareBlock") { shareBlockCard() }
        p0.text(Localizer.localize("Jak to działa", "How it works"))
        val how = howContent
        val howCard = SectionCard(how, 3)
        p0.item("how") { howCard() }
        p0.item("model", BlockerSingletons.modelItem)
        // Reads the state; the value itself is not used
        enabled.value
    }
}
