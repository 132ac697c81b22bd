/* The prepaid wallet as the settings rows show it: the balance (in SymeVan units) and its zł text. */
package app.renrerio.data

import android.content.Context
import app.core.SymeVan

object WalletStore {
    fun balance(context: Context): Int = SymeVan.getPoolUnits(context)

    fun formatBalance(units: Int): String = SymeVan.formatUnitsZl(units)
}
