/*
 * The pieces ScheduleScreen is built from: the range bar drawer, the list content, the range
 * editor of the dialog and its confirm button, the partner loader, the confirm action (adding
 * hours applies at once; dropping any range with partners goes to a partner as a
 * schedule-change request) and the watch of that pending request.
 */
package app.renrerio.schedule

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lang.Translations
import app.promise.CardListScope
import app.settings.BlockedTimeRange
import app.settings.BreakManager
import app.settings.FocusPrefs
import app.theme.AppTheme
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Ranges with startHour below endHour cover start up to but not including end, so 20→24 covers 20
 * to 23. Otherwise the range wraps midnight: 22→6 matches 23 (23 ≥ 22) and 5 (5 < 6) but not 6.
 * Equal start and end land in the wrap branch and match every hour.
 */
private fun inRange(range: BlockedTimeRange, hour: Int): Boolean =
    if (range.startHour < range.endHour) hour in range.startHour until range.endHour
    else hour >= range.startHour || hour < range.endHour

/** Track over 24 hours, then each range (the one running now in the error colour) filled by progress. */
fun DrawScope.RangeBarDrawer(
    trackColor: Color,
    ranges: List<BlockedTimeRange>,
    currentHour: Int,
    secondaryColor: Color,
    progress: Animatable<Float, AnimationVector1D>,
    errorColor: Color,
) {
    // Half the height as both corner radii gives the track and the filled parts rounded ends.
    val radius = CornerRadius(size.height / 2, size.height / 2)
    drawRoundRect(trackColor, cornerRadius = radius)
    // Each hour gets an equal slice of the width; a 240 px bar gives 10 px per hour.
    val hourWidth = size.width / 24f
    for (range in ranges) {
        // The colour is picked once per range, so both parts of a range that wraps midnight share
        // it.
        val color = if (inRange(range, currentHour)) errorColor else secondaryColor
        // A range over midnight is drawn as its two parts.
        if (range.startHour < range.endHour) {
            drawProgressBar(hourWidth, progress, this, color, radius, range.startHour, range.endHour)
        } else {
            // A wrapping range such as 22→6 is passed as 22–24 and then 0–6, so every call gets a
            // start below its end.
            drawProgressBar(hourWidth, progress, this, color, radius, range.startHour, 24)
            drawProgressBar(hourWidth, progress, this, color, radius, 0, range.endHour)
        }
    }
}

/**
 * Shows "start → end" in the hours' own formatting, a translated TRWA badge when active, and an
 * action button when action is not null.
 */
@Composable
private fun RangeRow(range: BlockedTimeRange, active: Boolean, action: String?, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            formatHour(range.startHour) + " \u2192 " + formatHour(range.endHour), Modifier.weight(1f),
            color = AppTheme.colors().textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
        )
        if (active) {
            Surface(shape = RoundedCornerShape(6.dp), color = AppTheme.colors().error.copy(alpha = 0.15f)) {
                Text(Translations.translate("TRWA"), Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = AppTheme.colors().error, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
        // With a null action no button is drawn and onAction is never used, which is why the
        // read-only lists pass an empty lambda.
        if (action != null) TextButton(onClick = onAction) { Text(Translations.translate(action)) }
    }
}

/** The bar, the ranges (the running one marked), a pending request and the edit button. */
fun CardListScope.ScheduleScreenContent(
    currentHour: Int,
    ranges: MutableState<List<BlockedTimeRange>>,
    pending: MutableState<Pair<String, String>?>,
    showConfirmDialog: MutableState<Boolean>,
    context: Context,
) {
    // Keys "bar", "ranges", "pending" and "edit" differ from each other and from the "header:"
    // keys, so one LazyColumn can hold them all.
    item("bar") { PartnerListItems(ranges.value, currentHour) }
    item("ranges") {
        Column {
            if (ranges.value.isEmpty()) {
                Text(Translations.translate("Brak zablokowanych godzin."), color = AppTheme.colors().textSecondary, fontSize = 14.sp)
            }
            // A row is marked running when inRange matches the current hour, including wrapped
            // ranges after midnight.
            ranges.value.forEach { RangeRow(it, inRange(it, currentHour), null) {} }
        }
    }
    // The pair is (request id, JSON of the requested ranges), as ButtonContentLambda stores it.
    val request = pending.value
    if (request != null) {
        item("pending") {
            Column {
                Text(Translations.translate("Czeka na zgodę partnera:"), color = AppTheme.colors().warning, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // Shows the requested schedule parsed from the stored JSON; none of its rows is
                // marked running.
                FocusPrefs.parseBlockRanges(request.second).forEach { RangeRow(it, false, null) {} }
            }
        }
    }
    // The edit button stays disabled while a request is pending, so this screen cannot open a
    // second schedule request on top of one that is waiting.
    item("edit") {
        Button(
            onClick = { showConfirmDialog.value = true },
            enabled = pending.value == null,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors().accent),
        ) { Text(Translations.translate("Zmień godziny")) }
    }
}

/** Hour stepper: label, minus, value, plus. */
@Composable
private fun HourStepper(label: String, hour: MutableIntState, range: IntRange) {
    // The stepper clamps to the given range: minus stops at range.first and plus at range.last.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(Translations.translate(label), Modifier.width(48.dp), color = AppTheme.colors().textSecondary, fontSize = 13.sp)
        TextButton(onClick = { if (hour.intValue > range.first) hour.intValue-- }) { Text("\u2212") }
        Text(formatHour(hour.intValue), color = AppTheme.colors().textPrimary, fontWeight = FontWeight.SemiBold)
        TextButton(onClick = { if (hour.intValue < range.last) hour.intValue++ }) { Text("+") }
    }
}

/** The ranges being edited (each can be dropped), adding a range with two hour steppers, and the preview bar. */
@Composable
fun RangeEditorContent(
    willActivate: Boolean,
    previewRanges: MutableState<List<BlockedTimeRange>>,
    editing: MutableState<Boolean>,
    startHour: MutableIntState,
    endHour: MutableIntState,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Dropping a range only changes the preview list; nothing is saved until the confirm
        // action runs.
        previewRanges.value.forEach { range ->
            RangeRow(range, false, "Usuń") { previewRanges.value = previewRanges.value - range }
        }
        if (editing.value) {
            // Start runs 0..23 and end 1..24, so a range can end at 24, the end of the day.
            HourStepper("Od", startHour, 0..23)
            HourStepper("Do", endHour, 1..24)
            // Add is disabled for equal hours, which inRange would read as every hour. A range
            // already in the list is not added twice, and the steppers close either way.
            TextButton(
                enabled = startHour.intValue != endHour.intValue,
                onClick = {
                    val range = BlockedTimeRange(startHour.intValue, endHour.intValue)
                    if (range !in previewRanges.value) previewRanges.value = previewRanges.value + range
                    editing.value = false
                },
            ) { Text(Translations.translate("Dodaj zakres")) }
        } else {
            TextButton(onClick = { editing.value = true }) { Text(Translations.translate("+ Nowy zakres")) }
        }
        Spacer(Modifier.height(6.dp))
        // The preview bar is drawn from the unsaved previewRanges, with -1 passed in place of the
        // current hour.
        PartnerListItems(previewRanges.value, -1)
        // willActivate comes from the caller; it only switches this warning and the confirm label.
        if (willActivate) {
            Text(
                Translations.translate("Usunięcie trwającego zakresu wymaga zgody partnera."),
                color = AppTheme.colors().warning, fontSize = 13.sp,
            )
        }
    }
}

@Composable
fun ConfirmButtonContent(
    onConfirm: (List<BlockedTimeRange>) -> Unit,
    previewRanges: MutableState<List<BlockedTimeRange>>,
    willActivate: Boolean,
) {
    // The label follows willActivate, while ButtonContentLambda picks the route from hasPartners
    // and whether any range was dropped.
    TextButton(onClick = { onConfirm(previewRanges.value) }) {
        Text(
            Translations.translate(if (willActivate) "Wy\u015blij do partnera" else "Zastosuj"),
            color = if (willActivate) AppTheme.colors().accent else AppTheme.colors().primary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

suspend fun LoadRangesCoroutine(partners: MutableState<List<Partner>>, context: Context) {
    // Replaces the whole list with a fresh BreakManager.refreshPartners result; it suspends, so it
    // must be called from a coroutine.
    partners.value = BreakManager.refreshPartners(context)
}

/**
 * Serialises each range as an object with keys "s" and "e"; [22→6] becomes [{"s":22,"e":6}]. This
 * is the JSON sent with the request and kept as pending.
 */
private fun rangesJson(ranges: List<BlockedTimeRange>): String {
    val arr = JSONArray()
    for (r in ranges) arr.put(JSONObject().put("s", r.startHour).put("e", r.endHour))
    return arr.toString()
}

/**
 * The confirm action: dropping any range, with partners, sends the new schedule
 * to the first partner and keeps it pending; anything else is saved at once.
 */
fun ButtonContentLambda(
    hasPartners: Boolean,
    context: Context,
    scope: CoroutineScope,
    showConfirmDialog: MutableState<Boolean>,
    ranges: MutableState<List<BlockedTimeRange>>,
    partners: MutableState<List<Partner>>,
    pending: MutableState<Pair<String, String>?>,
): (List<BlockedTimeRange>) -> Unit = { newRanges ->
    if (hasPartners && ranges.value.any { it !in newRanges }) {
        // A range counts as dropped when it is missing from newRanges. Old [22→6, 13→14] with new
        // [22→6] sends a request; old [22→6] with new [22→6, 8→9] only adds hours and is saved at
        // once.
        scope.launch {
            // The first cached partner is used; when the list is empty it is refreshed, but the
            // result is not written back to partners.
            val partner = partners.value.firstOrNull() ?: BreakManager.refreshPartners(context).firstOrNull()
            // With no partner at all, only a toast is shown; the dialog stays open and nothing is
            // saved.
            if (partner == null) {
                Toast.makeText(context, Translations.translate("Nie masz jeszcze partnera."), Toast.LENGTH_SHORT).show()
                return@launch
            }
            try {
                val json = rangesJson(newRanges)
                val id = FirebaseManager.createScheduleChangeRequest(partner.uid, json)
                // Mode 0 is MODE_PRIVATE. The id and JSON are kept under the keys FeedScreenLambda
                // removes once the request gets an answer.
                context.getSharedPreferences("renrerio_prefs", 0).edit()
                    .putString("pending_schedule_request_id", id).putString("pending_schedule_new_json", json).apply()
                // Setting pending shows the waiting block and disables the edit button; the dialog
                // closes only after the request was created.
                pending.value = Pair(id, json)
                showConfirmDialog.value = false
                Toast.makeText(context, Translations.translate("Prośba wysłana do ${partner.name}"), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // On failure the message is cut to 60 characters, or the exception class name is
                // shown; nothing is saved or made pending, and the dialog stays open.
                Toast.makeText(context, "Błąd: ${e.message?.take(60) ?: e.javaClass.simpleName}", Toast.LENGTH_SHORT).show()
            }
        }
    } else {
        // Without partners even dropped ranges apply at once: saved to prefs first, then shown.
        FocusPrefs.saveHardBlockRanges(context, newRanges)
        ranges.value = newRanges
        showConfirmDialog.value = false
    }
}

/** Watches the pending schedule request: approved applies the new ranges; any answer clears it. */
fun DisposableEffectScope.FeedScreenLambda(
    requestId: String,
    newJson: String,
    context: Context,
    ranges: MutableState<List<BlockedTimeRange>>,
    pending: MutableState<Pair<String, String>?>,
): DisposableEffectResult {
    // Only the status is read; the callback's other two arguments are ignored.
    val listener = FirebaseManager.listenForRequestStatus(requestId) { status, _, _ ->
        if (status == "approved") {
            // Approval applies the JSON captured when the effect started, not what the screen
            // shows now.
            val newRanges = FocusPrefs.parseBlockRanges(newJson)
            FocusPrefs.saveHardBlockRanges(context, newRanges)
            ranges.value = newRanges
        }
        // Approved, denied and expired end the request and clear both the stored keys and pending;
        // any other status leaves it waiting.
        if (status == "approved" || status == "denied" || status == "expired") {
            context.getSharedPreferences("renrerio_prefs", 0).edit()
                .remove("pending_schedule_request_id").remove("pending_schedule_new_json").apply()
            pending.value = null
        }
    }
    // The listener is removed by the same requestId when the effect is disposed.
    return onDispose { FirebaseManager.removeRequestListener(requestId, listener) }
}
