/*
 * Fills the wallet screen's list through the listener in a fixed order: balance card, top-up
 * options, then history, each under its own header, with the billing debug section last.
 */
package app.symevan

import android.content.Context
import androidx.compose.runtime.MutableIntState
import app.onboarding.ContactsStateListener
import app.topup.TopUpOptions
import app.wallet.BalanceCard
import app.wallet.HistoryList

class BalanceScreen(
    private val context: Context,
    private val capValue: Int,
    private val wallet: WalletState,
    private val topUpValue: Int,
    private val capState: MutableIntState,
    private val history: List<OfferRow>,
) : (ContactsStateListener) -> Unit {
    override fun invoke(p1: ContactsStateListener) {
        // The keys given to item identify each entry, so they must stay distinct.
        p1.item("balance") { BalanceCard(context, capValue, wallet, topUpValue, capState) }
        p1.header("Doładuj")
        p1.item("topups") { TopUpOptions(wallet) }
        p1.header("Historia")
        p1.item("history") { HistoryList(history) }
        p1.item("note", BillingDebugSection)
    }
}
