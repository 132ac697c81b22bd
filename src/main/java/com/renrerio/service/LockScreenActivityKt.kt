/*
 * Two stateless composables render the bodies of the lock screen: a panel for an app held by a
 * detox session, and a picker for how many minutes of unlock to request. Each one emits several
 * sibling elements without a container of its own. The caller's column therefore stacks them, and
 * the Spacer heights only take effect as vertical gaps there. Every action goes out through
 * callbacks. The selected minute value is owned by the caller and read back on the next
 * recomposition.
 */
package com.renrerio.service

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.DetoxSession
import app.theme.AppTheme

/** Block shown for an app that is permanently blocked by a dopamine detox. */
@Composable
private fun DetoxBlockContent(detox: DetoxSession?, onClose: () -> Unit) {
    // The card is the accent colour at 8% alpha, with a border of the same colour at 25%. The
    // border and the surface use the same 16dp shape, so the outline follows the rounded corners.
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, AppTheme.colors.accent.copy(alpha = 0.25f), RoundedCornerShape(16.dp)),
        color = AppTheme.colors.accent.copy(alpha = 0.08f),
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(36.dp), tint = AppTheme.colors.accent)
            Spacer(Modifier.height(12.dp))
            Text(
                "Detox dopaminowy",
                color = AppTheme.colors.accent,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            // The day line appears only when a session is passed. With a null detox, the heading
            // and the block message still render, so this panel never depends on session data
            // being present.
            if (detox != null) {
                Text(
                    "Dzie\u0144 " + detox.dayNumber,
                    color = AppTheme.colors.textSecondary,
                    fontSize = 14.sp
                )
                Spacer(Modifier.height(6.dp))
            }
            Text(
                "Ta aplikacja jest permanentnie zablokowana.\nNie ma mozliwosci odblokowania.",
                color = AppTheme.colors.textSecondary,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        }
    }
    // This spacer and the button sit outside the card, so they take the caller's column width
    // rather than the card's 20dp padding.
    Spacer(Modifier.height(12.dp))
    // onClose is the panel's only action, and this panel offers no way to unlock the app.
    Button(
        onClick = onClose,
        modifier = Modifier.fillMaxWidth().height(44.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.surface)
    ) {
        Text("OK")
    }
}

/** Lets the user pick how many minutes to request from the partner. */
@Composable
private fun DurationPickerContent(
    selectedMinutes: Int,
    onSelect: (Int) -> Unit,
    onSend: () -> Unit,
    onCancel: () -> Unit,
) {
    Text(
        "Na ile minut chcesz odblokowa\u0107?",
        color = AppTheme.colors.textPrimary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(4.dp))
    Text(
        "Partner mo\u017ce zmieni\u0107 czas",
        color = AppTheme.colors.textTertiary,
        fontSize = 13.sp
    )
    Spacer(Modifier.height(20.dp))
    // windowed(3, 3) splits these six values into [5, 10, 15] and [30, 45, 60], giving two rows of
    // three. The window size equals the step and partial windows are off by default, so the list
    // length must stay a multiple of three for every value to appear.
    val options = listOf(5, 10, 15, 30, 45, 60)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Three options per row
        options.windowed(3, 3).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // weight(1f) gives each tile in a row an equal share of the width.
                row.forEach { minutes ->
                    val isSelected = selectedMinutes == minutes
                    // Values of 60 and above are shown in hours, so 60 becomes "1h" and 45 stays
                    // "45 min".
                    val label = if (minutes >= 60) "${minutes / 60}h" else "$minutes min"
                    // A tap only reports the value through onSelect. The highlight moves only
                    // after the caller passes the new value back as selectedMinutes.
                    Surface(
                        onClick = { onSelect(minutes) },
                        modifier = Modifier
                            .weight(1f)
                            .height(52.dp)
                            .then(
                                if (isSelected) {
                                    // The selected tile gets a 2dp primary border and a tinted
                                    // fill. The other tiles get a 1dp neutral border.
                                    Modifier.border(2.dp, AppTheme.colors.primary, RoundedCornerShape(12.dp))
                                } else {
                                    Modifier.border(1.dp, AppTheme.colors.border, RoundedCornerShape(12.dp))
                                }
                            ),
                        color = if (isSelected) AppTheme.colors.primary.copy(alpha = 0.12f) else AppTheme.colors.surface,
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                label,
                                color = if (isSelected) AppTheme.colors.primary else AppTheme.colors.textSecondary,
                                fontSize = 15.sp,
                                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }
    }
    Spacer(Modifier.height(24.dp))
    Button(
        onClick = onSend,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary)
    ) {
        // The button label always shows the raw minute count, so choosing the 60 tile reads as 60
        // min here even though the tile itself shows 1h.
        Text("Wy\u015blij pro\u015bb\u0119 ($selectedMinutes min)", fontWeight = FontWeight.Bold)
    }
    Spacer(Modifier.height(8.dp))
    // Cancelling is left entirely to onCancel. This composable keeps no state that would need
    // resetting.
    TextButton(onClick = onCancel) {
        Text("Anuluj")
    }
}
