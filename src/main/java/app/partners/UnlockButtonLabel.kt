/*
 * Builds the check icon and label inside the response button, choosing the label from two flags;
 * the card passes isNotice as confirmOnly and isTimeRequest as unlockEnabled.
 */
package app.partners

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Treść przycisku odpowiedzi: ikonka i etykieta zależna od rodzaju prośby.
 */
class UnlockButtonLabel(
    private val confirmOnly: Boolean,
    private val unlockEnabled: Boolean
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // confirmOnly wins over unlockEnabled: (true, any) gives "Zatwierdź", (false, true) gives
        // "Odblokuj" and (false, false) gives "Pozwól".
        val label = if (confirmOnly) "Zatwierdź" else if (unlockEnabled) "Odblokuj" else "Pozwól"
        // Decorative, with a null contentDescription, so only the label text is read out.
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(text = label, fontWeight = FontWeight.Bold)
    }
}
