/*
 * Renders the blocked-hours schedule screen, a confirmation dialog for range changes and a bar of
 * ranges whose fill is animated. ScheduleScreen keeps its state in composer slots, each read with
 * K() and, when it holds the P.l_2.a marker, created once and stored with e0: the ranges from
 * ScheduleStore, a pending partner request read from the "renrerio_prefs" preferences, the
 * partner list, the dialog flag and the hour of day. These feed the card content and, while the
 * dialog flag is set, ConfirmDialog, whose confirm lambda receives the edited ranges. Each
 * function ends by recording a restart scope that holds its own arguments.
 */
package app.renrerio.schedule

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.promise.ComposeComponents
import app.settings.BlockedTimeRange
import app.settings.FocusPrefs
import app.theme.AppTheme
import java.util.Calendar

/** The range bar: every range over 24 hours, filled in by an animation that restarts when the ranges change. */
@Composable
fun PartnerListItems(ranges: List<BlockedTimeRange>, currentHour: Int) {
        // The progress state starts at 0, for which drawProgressBar draws nothing.
        val progress = remember { Animatable(0.0f) }
        // Restart the bar animation whenever the ranges change
        LaunchedEffect(ranges) {
            progress.snapTo(0f)
            progress.animateTo(1f, tween(700))
        }
        val trackColor = AppTheme.colors().surfaceVariant
        val errorColor = AppTheme.colors().error
        val secondaryColor = AppTheme.colors().secondary
        Canvas(Modifier.fillMaxWidth().height(22.dp)) {
            RangeBarDrawer(trackColor, ranges, currentHour, secondaryColor, progress, errorColor)
        }
}

fun drawProgressBar(
    hourWidth: Float,
    progress: Animatable<Float, AnimationVector1D>,
    drawScope: DrawScope,
    color: Color,
    cornerRadius: CornerRadius,
    startHour: Int,
    endHour: Int,
) {
    // The filled width is the progress fraction of the range's span. Example: hourWidth 10, hours
    // 22 to 24 and progress 0.5 give 0.5 * 20 = 10, drawn from x = 220; a width of 0 or less draws
    // nothing.
    val w = progress.value * ((endHour - startHour) * hourWidth)
    if (w > 0f) {
        drawScope.drawRoundRect(
            color,
            Offset(startHour * hourWidth, 0.0f),
            Size(w, drawScope.size.height),
            cornerRadius,
        )
    }
}

@Composable
fun ConfirmDialog(
    ranges: List<BlockedTimeRange>,
    hasPartners: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (List<BlockedTimeRange>) -> Unit,
) {
        // The preview, editing flag and hours 22 to 24 are made only on the first pass, so
        // later ranges arguments do not reset what the preview holds.
        val previewRanges = remember { mutableStateOf(ranges) }
        val editing = remember { mutableStateOf(false) }
        val startHour = remember { mutableIntStateOf(22) }
        val endHour = remember { mutableIntStateOf(24) }
        // With partners, any range missing from the preview has to be approved
        val willActivate = if (hasPartners) {
            // Without partners willActivate stays false whatever the preview holds.
            ranges.any { range -> !previewRanges.value.contains(range) }
        } else {
            false
        }
        val containerColor = AppTheme.colors().surface
        val shape = RoundedCornerShape(24.dp)
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { ConfirmButtonContent(onConfirm, previewRanges, willActivate) },
            dismissButton = { TextButton(onClick = onDismiss) { Text("Anuluj") } },
            title = { Text("Zablokowane godziny") },
            text = { RangeEditorContent(willActivate, previewRanges, editing, startHour, endHour) },
            shape = shape,
            containerColor = containerColor,
        )
}

@Composable
fun ScheduleScreen(onBack: () -> Unit) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        // Ranges are loaded from the stored schedule only when the state is first made; after
        // that this state is the source the screen reads.
        val ranges = remember { mutableStateOf(FocusPrefs.getHardBlockRanges(context)) }
        val screenSettings = remember {
            // A schedule change still waiting for a partner's answer
            val requestId = context.getSharedPreferences("renrerio_prefs", 0)
                .getString("pending_schedule_request_id", null)
            val pending: Pair<String, String>?
            if (requestId != null) {
                val prefs = context.getSharedPreferences("renrerio_prefs", 0)
                val newJson = prefs.getString("pending_schedule_new_json", null)
                if (newJson != null) {
                    pending = Pair(requestId, newJson)
                } else {
                    pending = null
                }
            } else {
                pending = null
            }
            mutableStateOf(pending)
        }
        // The partner list starts empty; while it is empty the dialog falls back to the stored
        // partner count.
        val partners = remember { mutableStateOf(emptyList<com.renrerio.data.firebase.Partner>()) }
        val showConfirmDialog = remember { mutableStateOf(false) }
        // LoadRangesCoroutine gets the partners state and the context and runs again whenever the
        // context changes.
        LaunchedEffect(context) { LoadRangesCoroutine(partners, context) }
        val pending = screenSettings.value
        if (pending != null) {
            val requestId = pending.first
            val newJson = pending.second
            // FeedScreenLambda is given both the ranges and pending states and runs as an effect
            // keyed on requestId.
            DisposableEffect(requestId) { FeedScreenLambda(requestId, newJson, context, ranges, screenSettings) }
        }
        // The hour is read once when the state is made and kept, so it does not move on while
        // the screen lives.
        val currentHour = remember { Calendar.getInstance().get(Calendar.HOUR_OF_DAY) }
        ComposeComponents.CardContent(
            "Zablokowane godziny",
            "Zero social medi\u00f3w w wybranych porach",
            onBack,
        ) {
            ScheduleScreenContent(currentHour, ranges, screenSettings, showConfirmDialog, context)
        }
        if (showConfirmDialog.value) {
            val partnerList = partners.value
            val hasPartners: Boolean
            // With an empty partner list the stored known_partner_count decides, so a saved count
            // above 0 still counts as having partners.
            if (partnerList.isEmpty()) {
                val prefs = context.getSharedPreferences("renrerio_prefs", 0)
                hasPartners = prefs.getInt("known_partner_count", 0) > 0
            } else {
                hasPartners = true
            }
            val currentRanges = ranges.value
            ConfirmDialog(
                currentRanges, hasPartners, { showConfirmDialog.value = false },
                ButtonContentLambda(hasPartners, context, coroutineScope, showConfirmDialog, ranges, partners, screenSettings),
            )
        }
}

/**
 * Pads single digits and keeps 24 as its own case: 7 gives "07:00", 13 gives "13:00" and 24 gives
 * "24:00".
 */
fun formatHour(hour: Int): String = if (hour == 24) "24:00" else hour.toString().padStart(2, '0') + ":00"
