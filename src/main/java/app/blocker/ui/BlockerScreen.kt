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
    val accessibilityOn: P.b0_2<Boolean>,
    val heroState: P.Y_2,
    val context: Context,
    val pendingFilter: P.b0_2<String?>,
    val pendingFilterModifier: P.Z_2,
    val timeoutMillis: Long,
    val statistics: P.Y_2,
    val appSettings: FilterState,
    filterEnabled: P.b0_2<Boolean>,
    val valueAllowContent: X.b_2,
    val allAppsContent: X.b_2,
    val shareBlockContent: X.b_2,
    val howContent: X.b_2,
) : (ScreenScope) -> Unit {
    override operator fun invoke(p0: ScreenScope) {
        val state = heroState
        val isSupported = supported
        val toggle = onToggle
        val enabled = accessibilityOn
        val hero = HeroContent(isSupported, toggle, enabled, state)
        p0.item("hero", X.b_2(hero, true, -1319368532))
        val ctx = context
        // At most one status item appears. Unsupported wins; next comes the setup card when
        // accessibilityOn is true but the service is not running; last comes the scan failure,
        // only when the service runs and scanErrorCode is non-null. For supported, on, running and
        // code 5, only scanFailure is added; with accessibilityOn false, no status item is added.
        if (!isSupported) {
            p0.item("unsupported", BlockerSingletons.unsupportedItem)
        } else if (enabled.value && !BlockerAccessibilityService.isRunning()) {
            val setup = SetupCard(ctx, 4)
            p0.item("accessibility", X.b_2(setup, true, -1195991768))
        } else if (enabled.value) {
            val errorCode = scanErrorCode
            if (errorCode != null) {
                val failure = StatusCard(7, errorCode, ctx)
                p0.item("scanFailure", X.b_2(failure, true, -946713367))
            }
        }
        val pending = pendingFilter
        // The pending-filter card is added only while pendingFilter holds a value, and it receives
        // the state itself rather than that value.
        if (pending.value != null) {
            val pendingModifier = pendingFilterModifier
            val pendingCard = PendingFilterCard(ctx, pendingModifier, pending)
            p0.item("pendingFilter", X.b_2(pendingCard, true, -366438))
        }
        val timeout = timeoutMillis
        val timeoutContent = DurationContent(timeout, 1)
        p0.item("timeout", X.b_2(timeoutContent, true, 359128725))
        val stats = statistics
        val statsCard = StatsCard(stats, 4)
        p0.item("stat", X.b_2(statsCard, true, -393365383))
        p0.text("Co blokować")
        val filterState = appSettings
        // FilterSectionContent is built three times from the same appSettings, with 1 for targets,
        // 2 for strength and 0 for the app list.
        val targets = FilterSectionContent(filterState, 1)
        p0.item("targets", X.b_2(targets, true, -33870220))
        p0.text(Localizer.localize("Siła filtra", "Filter strength"))
        val strength = FilterSectionContent(filterState, 2)
        p0.item("strength", X.b_2(strength, true, 781028366))
        p0.text(Localizer.localize("Wartościowe filmy", "Valuable videos"))
        val valueAllow = valueAllowContent
        val valueAllowCard = SectionCard(valueAllow, 4)
        p0.item("valueAllow", X.b_2(valueAllowCard, true, 230281911))
        p0.text("Monitorowane aplikacje")
        val allApps = allAppsContent
        val allAppsCard = SectionCard(allApps, 1)
        p0.item("allApps", X.b_2(allAppsCard, true, -521267242))
        val apps = FilterSectionContent(filterState, 0)
        p0.item("apps", X.b_2(apps, true, -1272816395))
        p0.text(Localizer.localize("Pobieranie i udostępnianie", "Downloading and sharing"))
        val shareBlock = shareBlockContent
        val shareBlockCard = SectionCard(shareBlock, 2)
        p0.item("shareBlock", X.b_2(shareBlockCard, true, -2024365548))
        p0.text(Localizer.localize("Jak to działa", "How it works"))
        val how = howContent
        val howCard = SectionCard(how, 3)
        p0.item("how", X.b_2(howCard, true, 1519052595))
        p0.item("model", BlockerSingletons.modelItem)
        // Reads the state; the value itself is not used
        enabled.value
    }
}
