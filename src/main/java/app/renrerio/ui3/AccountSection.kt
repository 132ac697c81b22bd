/*
 * Draws the account card of the settings screen: a bordered, rounded surface that holds an avatar
 * circle, a name and e-mail column, an optional progress badge and a bottom button. One class
 * serves two roles, chosen by index. Any index other than 0 emits the card surface and passes it,
 * as remembered content, a second AccountSection with the same data and index 0. That second
 * instance emits the inner padded column. The signed-in flag picks both the avatar icon and the
 * kind of bottom button, while the nullness of email alone picks the subtitle. Both vector icons
 * drawn here are built lazily and kept in static cache fields, so later compositions reuse them.
 */
package app.renrerio.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

/**
 * Account section of the settings screen.
 */
@Composable
fun AccountSection(
    signedIn: Boolean,
    showProgress: Boolean,
    displayName: String?,
    email: String?,
    onAction: MutableState<Boolean>,
    index: Int,
) {
        // Index 0 renders only the inner content. Every other value renders the outer card and
        // feeds an index-0 instance back in as its content, so constructing with 0 directly yields
        // the content without a card.
        when (index) {
            0 -> {
                // The outer column is padded by 16 on every side and stacks the row, a spacer and
                // the button from the top, aligned to the start.
                Column(Modifier.padding(16.dp)) {
                // Row: avatar, name and e-mail, optional progress badge
                Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar is a 44-wide circle tinted with the accent colour at 12% alpha. The
                // 22-wide icon inside is centred by the box policy, which leaves (44 - 22) / 2 =
                // 11 on each side.
                val avatarSize = 44.dp
                Box(
                    Modifier.size(avatarSize).clip(CircleShape).background(AppTheme.colors().accent.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center,
                ) {
                // The flag is read once into a local because it drives two separate choices: the
                // avatar icon here and the bottom button further down.
                val isSignedIn = signedIn
                val icon = if (isSignedIn) Icons.Filled.Person else Icons.Filled.PersonOutline
                // The icon is drawn at 22 in the theme accent colour, whichever of the two vectors
                // was chosen.
                Icon(icon, null, Modifier.size(22.dp), tint = AppTheme.colors().accent)
                }
                // The same 12 is used as the horizontal gap between the avatar and the text here,
                // and as the vertical gap between the row and the button below.
                val spacing = 12.dp
                Spacer(Modifier.width(spacing))

                // Name and e-mail column
                Column(Modifier.weight(1f)) {
                // Only null falls back to the fixed anonymous-account title; an empty display name
                // is passed through and shown as an empty line.
                val title = displayName ?: "Konto anonimowe"
                val titleColor = AppTheme.colors().textPrimary
                Text(title, color = titleColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                val emailText = email
                // The subtitle is chosen by email alone, independent of signedIn.
                if (emailText != null) {
                    Text(emailText, color = AppTheme.colors().textSecondary, fontSize = 13.sp)
                } else {
                    Text("Nie zalogowano", color = AppTheme.colors().textMuted, fontSize = 13.sp)
                }
                }

                // The badge is a surface with corner radius 6 in the same 12% accent tint as the
                // avatar; it carries the ADMIN label.
                if (showProgress) {
                    val badgeColor = AppTheme.colors().accent.copy(alpha = 0.12f)
                    Surface(shape = RoundedCornerShape(6.dp), color = badgeColor) {
                        Text(
                            "ADMIN", Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            color = AppTheme.colors().accent, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                        )
                    }
                }
                }

                Spacer(Modifier.height(12.dp))
                val state = onAction
                if (signedIn) {
                    // A full-width button 40 tall, with corner radius 10 and the theme's button
                    // background colour; it opens the log-out dialog.
                    OutlinedButton(
                        onClick = { state.value = true },
                        modifier = Modifier.fillMaxWidth().height(40.dp),
                        shape = RoundedCornerShape(10.dp),
                    ) {
                        Text("Wyloguj się", color = AppTheme.colors().textPrimary)
                    }
                } else {
                    // The login button is 44 tall, matching the avatar, and sets no width; it
                    // opens the dialog that leads to the login screen.
                    Button(
                        onClick = { state.value = true },
                        modifier = Modifier.height(44.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors().accent),
                    ) {
                        Icon(Icons.Filled.Login, null, Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                        Text("Zaloguj się / Zarejestruj")
                    }
                }
                }
            }
            else -> {
                // The outer card fills the available width. Its corner radius of 20 is used both
                // for the surface shape and for the 1-wide border in the theme border colour, so
                // the border follows the same outline.
                val cardColor = AppTheme.colors().card
                val cornerRadius = 20.dp
                val cardShape = RoundedCornerShape(cornerRadius)
                // The card's content is a new AccountSection with the same fields and index 0, so
                // the branch above renders the inside.
                Surface(
                    Modifier.fillMaxWidth().border(1.dp, AppTheme.colors().border, RoundedCornerShape(cornerRadius)),
                    shape = cardShape, color = cardColor,
                ) {
                    AccountSection(signedIn, showProgress, displayName, email, onAction, 0)
                }
            }
        }
}
