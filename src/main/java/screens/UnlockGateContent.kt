/*
 * The paid unlock on the block screen: a few unlock lengths priced at the wallet's rate (units per
 * minute, 1 unit = 0,10 zł). A choice is charged to the wallet within today's cap
 * (SymeVan.chargeUnlock) and only a successful charge unlocks; otherwise the reason is shown.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.SymeVan
import app.theme.appColors
import com.renrerio.service.GuardAlert

/**
 * Each length gets one button, in this order, priced separately.
 */
private val UNLOCK_MINUTES = listOf(5, 15, 30)

@Composable
fun UnlockGateContent(appName: String, onUnlock: (Int) -> Unit) {
    val context = LocalContext.current
    // The rate is read once while this content stays composed, so every button uses the same rate.
    // The balance (pool) is read again only after a failed charge.
    val rate = remember { SymeVan.getRate(context) }
    // Kept as state so the balance line above the buttons redraws when the failure branch reloads
    // it.
    var pool by remember { mutableStateOf(SymeVan.getPoolUnits(context)) }
    var message by remember { mutableStateOf("") }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text("Na dzi\u015b nie ma ju\u017c wolnego czasu.", color = appColors().textPrimary, fontWeight = FontWeight.SemiBold)
        Text(
            "Odblokuj $appName z portfela (${SymeVan.formatUnitsZl(pool)}).",
            color = appColors().textSecondary, fontSize = 13.sp
        )
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            UNLOCK_MINUTES.forEach { minutes ->
                val units = minutes * rate
                OutlinedButton(onClick = {
                    if (SymeVan.chargeUnlock(context, minutes, units, appName)) {
                        GuardAlert.send(context, "paid", "Płatne odblokowanie: $appName na $minutes min (${SymeVan.formatUnitsZl(units)}).")
                        onUnlock(minutes)
                    } else {
                        // Reloaded so the shown balance matches the wallet after the refusal.
                        pool = SymeVan.getPoolUnits(context)
                        // The reason is inferred, not returned by the charge: a balance below the
                        // price means too little money, and any other refusal is reported as the
                        // daily cap. For example, a balance of 20 against a price of 30 gives the
                        // funds message.
                        message = if (pool < units) "Za ma\u0142o \u015brodk\u00f3w w portfelu." else "Dzisiejszy limit wydatk\u00f3w osi\u0105gni\u0119ty."
                    }
                }) { Text("$minutes min \u00b7 ${SymeVan.formatUnitsZl(units)}", fontSize = 12.sp) }
            }
        }
        // Empty until the first refusal. After that the message stays, even if a later button
        // succeeds.
        if (message.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(message, color = appColors().error, fontSize = 12.sp)
        }
    }
}
