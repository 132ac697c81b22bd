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
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.renrerio.data.PremiumStatus
import app.renrerio.data.WalletStore
import app.theme.AppPalette

/**
 * Holds everything the rows need. isPremium decides whether the premium row and its divider
 * appear, the three MutableState values go into the click actions, and partnerBadgeState supplies
 * the partner badge count.
 */
@Composable
fun ColumnScope.SettingsSectionsContent(
    isPremium: Boolean,
    context: Context,
    onNavigate: (String) -> Unit,
    characterSummary: String,
    premiumDialogState: MutableState<Boolean>,
    partnersState: MutableState<*>,
    partnerBadgeState: MutableIntState,
    characterDialogState: MutableState<Boolean>,
) {
            if (isPremium) {
                // The status must hold a Boolean; load is called on every pass while it reads
                // false.
                if (!PremiumStatus.isLoaded.value) {
                    PremiumStatus.load(context)
                }
                val premiumTint = Color(4294293550L)
                val accent = AppPalette.current().accentColor
                // The premium row carries a fixed badge string and the palette accent color, where
                // the later rows pass null in those places.
                SettingsComponents.settingsRow(
                    Icons.Filled.WorkspacePremium, premiumTint, "ScrollFee Premium", "Aktywne. Zarządzaj subskrypcją", "AKTYWNE",
                    accent, { premiumDialogState.value = true },
                )
            }
            // The divider under the premium row exists only when that row does.
            if (isPremium) {
                SettingsComponents.divider()
            }
            val partnerTint = AppPalette.current().secondaryColor
            val partnerSubtitle: String
            // An empty partner list falls back to a fixed Polish caption; otherwise the caption
            // comes from the names.
            if ((partnersState.value as List<*>).isEmpty()) {
                partnerSubtitle = "Osoba, która Cię pilnuje"
            } else {
                val names = partnersState.value as List<*>
                partnerSubtitle = names.joinToString(", ") { (it as? com.renrerio.data.firebase.Partner)?.name ?: it.toString() }
            }
            // A count of 3 shows the badge "3", while 0 or a negative count gives null and no
            // badge.
            val badge = if (partnerBadgeState.intValue > 0) partnerBadgeState.intValue.toString() else null
            SettingsComponents.settingsRow(
                Icons.Filled.People, partnerTint, "Partner", partnerSubtitle, badge, Color.Unspecified, { onNavigate("partner_approval") },
            )
            SettingsComponents.divider()
            val trophyTint = Color(4294937149L)
            // characterSummary is shown as given, and this row has no badge.
            SettingsComponents.settingsRow(
                Icons.Filled.EmojiEvents, trophyTint, "Postać i cele", characterSummary, null, Color.Unspecified, { characterDialogState.value = true },
            )
            SettingsComponents.divider()
            val walletTint = AppPalette.current().accentColor
            // The balance is read from WalletStore with the context on every pass that draws the
            // rows, then formatted for the subtitle.
            val walletSubtitle = WalletStore.formatBalance(WalletStore.balance(context))
            SettingsComponents.settingsRow(
                Icons.Filled.AccountBalanceWallet, walletTint, "Portfel", walletSubtitle, null, Color.Unspecified, { onNavigate("wallet") },
            )
}
