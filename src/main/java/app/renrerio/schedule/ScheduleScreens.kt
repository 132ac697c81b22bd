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

import P.T_2
import P.Y_2
import P.b0_2
import P.m_2
import P.q_2
import P.x_2
import android.content.Context
import androidx.compose.foundation.layout.c_2
import androidx.compose.ui.platform.LocalContext
import app.renrerio.actions.StateResetAction
import app.renrerio.common.ListRestartScope
import app.promise.ComposeComponents as Cards
import app.renrerio.dialog.DialogRestartScope
import app.renrerio.editor.EditorComposables
import app.renrerio.editor.RangeEditorContent
import app.feed.screen.FeedScreenLambda
import app.renrerio.screens.DismissButton
import app.renrerio.screens.ScreenRestartScope
import app.renrerio.widgets.WidgetComposables
import app.settings.BlockedTimeRange
import app.settings.ScheduleStore
import app.theme.AppTheme
import java.util.Calendar

/**
 * Each value pairs a content object selected by its integer with a fixed integer key;
 * confirmDialogTitle is the one ConfirmDialog passes to M.Q0_2.a.
 */
val editorContent20: X.b_2 = X.b_2(EditorComposables(20), false, -1082765590)
val editorContent22: X.b_2 = X.b_2(EditorComposables(22), false, -906407390)
val editorContent23: X.b_2 = X.b_2(EditorComposables(23), false, 1723445307)
val editorContent24: X.b_2 = X.b_2(EditorComposables(24), false, -1459354043)
val widgetContent18: X.b_2 = X.b_2(WidgetComposables(18), false, -928578081)
val widgetContent19: X.b_2 = X.b_2(WidgetComposables(19), false, -2086398987)
val confirmDialogTitle: X.b_2 = X.b_2(EditorComposables(25), false, -1118673414)
val editorContent26: X.b_2 = X.b_2(EditorComposables(26), false, 2088198439)
val editorContent21: X.b_2 = X.b_2(EditorComposables(21), false, 659664512)
val widgetContent15: X.b_2 = X.b_2(WidgetComposables(15), false, 1763745846)
val widgetContent16: X.b_2 = X.b_2(WidgetComposables(16), false, -1194325094)
val widgetContent17: X.b_2 = X.b_2(WidgetComposables(17), false, -1041598184)

fun PartnerListItems(ranges: List<BlockedTimeRange>, currentHour: Int, composer: m_2, changed: Int) {
    val composerImpl = composer as q_2
    composerImpl.W(2010638776)
    var dirty: Int
    // Each parameter owns a group of bits in changed, 6 for ranges and 0x30 for currentHour; when
    // the caller left a group unset it is filled here with 4 or 32 if the composer check returns
    // true and 2 or 16 otherwise.
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composerImpl.f(ranges) else composerImpl.h(ranges)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.d(currentHour)) 32 else 16)
    }
    // 0x13 keeps bit 0 and the low bit of both groups; 18 is 2 plus 16, so the O() branch runs
    // only when both arguments were reported unchanged, bit 0 is clear and B() returns true.
    if ((dirty and 0x13) == 18 && composerImpl.B()) {
        composerImpl.O()
    } else {
        var progressSlot = composerImpl.K()
        val empty: T_2 = P.l_2.a
        if (progressSlot === empty) {
            // The progress state starts at 0, for which drawProgressBar draws nothing.
            progressSlot = s.e_2.a(0.0f)
            composerImpl.e0(progressSlot)
        }
        val progress = progressSlot as s.d_2
        val progressChanged = composerImpl.h(progress)
        var animationSlot = composerImpl.K()
        if (progressChanged || animationSlot === empty) {
            animationSlot = ProgressAnimationCoroutine(progress, null)
            composerImpl.e0(animationSlot)
        }
        // Restart the bar animation whenever the ranges change
        P.d_2.e(animationSlot as (Any?, Any?) -> Any?, composerImpl, ranges)
        val trackColor = AppTheme.colors().surfaceVariant
        val errorColor = AppTheme.colors().error
        val secondaryColor = AppTheme.colors().secondary
        val modifier = c_2.f(c_2.d(b0.l_2.a, 1.0f), 22)
        // The drawer is rebuilt if any colour, the progress object, the ranges or the hour
        // changed; (dirty and 0x70) == 32 is the hour's changed flag, and ranges use the flag from
        // above or, with bit 8 set, a fresh h() check.
        val drawerChanged = composerImpl.e(trackColor) or composerImpl.h(progress) or composerImpl.e(errorColor) or
            ((dirty and 0xe) == 4 || (dirty and 8) != 0 && composerImpl.h(ranges)) or
            ((dirty and 0x70) == 32) or composerImpl.e(secondaryColor)
        var drawerSlot = composerImpl.K()
        if (drawerChanged || drawerSlot === empty) {
            val drawer = RangeBarDrawer(trackColor, ranges, currentHour, secondaryColor, progress, errorColor)
            composerImpl.e0(drawer)
            drawerSlot = drawer
        }
        b6.f_2.a(modifier, drawerSlot as (Any?) -> Any?, composerImpl, 6)
    }
    val restartScope = composerImpl.t()
    if (restartScope != null) {
        restartScope.d = ListRestartScope(ranges, currentHour, changed, 3)
    }
}

fun drawProgressBar(
    hourWidth: Float,
    progress: s.d_2,
    drawScope: k0.d_2,
    color: Long,
    cornerRadius: Long,
    startHour: Int,
    endHour: Int,
) {
    // The filled width is the progress fraction of the range's span. Example: hourWidth 10, hours
    // 22 to 24 and progress 0.5 give 0.5 * 20 = 10, drawn from x = 220; a width of 0 or less draws
    // nothing.
    val w = (progress.d() as Number).toFloat() * ((endHour - startHour) * hourWidth)
    if (w > 0f) {
        k0.d_2.y(
            drawScope,
            color,
            N4.G_2.d(startHour * hourWidth, 0.0f),
            a.a_2.c(w, h0.f_2.b(drawScope.e())),
            cornerRadius,
            null,
            240,
        )
    }
}

fun ConfirmDialog(
    ranges: List<BlockedTimeRange>,
    hasPartners: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (List<BlockedTimeRange>) -> Unit,
    composer: m_2,
    changed: Int,
) {
    val composerImpl = composer as q_2
    composerImpl.W(1395522990)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composerImpl.f(ranges) else composerImpl.h(ranges)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.g(hasPartners)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.h(onDismiss)) 256 else 128)
    }
    // onConfirm's group is 0xc00; 0x493 keeps bit 0 plus the low bit of all four groups, and 1170
    // (0x492) means all four were reported unchanged.
    val dirtyAll = if ((changed and 0xc00) == 0) dirty or (if (composerImpl.h(onConfirm)) 2048 else 1024) else dirty
    if ((dirtyAll and 0x493) == 1170 && composerImpl.B()) {
        composerImpl.O()
    } else {
        val empty: T_2 = P.l_2.a
        val policy = T_2.f
        var previewSlot = composerImpl.K()
        if (previewSlot === empty) {
            // The preview, editing flag and hours 22 to 24 are made only on the first pass, so
            // later ranges arguments do not reset what the preview holds.
            previewSlot = P.d_2.M(ranges, policy)
            composerImpl.e0(previewSlot)
        }
        val previewRanges = previewSlot as b0_2
        var editingSlot = composerImpl.K()
        if (editingSlot === empty) {
            editingSlot = P.d_2.M(false, policy)
            composerImpl.e0(editingSlot)
        }
        val editing = editingSlot as b0_2
        var startSlot = composerImpl.K()
        if (startSlot === empty) {
            startSlot = P.d_2.K(22)
            composerImpl.e0(startSlot)
        }
        val startHour = startSlot as Y_2
        var endSlot = composerImpl.K()
        if (endSlot === empty) {
            endSlot = P.d_2.K(24)
            composerImpl.e0(endSlot)
        }
        val endHour = endSlot as Y_2
        // With partners, any range missing from the preview has to be approved
        val willActivate = if (hasPartners) {
            // Without partners willActivate stays false whatever the preview holds.
            ranges.any { range -> !(previewRanges.getValue() as List<*>).contains(range) }
        } else {
            false
        }
        val containerColor = AppTheme.colors().surface
        val shape = C.e_2.b(24)
        M.Q0_2.a(
            onDismiss,
            X.g_2.b(-1845606410, ConfirmButtonContent(onConfirm, previewRanges, willActivate), composerImpl),
            null,
            X.g_2.b(-1482139912, DismissButton(onDismiss, 2), composerImpl),
            null,
            confirmDialogTitle,
            X.g_2.b(-936940165, RangeEditorContent(willActivate, previewRanges, editing, startHour, endHour, 2), composerImpl),
            shape,
            containerColor,
            0L,
            0L,
            0L,
            0.0f,
            null,
            composerImpl,
            ((dirtyAll shr 6) and 0xe) or 0x1b0c30,
            0,
            15892,
        )
    }
    val restartScope = composerImpl.t()
    if (restartScope != null) {
        restartScope.d = DialogRestartScope(ranges, hasPartners, onDismiss, onConfirm, changed, 1)
    }
}

fun ScheduleScreen(onBack: () -> Unit, composer: m_2, changed: Int) {
    val composerImpl = composer as q_2
    composerImpl.W(-30227247)
    val dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composerImpl.h(onBack)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    // Only onBack is tracked; 2 means it was reported unchanged.
    if ((dirty and 3) == 2 && composerImpl.B()) {
        composerImpl.O()
    } else {
        val context = composerImpl.k(LocalContext) as Context
        val scopeSlot = composerImpl.K()
        val empty: T_2 = P.l_2.a
        val coroutineScope = ((if (scopeSlot === empty) {
            val holder = x_2(P.d_2.z(composerImpl))
            composerImpl.e0(holder)
            holder
        } else {
            scopeSlot
        }) as x_2).a
        var rangesSlot = composerImpl.K()
        val policy = T_2.f
        if (rangesSlot === empty) {
            // Ranges are loaded from ScheduleStore only when the slot is first made; after that
            // this state is the source the screen reads.
            rangesSlot = P.d_2.M(ScheduleStore.loadRanges(context), policy)
            composerImpl.e0(rangesSlot)
        }
        val ranges = rangesSlot as b0_2
        var pendingSlot = composerImpl.K()
        if (pendingSlot === empty) {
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
            pendingSlot = P.d_2.M(pending, policy)
            composerImpl.e0(pendingSlot)
        }
        val screenSettings = pendingSlot as b0_2
        var partnersSlot = composerImpl.K()
        if (partnersSlot === empty) {
            // The partner list starts empty; while it is empty the dialog falls back to the stored
            // partner count.
            partnersSlot = P.d_2.M(emptyList<Any>(), policy)
            composerImpl.e0(partnersSlot)
        }
        val partners = partnersSlot as b0_2
        var dialogSlot = composerImpl.K()
        if (dialogSlot === empty) {
            dialogSlot = P.d_2.M(false, policy)
            composerImpl.e0(dialogSlot)
        }
        val showConfirmDialog = dialogSlot as b0_2
        val contextChanged = composerImpl.h(context)
        var loadSlot = composerImpl.K()
        if (contextChanged || loadSlot === empty) {
            // LoadRangesCoroutine gets the partners state and the context and is rebuilt whenever
            // the context check returns true.
            loadSlot = LoadRangesCoroutine(partners, context, null)
            composerImpl.e0(loadSlot)
        }
        P.d_2.e(loadSlot as (Any?, Any?) -> Any?, composerImpl, Unit)
        val pending = screenSettings.getValue() as Pair<*, *>?
        if (pending == null) {
            // Each branch opens its own key with U and closes it with p(false), so both sides of
            // the if keep the same call shape.
            composerImpl.U(1443850920)
            composerImpl.p(false)
        } else {
            composerImpl.U(1443850921)
            val requestId = pending.first as String
            val newJson = pending.second as String
            val keysChanged = composerImpl.f(requestId) or composerImpl.f(newJson) or composerImpl.h(context)
            var feedSlot = composerImpl.K()
            if (keysChanged || feedSlot === empty) {
                val feed = FeedScreenLambda(requestId, newJson, context, ranges, screenSettings)
                composerImpl.e0(feed)
                feedSlot = feed
            }
            // FeedScreenLambda is given both the ranges and pending states and is passed to
            // P.d_2.c with requestId as its key.
            P.d_2.c(requestId, feedSlot as (Any?) -> Any?, composerImpl)
            composerImpl.p(false)
        }
        var hourSlot = composerImpl.K()
        if (hourSlot === empty) {
            // The hour is read once when the slot is made and kept, so it does not move on while
            // that slot lives.
            hourSlot = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            composerImpl.e0(hourSlot)
        }
        val currentHour = (hourSlot as Number).toInt()
        val contextChanged1 = composerImpl.h(context)
        var contentSlot = composerImpl.K()
        if (contextChanged1 || contentSlot === empty) {
            contentSlot = ScheduleScreenContent(currentHour, ranges, screenSettings, showConfirmDialog, context)
            composerImpl.e0(contentSlot)
        }
        Cards.TitledCard(
            "Zablokowane godziny",
            "Zero social medi\u00f3w w wybranych porach",
            onBack,
            null,
            0.0f,
            contentSlot as (Any?) -> Any?,
            composerImpl,
            ((dirty shl 6) and 0x380) or 0x36,
            24,
        )
        if (showConfirmDialog.getValue() as Boolean) {
            composerImpl.U(1450454014)
            val partnerList = partners.getValue() as List<*>
            val hasPartners: Boolean
            // With an empty partner list the stored known_partner_count decides, so a saved count
            // above 0 still counts as having partners.
            if (partnerList.isEmpty()) {
                val prefs = context.getSharedPreferences("renrerio_prefs", 0)
                hasPartners = prefs.getInt("known_partner_count", 0) > 0
            } else {
                hasPartners = true
            }
            val currentRanges = ranges.getValue() as List<BlockedTimeRange>
            var dismissSlot = composerImpl.K()
            if (dismissSlot === empty) {
                // The dismiss action wraps the dialog flag and is made only once, so the same
                // object is passed on every pass.
                dismissSlot = StateResetAction(showConfirmDialog, 4)
                composerImpl.e0(dismissSlot)
            }
            val onDismiss = dismissSlot as () -> Unit
            val confirmChanged = composerImpl.g(hasPartners) or composerImpl.h(context) or composerImpl.h(coroutineScope)
            var confirmSlot = composerImpl.K()
            if (confirmChanged || confirmSlot === empty) {
                confirmSlot = ButtonContentLambda(hasPartners, context, coroutineScope, showConfirmDialog, ranges, partners, screenSettings)
                composerImpl.e0(confirmSlot)
            }
            // 384 sets both bits of onDismiss's group, so ConfirmDialog does not run its own check
            // of that lambda.
            ConfirmDialog(currentRanges, hasPartners, onDismiss, confirmSlot as (List<BlockedTimeRange>) -> Unit, composerImpl, 384)
            composerImpl.p(false)
        } else {
            composerImpl.U(1452840177)
            composerImpl.p(false)
        }
    }
    val restartScope = composerImpl.t()
    if (restartScope != null) {
        restartScope.d = ScreenRestartScope(changed, 16, onBack)
    }
}

/**
 * Pads single digits and keeps 24 as its own case: 7 gives "07:00", 13 gives "13:00" and 24 gives
 * "24:00".
 */
fun formatHour(hour: Int): String = if (hour == 24) "24:00" else hour.toString().padStart(2, '0') + ":00"
