/*
 * Renders the installed app version in one of two layouts chosen by the constructor's variant,
 * reading the version string and a nullable update state that the caller owns. The compact layout
 * hands both values to a click action that is remembered per version name. The card layout reads
 * the update state during composition, so a change to that state recomposes it and shows or hides
 * the trailing badge.
 */
package app.detox

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import com.renrerio.data.firebase.AppUpdate

// variant 0: compact version row with an action button; any other variant: bordered version card
internal class AppVersionSection(
    val versionName: String,
    val updateState: MutableState<AppUpdate?>,
    val variant: Int
) {
    /**
     * This is composable, so callers render the section by calling the instance like a function
     * from inside composition.
     */
    @Composable
    operator fun invoke() {
        // The choice is fixed for the life of the instance because variant is a constructor value.
        when (variant) {
            0 -> {
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Filled.Block,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = AppTheme.colors().accent
                    )
                    // The label colour is textPrimary of the tokens a_2.y returns after its 8f
                    // spacer, not a colour from AppTheme like the icon tint.
                    val textColor = ai.onnxruntime.y(Modifier, 8f).textPrimary
                    Text(
                        text = versionName,
                        modifier = Modifier.weight(1f),
                        color = textColor,
                        fontSize = 13.sp
                    )
                    // Since only versionName is a remember key, recomposition reuses the same
                    // action object until the version string changes, and that object keeps the
                    // updateState it was created with.
                    val onClick = remember(versionName) { SetToggleAction(versionName, updateState, 1) }
                    IconButton(
                        onClick = { onClick() },
                        modifier = Modifier.size(24.dp),
                        content = { Icon(Icons.Filled.Close, null, Modifier.size(14.dp), tint = AppTheme.colors().textMuted) }
                    )
                }
            }
            else -> {
                // Every variant other than 0, including negative values, takes this bordered
                // layout.
                Row(
                    modifier = Modifier
                        .border(1.dp, AppTheme.colors().border, RoundedCornerShape(12.dp))
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Filled.Info,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = AppTheme.colors().textMuted
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "Wersja: " + versionName,
                        color = AppTheme.colors().textSecondary,
                        fontSize = 13.sp
                    )
                    // no pending update means the installed version is the newest one
                    if (updateState.value == null) {
                        // The weighted spacer takes all leftover row width, which pushes the badge
                        // against the row's end edge.
                        Spacer(modifier = Modifier.weight(1f))
                        // The badge is present only while the update state holds null, and it
                        // disappears as soon as a value is written there.
                        Text(
                            text = "Najnowsza!",
                            color = AppTheme.colors().success,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}
