/*
 * Supplies the body of a column-scoped sheet as a composable function object, with the layout
 * chosen by kind. Kind 0 shows two section cards, and the first one holds InsightSection for the
 * items. Any other kind lists each StatusCard as its own row. Every row owns an Animatable that
 * starts at 0 and is driven by revealAnimation, whose per-index delay makes the rows fade in one
 * after another. Each row's badge colour, icon and icon tint all branch on the same three-state
 * enabled flag.
 */
package app.renrerio.ui

import app.ui.SectionCard
import app.ui.cardSurface
import app.theme.AppTheme
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.nav.ExtendedIcons

class InsightSheetContent(
    private val kind: Int,
    private val items: List<StatusCard>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Only 0 selects the section-card layout; every other kind value falls through to the
        // animated list.
        if (kind == 0) {
            SectionCard { InsightSection(items) }
            SectionCard { }
        } else {
            Spacer(Modifier.height(4.dp))
            // Rows are emitted in list order, so the index sets both the stagger delay and the
            // on-screen position; an empty list draws only the 4 dp spacer.
            items.forEachIndexed { index, card ->
                val scale = remember { Animatable(0f) }
                // Keyed on Unit, the effect launches once when the row enters composition, so
                // recompositions don't restart it; at 70 ms per index, the fourth row (index 3)
                // starts after 210 ms.
                LaunchedEffect(Unit) { revealAnimation(index, scale) }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                        .graphicsLayer { alpha = scale.value }
                        .cardSurface(cornerRadius = 18.dp)
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier
                            .size(30.dp)
                            .clip(CircleShape)
                            .background(
                                when (card.enabled) {
                                    // enabled is a nullable Boolean: true and false get fixed
                                    // badge colours, while null falls back to the theme's surface
                                    // variant.
                                    true -> EnabledBadgeColor
                                    false -> DisabledBadgeColor
                                    null -> AppTheme.colors.surfaceVariant
                                },
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Null maps to the neutral icon, and the tint uses the theme colour only
                        // in that case, white otherwise.
                        Icon(
                            when (card.enabled) {
                                true -> ExtendedIcons.check()
                                false -> ExtendedIcons.close()
                                null -> ExtendedIcons.neutral()
                            },
                            null,
                            modifier = Modifier.size(17.dp),
                            tint = if (card.enabled == null) AppTheme.colors.onSurfaceVariant else Color.White,
                        )
                    }
                    Spacer(Modifier.width(14.dp))
                    Column(Modifier.weight(1f)) {
                        Text(card.title, color = AppTheme.colors.onSurface, fontSize = 15.5.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp)
                        card.subtitle?.let { subtitle -> Text(subtitle, color = AppTheme.colors.onSurfaceVariant, fontSize = 13.sp, lineHeight = 18.sp) }
                    }
                }
            }
        }
    }
}
