/*
 * The note at the foot of the wallet's list (BalanceScreen's "note" item): where the balance is kept.
 */
package app.symevan

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val BillingDebugSection: @Composable () -> Unit = {
    Text("Saldo jest zapisane tylko na tym telefonie; odinstalowanie aplikacji albo wyczyszczenie jej danych może je skasować.", fontSize = 13.sp)
}
