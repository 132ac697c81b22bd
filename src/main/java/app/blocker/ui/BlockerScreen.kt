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
    override operator fun invoke(screen: ScreenScope) {
        val hero = HeroContent(supported, onToggle, accessibilityOn, heroState)
        screen.item("hero") { hero() }
        // At most one status item appears. Unsupported wins; next comes the setup card when
        // accessibilityOn is true but the service is not running; last comes the scan failure,
        // only when the service runs and scanErrorCode is non-null. For supported, on, running and
        // code 5, only scanFailure is added; with accessibilityOn false, no status item is added.
        if (!supported) {
            screen.item("unsupported", BlockerSingletons.unsupportedItem)
        } else if (accessibilityOn.value && !BlockerAccessibilityService.isRunning()) {
            val setup = SetupCard(context, 4)
            screen.item("accessibility") { setup() }
        } else if (accessibilityOn.value) {
            val errorCode = scanErrorCode
            if (errorCode != null) {
                val failure = StatusCard(7, errorCode, context)
                screen.item("scanFailure") { failure() }
            }
        }
        // The pending-filter card is added only while pendingFilter holds a value, and it receives
        // the state itself rather than that value.
        if (pendingFilter.value != null) {
            val pendingCard = PendingFilterCard(context, pendingFilterModifier, pendingFilter)
            screen.item("pendingFilter") { pendingCard() }
        }
        val timeoutContent = DurationContent(timeoutMillis, 1)
        screen.item("timeout") { timeoutContent() }
        val statsCard = StatsCard(statistics, 4)
        screen.item("stat") { statsCard() }
        screen.text("Co blokować")
        // SettingsContent is built three times from the same appSettings, with 2 for targets,
        // 1 for strength and 0 for the app list.
        val targets = SettingsContent(appSettings, 2)
        screen.item("targets") { targets(currentComposer, 0) }
        screen.text(Localizer.localize("Siła filtra", "Filter strength"))
        val strength = SettingsContent(appSettings, 1)
        screen.item("strength") { strength(currentComposer, 0) }
        screen.text(Localizer.localize("Wartościowe filmy", "Valuable videos"))
        val valueAllowCard = SectionCard(valueAllowContent, 4)
        screen.item("valueAllow") { valueAllowCard() }
        screen.text("Monitorowane aplikacje")
        val allAppsCard = SectionCard(allAppsContent, 1)
        screen.item("allApps") { allAppsCard() }
        val apps = SettingsContent(appSettings, 0)
        screen.item("apps") { apps(currentComposer, 0) }
        screen.text(Localizer.localize("Pobieranie i udostępnianie", "Downloading and sharing"))
        val shareBlockCard = SectionCard(shareBlockContent, 2)
        screen.item("shareBlock") { shareBlockCard() }
        screen.text(Localizer.localize("Jak to działa", "How it works"))
        val howCard = SectionCard(howContent, 3)
        screen.item("how") { howCard() }
        screen.item("model", BlockerSingletons.modelItem)
        // Reads the state; the value itself is not used
        accessibilityOn.value
    }
}
