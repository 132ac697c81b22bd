/*
 * Wraps one of ten composable calls as a single (Composer, Int) -> Unit object, so the call can be
 * stored and run later with its arguments already captured. The constructors fill four untyped
 * slots plus an Int and set or accept kind; invoke switches on kind, casts subject, extra and
 * callback back to the types the chosen composable takes, and passes number on as its changed
 * flags. Kind 2 is the exception: it lays out an expandable setup checklist itself and shows
 * number as a count. Any kind outside 0 to 8 falls through to AppPickerDialog.
 */
package app.renrerio.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.blocker.ui.AppPickerDialog
import app.pairing.iconLabelRow
import app.focus.Action
import app.focus.NudgeUiState
import app.focus.showDaySummary
import app.renrerio.ui2.BlockType
import app.renrerio.ui2.BlockTypeContent
import app.renrerio.ui2.weeklyBarChart
import app.nav.FocusButton
import app.nav.SetupSession
import app.ui.FullscreenDialog
import app.ui.clickableScaled
import app.stats.WeeklyChartData
import app.theme.AppTheme

/**
 * The fields are vals read only by invoke, so running the same instance again repeats the same
 * call with the same references.
 */
class ContentLambda2 : Function2<Composer, Int, Unit> {
    /**
     * Picks the branch in invoke; the first, fourth and fifth constructors fix it at 8, 2 and 5,
     * and the other two take it from the caller.
     */
    val kind: Int
    /**
     * Slot names carry no fixed meaning: which slot holds the lambda, modifier or data depends on
     * kind, and a value of the wrong type fails with a ClassCastException in invoke, not at
     * construction.
     */
    val callback: Any?
    val subject: Any?
    val extra: Any?
    val number: Int

    /**
     * Builds the kind 8 instance, keeping the argument order that FullscreenDialog receives.
     */
    constructor(callback: () -> Unit, subject: Y0.t_2, extra: X.b_2, number: Int) {
        kind = 8
        this.callback = callback
        this.subject = subject
        this.extra = extra
        this.number = number
    }

    /**
     * Takes subject, callback, extra in that order, unlike the next constructor; two no-argument
     * lambdas passed the wrong way round still compile but trade roles in the branch.
     */
    constructor(subject: Any?, callback: () -> Unit, extra: Function<*>, number: Int, kind: Int) {
        this.kind = kind
        this.subject = subject
        this.callback = callback
        this.extra = extra
        this.number = number
    }

    /**
     * Accepts any extra and any function type as callback, which suits branches such as 7, where
     * extra is a Modifier and callback takes an Int.
     */
    constructor(subject: Any?, extra: Any?, callback: Function<*>, number: Int, kind: Int) {
        this.kind = kind
        this.subject = subject
        this.extra = extra
        this.callback = callback
        this.number = number
    }

    /**
     * For the checklist, subject is the action list, extra the expanded flag, callback the
     * progress fraction, and number the completed count.
     */
    constructor(subject: ArrayList<*>, extra: MutableState<*>, number: Int, callback: State<*>) {
        kind = 2
        this.subject = subject
        this.extra = extra
        this.number = number
        this.callback = callback
    }

    constructor(extra: ImageVector, subject: String, callback: () -> Unit, number: Int) {
        kind = 5
        this.extra = extra
        this.subject = subject
        this.callback = callback
        this.number = number
    }

    /**
     * The changed argument is not used; each delegating branch builds its flags from number with
     * the lowest bit set, passed through updateChangedFlags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> WeekSummaryRowHost.show(
                subject as String,
                extra as List<Int>,
                callback as () -> Unit,
                composer,
                updateChangedFlags(number or 1),
            )

            1 -> showDaySummary(
                subject as NudgeUiState,
                extra as Modifier,
                callback as () -> Unit,
                composer,
                updateChangedFlags(number or 1),
            )

            // Draws the checklist inline: a tappable header with title, count and show or hide
            // label, a thin progress bar, and one row per action while expanded.
            2 -> {
                val actions = subject as ArrayList<Action>
                val expanded = extra as MutableState<Boolean>
                val progress = callback as State<Float>
                Column {
                    // Tapping anywhere on the header flips expanded, which also switches the
                    // trailing label; the toggle lambda is remembered so clickableScaled gets the
                    // same instance across recompositions.
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .clickableScaled(onClick = remember { { expanded.value = !expanded.value } }),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the title column all width left after the trailing
                        // label, keeping that label at the right edge.
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            Text(
                                "Dokończ konfigurację",
                                color = AppTheme.colors().textPrimary,
                                fontSize = 19.sp,
                                fontWeight = O0.A_2.h,
                            )
                            // Here number is a count, e.g. number 2 with four actions renders 2 z
                            // 4 gotowe.
                            Text(
                                "$number z ${actions.size} gotowe",
                                color = AppTheme.colors().textSecondary,
                                fontSize = 14.sp,
                                fontWeight = O0.A_2.e,
                            )
                        }
                        Text(
                            if (expanded.value) "Ukryj" else "Pokaż",
                            color = AppTheme.colors().textPrimary,
                            fontSize = 14.sp,
                            fontWeight = O0.A_2.h,
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    // Track of the bar; the inner box takes progress.value as a fraction of the
                    // track width, so 0.25 fills a quarter and 0 leaves only the track.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(AppTheme.colors().trackBackground, RectangleShape),
                    ) {
                        // Filled part of the setup progress bar
                        Box(
                            modifier = Modifier.fillMaxHeight(1f)
                                .fillMaxWidth(progress.value)
                                .clip(RoundedCornerShape(3.dp))
                                .background(AppTheme.colors().accent, RectangleShape),
                        )
                    }
                    // Gap between bar and list, present only while the list is shown.
                    if (expanded.value) {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    if (expanded.value) {
                        // Rows follow list order; an empty list leaves only the gap below the bar.
                        for (action in actions) {
                            // Rows of finished actions are disabled, so only pending actions run
                            // their onClick.
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickableScaled(enabled = !action.done, onClick = action.onClick)
                                    .padding(start = 2.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Finished actions show the icon from l4.b_2.s() in the accent
                                // colour instead of their own icon in the secondary colour.
                                Icon(
                                    imageVector = if (action.done) l4.b_2.s() else action.icon,
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = if (action.done) AppTheme.colors().accent else AppTheme.colors().textSecondary,
                                )
                                Spacer(modifier = Modifier.width(12.dp))
                                Column(
                                    modifier = Modifier.weight(1f),
                                ) {
                                    Text(
                                        action.title,
                                        color = if (action.done) AppTheme.colors().textMuted else AppTheme.colors().textPrimary,
                                        fontSize = 16.sp,
                                        fontWeight = O0.A_2.f,
                                    )
                                    // The description appears only for pending actions, so a
                                    // finished row is a single dimmed title.
                                    if (!action.done) {
                                        Text(
                                            action.description,
                                            color = AppTheme.colors().textSecondary,
                                            fontSize = 12.5.sp,
                                            lineHeight = 16.sp,
                                        )
                                    }
                                }
                                // Trailing label marks the rows that still respond to taps.
                                if (!action.done) {
                                    Text(
                                        "Włącz",
                                        color = AppTheme.colors().textPrimary,
                                        fontSize = 14.sp,
                                        fontWeight = O0.A_2.h,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Subject is the modifier; callback and extra are both no-argument lambdas, forwarded
            // in that order.
            3 -> FocusButton(
                subject as Modifier,
                callback as () -> Unit,
                extra as () -> Unit,
                composer,
                updateChangedFlags(number or 1),
            )

            4 -> SetupSession(
                subject as (String) -> Unit,
                callback as () -> Unit,
                extra as X.b_2,
                composer,
                updateChangedFlags(number or 1),
            )

            5 -> iconLabelRow(
                extra as ImageVector,
                subject as String,
                callback as () -> Unit,
                composer,
                updateChangedFlags(number or 1),
            )

            6 -> BlockTypeContent(
                subject as BlockType,
                extra as (String) -> Unit,
                callback as () -> Unit,
                composer,
                updateChangedFlags(number or 1),
            )

            // The only branch whose callback takes an argument, an Int.
            7 -> weeklyBarChart(
                subject as WeeklyChartData,
                extra as Modifier,
                callback as (Int) -> Unit,
                composer,
                updateChangedFlags(number or 1),
            )

            8 -> FullscreenDialog(
                callback as () -> Unit,
                subject as Y0.t_2,
                extra as X.b_2,
                composer,
                updateChangedFlags(number or 1),
            )

            else -> AppPickerDialog(
                subject as Set<String>,
                extra as (Set<String>) -> Unit,
                callback as () -> Unit,
                composer,
                updateChangedFlags(number or 1),
            )
        }
    }
}
