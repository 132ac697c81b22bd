/*
 * The wallet's history of paid unlocks, newest first: each row's time and app, then its minutes and
 * price.
 */
package app.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.symevan.OfferRow

/** Each row's subtitle is its time, its title the app, its amount the minutes and price. */
@Composable
fun HistoryList(history: List<OfferRow>) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (history.isEmpty()) Text("Brak płatnych odblokowań", fontSize = 13.sp)
        history.forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                Text(row.subtitle + "  " + row.title, Modifier.weight(1f), fontSize = 13.sp)
                Text(row.amount, fontSize = 13.sp)
            }
        }
    }
}
