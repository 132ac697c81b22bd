/*
 * Draws one row of the pairing list for the index the lazy list passes in. The row is a rounded
 * card holding a letter avatar, the name and number, an optional WhatsApp chip and an SMS label.
 * Both click targets use InviteClickAction objects that share the contact, scope, sendingState and
 * context and differ only in the last argument. Each action is kept in remember keyed on scope,
 * context and the contact, so recompositions reuse it until one of those changes.
 */
package app.pairing

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.LetterAvatar
import app.ui.pressClickable
import app.theme.AppPalette
import kotlinx.coroutines.CoroutineScope

/**
 * Row for one contact; the row and the optional WhatsApp chip each get their own click action.
 */
class ContactRowContent(private val items: List<Contact>, private val scope: CoroutineScope, private val context: Context, private val sendingState: MutableState<Boolean>, private val showWhatsApp: Boolean) {
        @Composable
        operator fun invoke(p1: LazyItemScope, p2: Int) {
            // p2 must be below items.size; PairingListContent ensures this by taking its count
            // from the same list.
            val c = items[p2]
            // The whole card is one click target, using the action built with 0.
            Row(Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(AppPalette.colors().card)
                .border(1.dp, AppPalette.colors().cardBorder, RoundedCornerShape(16.dp))
                .pressClickable(onClick = remember(scope, context, c) { { startPairing(scope, sendingState, context, "sms", c) } })
                .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // first() needs a non-empty name. Rows built from ContactsLoader always have one,
                // because it skips names that are blank after trimming.
                LetterAvatar(c.name.first(), size = 40.dp)
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text column the leftover width, which keeps the chips at
                // the right edge. maxLines 1 stops long names or numbers from wrapping.
                Column(Modifier
                    .weight(1f)) {
                    Text(c.name, color = AppPalette.colors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    Text(c.number, color = AppPalette.colors().textSecondary, fontSize = 12.sp, maxLines = 1)
                }
                // The chip appears only when showWhatsApp is true, and PairingListContent fills it
                // from hasWhatsApp. Its action is built with 1.
                if (showWhatsApp) {
                    Text(
                        "WhatsApp",
                        Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(AppPalette.colors().whatsAppAccent.copy(alpha = 0.12f))
                            .pressClickable(onClick = remember(scope, context, c) { { startPairing(scope, sendingState, context, "wa", c) } })
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        color = AppPalette.colors().whatsAppAccent,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // This gap exists only alongside the chip, so without WhatsApp the SMS label
                    // sits directly after the text column.
                    Spacer(Modifier.width(8.dp))
                }
                // The SMS label has no click modifier of its own.
                Text(
                    "SMS",
                    Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(AppPalette.colors().smsTint.copy(alpha = 0.14f))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    color = AppPalette.colors().smsText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
