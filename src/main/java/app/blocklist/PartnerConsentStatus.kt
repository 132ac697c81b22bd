/*
 * Draws one partner row: a tinted circular icon, the partner name above a status line, and a
 * trailing icon. The single awaitingConsent flag drives every visual choice: the icon, the circle
 * tint, the status text and its colour. The accent colour is used while consent is awaited and the
 * muted colour otherwise. Colours are read from AppTheme on each composition, and the row holds no
 * state of its own.
 */
package app.blocklist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

/**
 * Wiersz z nazwą i stanem: oczekiwanie na zgodę partnera albo blokada.
 */
@Composable
fun PartnerConsentStatus(partnerName: String, awaitingConsent: Boolean) {
    val icon = if (awaitingConsent) Icons.Filled.HourglassEmpty else Icons.Filled.Block
    Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The circle is a fixed 36dp with the 16dp icon centred, so the row keeps the same height
        // in both states.
        Box(modifier = Modifier.size(36.dp).clip(CircleShape).background(if (awaitingConsent) AppTheme.colors().accent.copy(alpha = 0.12f) else AppTheme.colors().muted.copy(alpha = 0.1f)), contentAlignment = Alignment.Center) { Icon(icon, null, Modifier.size(16.dp), if (awaitingConsent) AppTheme.colors().accent else AppTheme.colors().muted) }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column the remaining width, which pushes the trailing icon to
        // the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = partnerName, color = AppTheme.colors().textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(text = if (awaitingConsent) "Oczekuje na zgode partnera..." else "Zablokowana", color = if (awaitingConsent) AppTheme.colors().accent else AppTheme.colors().muted.copy(alpha = 0.7f), fontSize = 11.sp)
        }
        // The trailing icon is drawn only in the blocked state and is absent while consent is
        // pending.
        if (!awaitingConsent) Icon(Icons.Filled.Lock, null, Modifier.size(16.dp), AppTheme.colors().muted.copy(alpha = 0.5f))
    }
}
