/*
 * Factory functions that capture their arguments and return composable lambdas with a receiver
 * scope, ready for a sheet or list to run inside the matching scope. BoxScope lambdas draw
 * confetti overlays, AnimatedVisibilityScope lambdas supply the content of expandable sections,
 * and LazyItemScope lambdas render the items of the partner list. Two plain adapters reshape
 * cancellation callbacks for coroutine code: one forwards only the cause, the other gives a
 * semaphore permit back.
 */
package app.renrerio.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.colorfilter.FilterController
import app.colorfilter.GrayscaleOptions
import app.renrerio.data.PartnerEntry
import app.renrerio.data.PointsState
import app.renrerio.data.ProgressState
import app.renrerio.ui.common.GoalState
import app.renrerio.ui.settings.AccentButton
import app.renrerio.ui.settings.copyGrantCommand
import app.renrerio.util.Formats
import app.theme.AppTheme
import app.ui.ActionTile
import app.ui.SectionCard
import app.ui.effects.ConfettiBurst
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Semaphore

/** Sheet overlay that bursts confetti once there is progress. */
fun progressCelebration(progress: ProgressState): @Composable BoxScope.() -> Unit = {
    if (progress.count > 0) {
        // A count of zero or less draws nothing. Because the check runs inside the lambda, it is
        // made again on each composition, not once when the lambda is created.
        ConfettiBurst(Modifier.fillMaxSize(), Offset(0.5f, 0.26f))
    }
}

/** Steps for granting WRITE_SECURE_SETTINGS over adb, with a button that copies the command. */
fun adbGrantInstructions(context: Context): @Composable AnimatedVisibilityScope.() -> Unit = {
    val c = AppTheme.colors
    Column(Modifier.padding(top = 12.dp)) {
        // All the steps are held in one string, with newline characters splitting them into lines,
        // and lineHeight spaces those lines apart.
        Text(
            "1. Telefon: Ustawienia \u2192 Opcje programisty \u2192 w\u0142\u0105cz \u201eDebugowanie USB\u201d\n2. Pod\u0142\u0105cz telefon do komputera i potwierd\u017a \u201eZezw\u00f3l\u201d\n3. Na komputerze wklej w terminalu komend\u0119 poni\u017cej\n4. Wr\u00f3\u0107 tutaj \u2014 kolory da si\u0119 prze\u0142\u0105cza\u0107\n\nKabel nie dzia\u0142a? \u201eDebugowanie bezprzewodowe\u201d \u2192 sparuj kodem, potem `adb pair IP:PORT`, `adb connect IP:PORT` i ta sama komenda.",
            color = c.textSec,
            fontSize = 12.sp,
            lineHeight = 18.sp
        )
        Spacer(Modifier.height(10.dp))
        // clip comes before background so the fill follows the rounded corners. The border uses
        // the same 12.dp shape, and padding comes last so it only insets the command text.
        Box(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(c.inputBg)
                .border(1.dp, c.border, RoundedCornerShape(12.dp))
                .padding(12.dp)
        ) {
            // The command shown here is display text only; the copy button takes its text from
            // copyGrantCommand, not from this literal.
            Text(
                "adb shell pm grant com.renrerio android.permission.WRITE_SECURE_SETTINGS",
                color = c.accent,
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
                lineHeight = 16.sp
            )
        }
        Spacer(Modifier.height(8.dp))
        // remember is keyed on context, so AccentButton gets the same lambda instance across
        // recompositions until the context changes.
        val onCopy = remember(context) { { copyGrantCommand(context) } }
        AccentButton("Skopiuj komendę", true, Modifier.fillMaxWidth(), onCopy)
    }
}

fun grayscaleOptionsContent(controller: FilterController): @Composable AnimatedVisibilityScope.() -> Unit = {
    Column {
        Spacer(Modifier.height(14.dp))
        // The spacer adds a 14.dp gap above the options while the section expands.
        GrayscaleOptions(controller)
    }
}

/**
 * onClick is passed to the tile unchanged, so the caller decides what happens when the tile is
 * tapped.
 */
fun addPartnerItem(onClick: () -> Unit): @Composable LazyItemScope.() -> Unit = {
    ActionTile("Dodaj partnera", "Wybierz osobę — resztę zrobi apka", onClick)
}

fun partnerItem(partner: PartnerEntry): @Composable LazyItemScope.() -> Unit = {
    SectionCard { PartnerCard(partner) }
}

/** Sheet overlay that bursts confetti when the goal is active and has a positive count. */
fun goalCelebration(goal: GoalState?): @Composable BoxScope.() -> Unit = {
    if (goal != null && goal.active && goal.count > 0) {
        // A null goal, an inactive goal or a count of zero or less shows no confetti.
        ConfettiBurst(Modifier.fillMaxSize(), Offset(0.5f, 0.2f))
    }
}

/**
 * The label is a plus sign followed by the number as formatted by Formats.number, shown in the
 * primary color.
 */
fun pointsGainedLabel(points: PointsState): @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
        "+".plus(Formats.number(points.gained.value)),
        color = AppTheme.colors.primary,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/** Adapts a one-argument cancellation callback to the three-argument form. */
fun cancellationHandler(onCancellation: (Throwable) -> Unit): (Throwable, Any?, CoroutineContext) -> Unit =
    { cause, _, _ -> onCancellation(cause) }

/** Gives the permit back when a pending acquire is cancelled. */
fun releaseOnCancellation(semaphore: Semaphore): (Throwable, Unit, CoroutineContext) -> Unit =
    { _, _, _ -> semaphore.release() }

/**
 * Wraps any ColumnScope content in a column with 10.dp top padding and 12.dp between children, so
 * expandable sections share the same spacing.
 */
fun expandedSection(content: @Composable ColumnScope.() -> Unit): @Composable AnimatedVisibilityScope.() -> Unit = {
    Column(Modifier.padding(top = 10.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The content runs as a ColumnScope extension of this Column, so weight and align
        // modifiers in it refer to this column.
        content()
    }
}
