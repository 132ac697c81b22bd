/*
 * Renders two pieces of a blocking screen: a swipe-driven cooldown gate and a panel for requesting
 * uninstall approval from a partner. SwipeCooldownGate does not count time itself; the caller
 * supplies remaining and totalSeconds and receives every horizontal drag delta through onSwipe, so
 * any rule about active swiping lives on the caller's side. UninstallBlockContent keeps the typed
 * text and the chosen Partner in local state and hands both to onSubmit, with onCancel always
 * offered. Both draw their colors from appColors.
 */
package com.renrerio.service

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrerio.data.firebase.Partner
import app.theme.appColors
import kotlin.math.roundToInt

/**
 * Drag input and the knob exist only while showGreenHint is true; otherwise the gate only shows
 * text and the progress fill.
 */
@Composable
private fun SwipeCooldownGate(
    remaining: Int, totalSeconds: Int, showGreenHint: Boolean, redHintFlash: Boolean,
    onSwipe: (Float) -> Unit, onReverseViolation: () -> Unit = {},
) {
    // Filled by onSizeChanged after the first layout; until then it is 0, so the knob's maximum
    // offset clamps to 0.
    var railWidth by remember { mutableIntStateOf(0) }
    // Knob position in pixels, kept across recompositions by remember; nothing here resets it to
    // zero.
    var offsetX by remember { mutableFloatStateOf(0f) }
    // Knob (48dp plus 4dp padding on each side) must stay inside the rail.
    val knobSizePx = with(LocalDensity.current) { 56.dp.toPx() }
    // Example: totalSeconds 30 and remaining 12 give 1 - 0.4 = 0.6 of the rail filled. A
    // non-positive total yields 0 instead of dividing by it, and remaining above the total is
    // clamped up to 0.
    val progress = if (totalSeconds > 0) (1f - remaining.toFloat() / totalSeconds).coerceIn(0f, 1f) else 0f
    Surface(color = appColors.surface,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)) {
        Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Timer, null,
                    tint = appColors.accent, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text(
                    text = if (showGreenHint) "Przesuwaj palcem, żeby czekać" else "Przerwa przed nową porcją",
                    color = appColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(Modifier.height(4.dp))
            // The branches are checked in order, so redHintFlash only picks the message while
            // showGreenHint is true.
            Text(
                text = when {
                    !showGreenHint -> "Jeszcze ${remaining}s — poprzednia porcja się skończyła"
                    redHintFlash   -> "Jeszcze ${remaining}s aktywnego przesuwania"
                    else           -> "Zatrzymało się — przesuwaj w lewo i prawo, inaczej stoi"
                },
                color = if (redHintFlash) appColors.textSecondary else appColors.warning, fontSize = 12.sp,
                textAlign = TextAlign.Center, lineHeight = 16.sp,
            )
            Spacer(Modifier.height(16.dp))
            // The drag detector is attached only in swipe mode, so without the hint the rail
            // ignores touches.
            Box(modifier = Modifier.fillMaxWidth().height(56.dp)
                .clip(RoundedCornerShape(28.dp)).background(appColors.track)
                .onSizeChanged { railWidth = it.width }
                .then(
                    if (showGreenHint) Modifier.pointerInput(Unit) {
                        // Each time the finger lifts after a drag, onReverseViolation is called.
                        // Consuming the change keeps enclosing gesture handlers from also acting
                        // on it.
                        detectHorizontalDragGestures(onDragEnd = onReverseViolation) { change, dragAmount ->
                            change.consume()
                            // Example: a 1000 px rail at density 2 gives a 112 px knob and a
                            // 0..888 range. coerceAtLeast(0f) keeps the upper bound from falling
                            // below 0 when the rail is narrower than the knob.
                            offsetX = (offsetX + dragAmount)
                                .coerceIn(0f, (railWidth - knobSizePx).coerceAtLeast(0f))
                            // The raw delta is reported, not the clamped position, so the caller
                            // still sees movement while the knob is pinned at either end.
                            // Rightward drags are positive and leftward drags negative.
                            onSwipe(dragAmount)
                        }
                    } else Modifier
                ),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Drawn before the knob so the knob sits on top of the fill; the fraction comes
                // from progress above.
                Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(progress)
                    .clip(RoundedCornerShape(28.dp))
                    .background(appColors.accent.copy(alpha = 0.25f)))
                if (showGreenHint) {
                    // The offset lambda reads offsetX at placement time, so dragging repositions
                    // the knob without rebuilding the content.
                    Box(modifier = Modifier.offset { IntOffset(offsetX.roundToInt(), 0) }
                        .padding(4.dp)
                        .size(48.dp).clip(CircleShape)
                        .background(if (redHintFlash) appColors.accent else appColors.inactive),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Filled.SwapHoriz, null,
                            tint = appColors.onAccent, modifier = Modifier.size(24.dp))
                    }
                }
            }
        }
    }
}

// Uninstall-specific partner panel.
@Composable
private fun UninstallBlockContent(
    partners: List<Partner>,
    onSubmit: (Partner?, String?) -> Unit,
    onCancel: () -> Unit,
) {
    var name by remember { mutableStateOf("") }
    // A partner is preselected only when exactly one exists; with several, the user must tap one.
    // Because remember has no key, this start value is computed once and is not recomputed if
    // partners changes.
    var selectedPartner by remember { mutableStateOf<Partner?>(partners.getOrNull(0)?.takeIf { partners.size == 1 }) }
    Surface(
        color  = appColors.danger.copy(alpha = 0.08f),
        shape  = RoundedCornerShape(16.dp),
        modifier = Modifier.fillMaxWidth()
            .border(1.dp, appColors.danger.copy(alpha = 0.25f), RoundedCornerShape(16.dp)),
    ) {
        Text("Odinstalowanie", fontSize = 14.sp)
    }
    // With an empty partners list, the request field and send button are skipped and only the
    // bottom button remains.
    if (partners.isNotEmpty()) {
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value         = name,
            onValueChange = { name = it },
            placeholder   = { Text("Partner") },
            modifier      = Modifier.fillMaxWidth(),
            maxLines      = 3,
            shape         = RoundedCornerShape(12.dp),
            colors        = OutlinedTextFieldDefaults.colors(
                focusedTextColor     = appColors.textPrimary,
                unfocusedTextColor   = appColors.textPrimary,
                focusedBorderColor   = appColors.accent,
                unfocusedBorderColor = appColors.outline,
                cursorColor          = appColors.accent,
            ),
        )
        // The picker appears only for two or more partners; a single partner is already selected
        // by the initial state.
        if (partners.size > 1) {
            Spacer(Modifier.height(12.dp))
            Text("Wyślij prośbę do:", color = appColors.textSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(6.dp))
            for (p in partners) {
                // Selection is matched by uid, so a different Partner instance with the same uid
                // still shows as selected.
                val isSelected = selectedPartner?.uid == p.uid
                Surface(
                    onClick  = { selectedPartner = p },
                    shape    = RoundedCornerShape(10.dp),
                    color    = if (isSelected) appColors.accent.copy(alpha = 0.1f) else appColors.surface,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)
                        .then(
                            if (isSelected) Modifier.border(2.dp, appColors.accent, RoundedCornerShape(10.dp))
                            else Modifier.border(1.dp, appColors.outline, RoundedCornerShape(10.dp))
                        ),
                ) {
                    Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(if (isSelected) Icons.Filled.Check else Icons.Filled.Person, null,
                            tint = if (isSelected) appColors.accent else appColors.inactive,
                            modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                        Text(p.name, color = appColors.textPrimary, fontSize = 14.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Disabled until a partner is selected. The typed text is passed as it stands and may be
        // an empty string.
        Button(
            onClick  = { onSubmit(selectedPartner, name) },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled  = selectedPartner != null,
            shape    = RoundedCornerShape(12.dp),
            colors   = ButtonDefaults.buttonColors(containerColor = appColors.warning),
        ) {
            Text("Wyślij prośbę", fontSize = 14.sp)
        }
    }
    Spacer(Modifier.height(12.dp))
    // Shown in every case, including when there are no partners, and it only invokes onCancel.
    Button(
        onClick  = onCancel,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape    = RoundedCornerShape(12.dp),
        colors   = ButtonDefaults.buttonColors(containerColor = appColors.surface),
    ) {
        Text("Odinstaluj", fontSize = 14.sp)
    }
}
