/*
 * The wallet's balance card: the balance in złoty and units, the daily cap's summary and the cap
 * levels, each of which sets the cap through CapSetter's mode 1.
 */
package app.wallet

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.SymeVan
import app.symevan.CapSetter
import app.symevan.WalletState

/** [cap] is the daily cap in force (its level shows bold), [balance] the units on the balance. */
@Composable
fun BalanceCard(context: Context, cap: Int, wallet: WalletState, balance: Int, capState: MutableIntState) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = MaterialTheme.colorScheme.primaryContainer) {
        Column(Modifier.padding(20.dp)) {
            Text("Saldo", fontSize = 13.sp)
            Text(SymeVan.formatUnitsZl(balance), fontSize = 32.sp, fontWeight = FontWeight.Bold)
            Text("$balance jednostek", fontSize = 13.sp)
            Text(wallet.capSummary.value.toString(), fontSize = 13.sp)
            Row {
                SymeVan.CAP_LEVELS.forEach { level ->
                    TextButton(onClick = CapSetter(context, level, capState, wallet.capSummary, 1)) {
                        Text(if (level == 0) "Bez limitu" else SymeVan.formatUnitsZl(level), fontWeight = if (level == cap) FontWeight.Bold else FontWeight.Normal)
                    }
                }
            }
        }
    }
}
