/*
 * Re-enters composable content for one captured argument and chooses the target by kind. Most
 * kinds only forward the argument and adjusted flags to another composable, so a restart repeats
 * that same call. Kind 2 builds a bordered row node by hand. It opens a reusable node; sets its
 * measure policy, composition locals, key hash and modifier; emits an icon, a spacer, an hour
 * label and an optional chip as children; and then closes the node. In kind 2, changedFlags
 * carries the current hour rather than flags.
 */
package app.renrerio.ui

import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.blocker.ui.ShowAppIcon
import app.category.AppCategory
import app.review.ChatMessage2
import app.blocker.ui.ApprovalUi
import components.ExpandedBlock
import graphics.FooterLambda
import app.ui.icons.IconHelpers
import app.settings.BlockedTimeRange
import modes.ModeList
import modes.ModesScreen
import app.renrerio.schedule.ScheduleScreens
import app.theme.AppTheme

/**
 * Pojedyncza lambda klasa treści composable; `kind` wybiera wariant:
 *
 *   0, 1, 3, 4, 5, 6 — ponowne wywołanie composable z przechwyconym argumentem
 *                      i flagami `changedFlags or 1`
 *   2                — wiersz bloku czasu (godziny od–do) z oznaczeniem,
 *                      gdy bieżąca godzina mieści się w bloku
 */
class ContentLambda(
    private val arg: Any?,
    private val changedFlags: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Each cast relies on kind and arg having been paired when the lambda was built; a mismatched
     * pair throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // The captured flags get their lowest bit set and pass through updateChangedFlags
                // before the call. The changed parameter of invoke is not used by this kind.
                val changed1 = updateChangedFlags(changedFlags or 1)
                WeekBarChart(arg as LongArray, composer, changed1)
            }
            1 -> {
                val changed1 = updateChangedFlags(changedFlags or 1)
                IconHelpers.CategoryIcon(arg as AppCategory, composer, changed1)
            }
            2 -> {
                // When the two low bits of changed equal 2 and the composer reports skipping, the
                // whole row is skipped and its previous output is kept.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val block = arg as BlockedTimeRange
                    // changedFlags is read here as the current hour of the day and is compared
                    // against the block's start and end.
                    var hour = changedFlags
                    // Blok może przechodzić przez północ (początek później niż koniec)
                    val currentIsActive = if (block.startHour < block.endHour) {
                        hour >= block.startHour && hour < block.endHour
                    } else {
                        hour >= block.startHour || hour < block.endHour
                    }
                    val fillMaxWidth = Modifier.fillMaxWidth(1.0f)
                    // Clipping to the 18 dp shape before filling keeps the fill inside the rounded
                    // corners. Active blocks get accent at alpha 0.1, others the card color.
                    val background = fillMaxWidth.clip(RoundedCornerShape(18.dp)).background(
                        if (currentIsActive) AppTheme.colors().accent.copy(alpha = 0.1f) else AppTheme.colors().card,
                        RectangleShape
                    )
                    val borderColor: Color
                    val alpha2: Float
                    if (currentIsActive) {
                        borderColor = AppTheme.colors().accent
                        alpha2 = 0.4f
                    } else {
                        borderColor = AppTheme.colors().border
                        alpha2 = 0.7f
                    }
                    // The border reuses the same 18 dp shape: accent at 0.4 alpha when active, the
                    // border color at 0.7 otherwise.
                    val bordered = background.border(
                        1.dp,
                        borderColor.copy(alpha = alpha2),
                        RoundedCornerShape(18.dp)
                    )
                    // Padding comes after the border and background, so it insets the children
                    // rather than the outline.
                    val rowModifier = bordered.padding(horizontal = 16.dp, vertical = 14.dp)
                    val measurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.r, composer, 48)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(rowModifier)
                    val factory = ComposeUiNode.Constructor
                    // This opens the node that every call up to endNode fills. A new node is
                    // created only while inserting; otherwise the existing node is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Updater writes the measure policy and the composition locals into the node
                    // only when inserting or when the value differs from the one last applied.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash follows the same rule by hand: it is remembered and applied
                    // only on insert or when it changed.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    // The modifier is set after the key hash and before any child is emitted.
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Everything emitted from here until endNode becomes a child of the row, in
                    // order: icon, spacer, label and optional chip.
                    ApprovalUi.TintedIcon(
                        FooterLambda.icon(),
                        AppTheme.colors().accent,
                        38,
                        composer,
                        384,
                        0
                    )
                    // A fixed 14 dp gap separates the icon from the hour label.
                    Spacer(composer, Modifier.width(14.dp))
                    // The label joins the formatted start and end hours with an arrow, so a block
                    // that crosses midnight shows the larger hour first.
                    val label = ScheduleScreens.formatHour(block.startHour) +
                        " → " +
                        ScheduleScreens.formatHour(block.endHour)
                    val textColor = AppTheme.colors().text
                    val fontSize = 17.sp
                    val fontWeight = FontWeight.Bold
                    // weight(1f) gives the label all the remaining row width, which pushes the
                    // chip to the end edge.
                    Text(
                        label,
                        with(RowScopeInstance) { Modifier.weight(1f) },
                        textColor,
                        fontSize,
                        null,
                        fontWeight,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        199680,
                        0,
                        131024
                    )
                    // Two distinct replace-group keys keep the chip and its absence in separate
                    // groups, so switching between active and inactive replaces that group as a
                    // whole.
                    if (currentIsActive) {
                        composer.startReplaceGroup(1752348931)
                        ApprovalUi.StatusChip(6, AppTheme.colors().accent, composer, "TRWA")
                    } else {
                        composer.startReplaceGroup(-1511729155)
                    }
                    // One endReplaceGroup closes whichever group was opened above, and endNode
                    // then closes the node opened by startReusableNode.
                    composer.endReplaceGroup()
                    composer.endNode()
                }
            }
            3 -> {
                val changed1 = updateChangedFlags(changedFlags or 1)
                // ModesScreen receives the captured value cast to a one-argument callback.
                ModesScreen(arg as (Any?) -> Unit, composer, changed1)
            }
            4 -> {
                val changed1 = updateChangedFlags(changedFlags or 1)
                ModeList(arg as List<*>, composer, changed1)
            }
            5 -> {
                val changed1 = updateChangedFlags(changedFlags or 1)
                ExpandedBlock(arg as ChatMessage2, composer, changed1)
            }
            else -> {
                // case 6
                val changed1 = updateChangedFlags(changedFlags or 1)
                // Any kind outside 0 to 5 lands here and expects the argument to be a Drawable.
                ShowAppIcon(arg as Drawable, composer, changed1)
            }
        }
    }
}
