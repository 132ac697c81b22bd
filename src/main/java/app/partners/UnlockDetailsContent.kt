/*
 * Draws one of two parts of a request card, chosen by kind: 0 gives an icon-and-text pill with the
 * requested minutes, and any other value gives a labelled block with the request's reason. The
 * card builds an instance and invokes it at once, as UnlockDetailsContent(0, request)().
 */
package app.partners

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.appColors
import com.renrerio.data.firebase.UnlockRequest

/**
 * Fragmenty karty prośby: 0 — pigułka z prośbą o czas, pozostałe — powód prośby.
 */
class UnlockDetailsContent(
    private val kind: Int,
    private val request: UnlockRequest
) {
    /**
     * As an operator invoke, an instance is called like a composable function and shows the values
     * of the request it was built with.
     */
    @Composable
    operator fun invoke() {
        when (kind) {
            // Shows requestedDuration exactly as stored; for example, 45 gives "Prosi o 45 min".
            0 -> { // pigułka z prośbą o czas
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The clock is decorative, so contentDescription is null and screen readers
                    // skip it.
                    Icon(
                        imageVector = Icons.Default.Schedule,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = appColors().accent
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "Prosi o " + request.requestedDuration + " min",
                        color = appColors().accent,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            else -> {
                // Every kind other than 0 lands here, negative values included.
                Column(modifier = Modifier.padding(12.dp)) {
                    // A small secondary label above the reason text.
                    Text(text = "Powód:", color = appColors().textSecondary, fontSize = 11.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = request.reason,
                        color = appColors().textPrimary,
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )
                }
            }
        }
    }
}
