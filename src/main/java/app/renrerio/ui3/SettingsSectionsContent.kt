/*
 * Renders a settings block: an optional premium row, then partner, character and wallet rows, with
 * dividers between them. invoke gets a scope, a composer and a change mask, and it either returns
 * through O() or draws every row with SettingsComponents.settingsRow. Three row icons are vector
 * paths built on first use and kept in static fields, so later calls reuse them. Click actions are
 * read back through impl.K and stored with impl.e0. The premium status is loaded from the Context
 * on demand.
 */
package app.renrerio.ui3

import android.content.Context
import app.renrerio.data.PremiumStatus
import app.renrerio.data.WalletStore
import app.renrerio.format.NameFormatter
import app.renrerio.nav.NavigateAction
import app.renrerio.state.StateAction
import app.theme.AppPalette
import N1.K
import P.T_2
import P.V0_2
import P.Y_2
import P.b0_2
import P.f0_2
import i0.P_2
import i0.X_2

/**
 * Holds everything the rows need. isPremium decides whether the premium row and its divider
 * appear, the three b0_2 states go into the click actions, and partnerBadgeState supplies the
 * partner badge count.
 */
class SettingsSectionsContent(
    @JvmField val isPremium: Boolean,
    @JvmField val context: Context,
    @JvmField val onNavigate: (Any?) -> Any?,
    @JvmField val characterSummary: String,
    @JvmField val premiumDialogState: b0_2,
    @JvmField val partnersState: b0_2,
    @JvmField val partnerBadgeState: Y_2,
    @JvmField val characterDialogState: b0_2,
) : Function3<x.y_2, P.m_2, Int, Unit> {
    override fun invoke(scope: x.y_2, composer: P.m_2, changed: Int) {
        // Skip when the composer reports nothing changed
        if ((changed and 0x11) == 16 && (composer as P.q_2).B()) {
            composer.O()
        } else {
            // This marker is compared by identity with the impl.K() results below; a match means
            // no action has been stored yet, so one is created.
            val empty: T_2 = P.l_2.a
            val impl = composer as P.q_2
            if (isPremium) {
                impl.U(245646808)
                // getValue() is cast to Boolean, so the status must hold a Boolean; load is called
                // on every pass while it reads false.
                if (!(PremiumStatus.isLoaded.getValue() as Boolean)) {
                    PremiumStatus.load(context)
                }
                // Icon vectors are built once and cached
                var premiumIcon = J4.a_2.o
                if (premiumIcon == null) {
                    val iconBuilder = o0.e_2("Filled.WorkspacePremium", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fill = X_2(i0.v_2.b)
                    val path = K()
                    path.k(9.68f, 13.69f)
                    path.i(12.0f, 11.93f)
                    path.j(2.31f, 1.76f)
                    path.j(-0.88f, -2.85f)
                    path.i(15.75f, 9.0f)
                    path.h(-2.84f)
                    path.i(12.0f, 6.19f)
                    path.i(11.09f, 9.0f)
                    path.g(8.25f)
                    path.j(2.31f, 1.84f)
                    path.i(9.68f, 13.69f)
                    path.d()
                    path.k(20.0f, 10.0f)
                    path.f(0.0f, -4.42f, -3.58f, -8.0f, -8.0f, -8.0f)
                    path.m(-8.0f, 3.58f, -8.0f, 8.0f)
                    path.f(0.0f, 2.03f, 0.76f, 3.87f, 2.0f, 5.28f)
                    path.n(23.0f)
                    path.j(6.0f, -2.0f)
                    path.j(6.0f, 2.0f)
                    path.o(-7.72f)
                    path.e(19.24f, 13.87f, 20.0f, 12.03f, 20.0f, 10.0f)
                    path.d()
                    path.k(12.0f, 4.0f)
                    path.f(3.31f, 0.0f, 6.0f, 2.69f, 6.0f, 6.0f)
                    path.m(-2.69f, 6.0f, -6.0f, 6.0f)
                    path.m(-6.0f, -2.69f, -6.0f, -6.0f)
                    path.l(8.69f, 4.0f, 12.0f, 4.0f)
                    path.d()
                    // Adds the finished path commands with the fill, then b() yields the icon that
                    // is both drawn and stored.
                    o0.e_2.a(iconBuilder, path.a, fill)
                    premiumIcon = iconBuilder.b()
                    J4.a_2.o = premiumIcon
                }
                val premiumTint = P_2.d(4294293550L)
                val accent = AppPalette.current().accentColor
                var onPremiumClick = impl.K()
                // Only the empty check guards this action, so the StateAction holding
                // premiumDialogState stays as first stored even if a different state is passed
                // later.
                if (onPremiumClick === empty) {
                    onPremiumClick = StateAction(premiumDialogState, 10)
                    impl.e0(onPremiumClick)
                }
                // The premium row carries a fixed badge string and the palette accent color, where
                // the later rows pass null or 0L in those places.
                SettingsComponents.settingsRow(
                    premiumIcon, premiumTint, "ScrollFee Premium", "Aktywne. Zarządzaj subskrypcją", "AKTYWNE",
                    accent, onPremiumClick as () -> Any?, null, impl, 1572912, 128,
                )
                impl.p(false)
            } else {
                // The non-premium path still pairs an impl.U call, with its own number, with
                // impl.p(false), so both branches make the same pair of calls.
                impl.U(246355065)
                impl.p(false)
            }
            // The divider under the premium row exists only when that row does; the single
            // impl.p(false) after this branch closes either impl.U call.
            if (isPremium) {
                impl.U(-546241510)
                SettingsComponents.divider(impl, 0)
            } else {
                impl.U(246398713)
            }
            impl.p(false)
            // Cached in a.a_2.e the same way as the premium icon, but this path is started through
            // A0.F_2.b at (16, 11) instead of K().
            var peopleIcon = a.a_2.e
            if (peopleIcon == null) {
                val iconBuilder = o0.e_2("Filled.People", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fill = X_2(i0.v_2.b)
                val path = A0.F_2.b(16.0f, 11.0f)
                path.f(1.66f, 0.0f, 2.99f, -1.34f, 2.99f, -3.0f)
                path.l(17.66f, 5.0f, 16.0f, 5.0f)
                path.f(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f)
                path.m(1.34f, 3.0f, 3.0f, 3.0f)
                path.d()
                path.k(8.0f, 11.0f)
                path.f(1.66f, 0.0f, 2.99f, -1.34f, 2.99f, -3.0f)
                path.l(9.66f, 5.0f, 8.0f, 5.0f)
                path.e(6.34f, 5.0f, 5.0f, 6.34f, 5.0f, 8.0f)
                path.m(1.34f, 3.0f, 3.0f, 3.0f)
                path.d()
                path.k(8.0f, 13.0f)
                path.f(-2.33f, 0.0f, -7.0f, 1.17f, -7.0f, 3.5f)
                path.i(1.0f, 19.0f)
                path.h(14.0f)
                path.o(-2.5f)
                path.f(0.0f, -2.33f, -4.67f, -3.5f, -7.0f, -3.5f)
                path.d()
                path.k(16.0f, 13.0f)
                path.f(-0.29f, 0.0f, -0.62f, 0.02f, -0.97f, 0.05f)
                path.f(1.16f, 0.84f, 1.97f, 1.97f, 1.97f, 3.45f)
                path.i(17.0f, 19.0f)
                path.h(6.0f)
                path.o(-2.5f)
                path.f(0.0f, -2.33f, -4.67f, -3.5f, -7.0f, -3.5f)
                path.d()
                o0.e_2.a(iconBuilder, path.a, fill)
                peopleIcon = iconBuilder.b()
                a.a_2.e = peopleIcon
            }
            val partnerTint = AppPalette.current().secondaryColor
            val partners: V0_2 = partnersState
            val partnerSubtitle: String
            // An empty partner list falls back to a fixed Polish caption; otherwise the caption
            // comes from the names.
            if ((partners.getValue() as List<*>).isEmpty()) {
                impl.U(-467835552)
                impl.p(false)
                partnerSubtitle = "Osoba, która Cię pilnuje"
            } else {
                impl.U(-546232633)
                val names = partners.getValue() as List<*>
                // The NameFormatter is created on the first pass that finds the empty marker and
                // is reused for every later list.
                var formatter = impl.K()
                if (formatter === empty) {
                    formatter = NameFormatter(17)
                    impl.e0(formatter)
                }
                // names, the ", " separator and the formatter go to t4.n_2.g0, whose String result
                // becomes the subtitle.
                partnerSubtitle = t4.n_2.g0(names, ", ", null, null, formatter as (Any?) -> Any?, 30)
                impl.p(false)
            }
            val badgeState = partnerBadgeState as f0_2
            // g() is read twice: a count of 3 shows the badge "3", while 0 or a negative count
            // gives null and no badge. The cast to f0_2 throws if partnerBadgeState is some other
            // Y_2.
            val badge = if (badgeState.g() > 0) badgeState.g().toString() else null
            val navigate = onNavigate
            // A true result from impl.f(navigate) forces a new NavigateAction, and so does the
            // empty marker; otherwise the stored action is reused. Tag 16 here and 17 for the
            // wallet row keep the two NavigateAction instances apart.
            val navigateChanged = impl.f(navigate)
            var onPartnerClick = impl.K()
            if (navigateChanged || onPartnerClick === empty) {
                onPartnerClick = NavigateAction(navigate, 16)
                impl.e0(onPartnerClick)
            }
            SettingsComponents.settingsRow(
                peopleIcon, partnerTint, "Partner", partnerSubtitle, badge, 0L, onPartnerClick as () -> Any?, null,
                impl, 384, 160,
            )
            // The divider and the character row sit between this impl.U and the impl.p(false)
            // after the row.
            impl.U(246926953)
            SettingsComponents.divider(impl, 0)
            // The third cached icon is kept in b6.f_2.c and named Filled.EmojiEvents.
            var trophyIcon = b6.f_2.c
            if (trophyIcon == null) {
                val iconBuilder = o0.e_2("Filled.EmojiEvents", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fill = X_2(i0.v_2.b)
                val path = K()
                path.k(19.0f, 5.0f)
                path.h(-2.0f)
                path.n(3.0f)
                path.g(7.0f)
                path.o(2.0f)
                path.g(5.0f)
                path.e(3.9f, 5.0f, 3.0f, 5.9f, 3.0f, 7.0f)
                path.o(1.0f)
                path.f(0.0f, 2.55f, 1.92f, 4.63f, 4.39f, 4.94f)
                path.f(0.63f, 1.5f, 1.98f, 2.63f, 3.61f, 2.96f)
                path.n(19.0f)
                path.g(7.0f)
                path.o(2.0f)
                path.h(10.0f)
                path.o(-2.0f)
                path.h(-4.0f)
                path.o(-3.1f)
                path.f(1.63f, -0.33f, 2.98f, -1.46f, 3.61f, -2.96f)
                path.e(19.08f, 12.63f, 21.0f, 10.55f, 21.0f, 8.0f)
                path.n(7.0f)
                path.e(21.0f, 5.9f, 20.1f, 5.0f, 19.0f, 5.0f)
                path.d()
                path.k(5.0f, 8.0f)
                path.n(7.0f)
                path.h(2.0f)
                path.o(3.82f)
                path.e(5.84f, 10.4f, 5.0f, 9.3f, 5.0f, 8.0f)
                path.d()
                path.k(19.0f, 8.0f)
                path.f(0.0f, 1.3f, -0.84f, 2.4f, -2.0f, 2.82f)
                path.n(7.0f)
                path.h(2.0f)
                path.n(8.0f)
                path.d()
                o0.e_2.a(iconBuilder, path.a, fill)
                trophyIcon = iconBuilder.b()
                b6.f_2.c = trophyIcon
            }
            val trophyTint = P_2.d(4294937149L)
            var onCharacterClick = impl.K()
            // Like the premium action, this StateAction over characterDialogState is built only
            // when the empty marker is found.
            if (onCharacterClick === empty) {
                onCharacterClick = StateAction(characterDialogState, 11)
                impl.e0(onCharacterClick)
            }
            // characterSummary is shown as given, and this row has no badge.
            SettingsComponents.settingsRow(
                trophyIcon, trophyTint, "Postać i cele", characterSummary, null, 0L, onCharacterClick as () -> Any?,
                null, impl, 1573296, 176,
            )
            impl.p(false)
            impl.U(247484612)
            SettingsComponents.divider(impl, 0)
            // The wallet icon comes ready-made from N4.G_2.I() rather than from a cached path.
            val walletIcon = N4.G_2.I()
            val walletTint = AppPalette.current().accentColor
            // The balance is read from WalletStore with the context on every pass that draws the
            // rows, then formatted for the subtitle.
            val walletSubtitle = WalletStore.formatBalance(WalletStore.balance(context))
            // A second impl.f(navigate) call, separate from navigateChanged, decides whether the
            // wallet action is rebuilt.
            val walletChanged = impl.f(navigate)
            var onWalletClick = impl.K()
            if (walletChanged || onWalletClick === empty) {
                onWalletClick = NavigateAction(navigate, 17)
                impl.e0(onWalletClick)
            }
            SettingsComponents.settingsRow(
                walletIcon, walletTint, "Portfel", walletSubtitle, null, 0L, onWalletClick as () -> Any?, null,
                impl, 384, 176,
            )
            impl.p(false)
        }
    }
}
