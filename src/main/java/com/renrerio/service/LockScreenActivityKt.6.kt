/*
 * Builds parts of the lock screen in Compose: a partner picker that gathers a selection and
 * returns it through callbacks, a header with the mascot and today's minutes in the blocked app, a
 * resist button with today's win count, and a gate that counts down and then shows a swipe slider.
 * Each composable keeps its own UI state in remember, and the data it reads once is not refreshed
 * while it stays on screen. The gate does not own the countdown. It asks the caller to lower the
 * value through onCountdownChanged and ticks again only when the caller passes the new value back.
 */
package com.renrerio.service

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrerio.data.firebase.Partner
import focus.ResistButtonColor
import focus.formatDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import mascot.Mascot
import app.settings.BlockMode
import app.settings.ProgressTracker
import progress.getDailyUsageMinutes
import app.theme.AppTheme
import app.theme.DisplayFontFamily
import kotlin.math.roundToInt

@Composable
private fun MultiPartnerPickerContent(
    partners: List<Partner>,
    alreadySentIds: List<String>,
    onSendToAll: (List<Partner>) -> Unit,
    onCancel: () -> Unit,
    onBack: () -> Unit
) {
    // Held as a set, so one id can never be selected twice. Being remembered, the selection
    // survives recomposition but starts empty again when the picker leaves composition.
    var selectedIds by remember { mutableStateOf(setOf<String>()) }
    // Colours are picked by partner position modulo the list size, so the seventh partner (i = 6)
    // reuses the first colour. The same colour is used for that partner's border, avatar tint and
    // check icons.
    val colors = listOf(
        androidx.compose.ui.graphics.Color(0xFF3F51B5),
        AppTheme.colors.secondary,
        AppTheme.colors.error,
        AppTheme.colors.tertiary,
        androidx.compose.ui.graphics.Color(0xFF9C27B0),
        androidx.compose.ui.graphics.Color(0xFF009688)
    )
    // Filtering partners keeps the partner list order, not the order of clicks. Selected ids with
    // no matching partner drop out here.
    val selectedPartners = partners.filter { it.id in selectedIds }
    // Unselected names are dimmed only once something has been picked
    val noneSelected = selectedIds.isEmpty()

    Column(modifier = Modifier.fillMaxWidth()) {
        Text("Opinie partnerów", fontWeight = FontWeight.Bold)
        Text(
            "Zaznacz osoby, do których wysłać prośbę (możesz napisać dodatkową wiadomość przy następnym kroku).",
            color = AppTheme.colors.secondary
        )
        Spacer(modifier = Modifier.height(16.dp))

        partners.forEachIndexed { i, partner ->
            val isSelected = partner.id in selectedIds
            // Partners in alreadySentIds get a disabled Surface, so clicking them cannot change
            // the selection.
            val alreadySent = partner.id in alreadySentIds

            Surface(
                onClick = {
                    selectedIds = if (isSelected) selectedIds - partner.id else selectedIds + partner.id
                },
                enabled = !alreadySent,
                color = Color.Transparent
            ) {
                // A selected row gets a 2dp border in the partner's colour. Other rows get a 1dp
                // surfaceVariant border.
                Row(
                    modifier = Modifier
                        .border(
                            if (isSelected) 2.dp else 1.dp,
                            if (isSelected) colors[i % colors.size] else AppTheme.colors.surfaceVariant,
                            RoundedCornerShape(12.dp)
                        )
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(colors[i % colors.size].copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (isSelected) {
                            Icon(
                                imageVector = Icons.Filled.Check,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = colors[i % colors.size]
                            )
                        } else {
                            // The avatar shows the uppercased first character of the name. An
                            // empty name gives null from firstOrNull, so "?" is shown.
                            Text(
                                text = partner.name.firstOrNull()?.uppercase() ?: "?",
                                color = colors[i % colors.size],
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Spacer(modifier = Modifier.width(12.dp))

                    // For example, with only partner A selected, A stays primary and B turns
                    // onSurfaceVariant. With nothing selected, every name is primary.
                    Text(
                        partner.name,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        color = if (!noneSelected && !isSelected) AppTheme.colors.onSurfaceVariant else AppTheme.colors.primary
                    )

                    Spacer(modifier = Modifier.weight(1f))

                    if (isSelected) {
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = colors[i % colors.size]
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
        }

        // The label uses the partner's name only for exactly one selection. Any other count, zero
        // included, falls to the count form, for example three selected gives "Wyślij do 3 osób".
        Button(
            onClick = { onSendToAll(selectedPartners) },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                if (selectedPartners.size == 1) "Wyślij do ${selectedPartners[0].name}"
                else "Wyślij do ${selectedPartners.size} osób",
                fontWeight = FontWeight.SemiBold
            )
        }

        // Leaving the picker goes through onBack, and the selection is not passed anywhere.
        OutlinedButton(
            onClick = onBack,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = AppTheme.colors.secondary)
        ) {
            Text("Zostań w blokadzie")
        }
    }
}

@Composable
private fun PaidLockHeader(title: String, blockedPackage: String, isWebsite: Boolean) {
    val context = LocalContext.current
    // There is no key, so the mascot data is computed once when the header enters composition and
    // is kept for as long as it stays.
    val mascot = remember { getDailyUsageMinutes(context) }

    // Dzisiejszy czas w zablokowanej aplikacji, liczony raz przy wejsciu na ekran.
    // Tylko dla aplikacji: host strony nie pasuje do package name w tabeli stats.
    var todayMinutes by remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(blockedPackage) {
        if (!isWebsite) {
            // The stats are read on Dispatchers.IO, off the main thread. Integer division by
            // 60_000 truncates, so 119_999 becomes 1 and anything below 60_000 becomes 0.
            todayMinutes = withContext(Dispatchers.IO) {
                (AppStatsManager.getStats(context, blockedPackage).todayTime / 60_000).toInt()
            }
        }
    }

    // The mood is fixed at BlockMode.MEH, whatever the usage.
    Mascot(
        mascot.userList,
        mascot.progress,
        mascot.mascotResId,
        BlockMode.MEH,
        1,
        Modifier.fillMaxWidth().height(150.dp)
    )
    Spacer(modifier = Modifier.height(8.dp))
    Text(
        text = title,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        color = AppTheme.colors.primary
    )
    // Copying to a local value lets the null check smart-cast the delegated state. Null (a
    // website, or stats not yet loaded) and zero both hide the minutes row.
    val minutes = todayMinutes
    if (minutes != null && minutes > 0) {
        Spacer(modifier = Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = formatDuration(minutes),
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DisplayFontFamily,
                color = AppTheme.colors.primary,
                letterSpacing = (-1.5).sp
            )
            Text(
                text = "dziś",
                fontSize = 16.sp,
                color = AppTheme.colors.onSurfaceVariant,
                modifier = Modifier.padding(start = 8.dp, bottom = 9.dp)
            )
        }
    }
}

@Composable
private fun ResistButton(resolveReason: () -> Unit) {
    val context = LocalContext.current
    // Read once on entry with no key, so the count shown does not change when resolveReason runs
    // while this button stays in composition.
    val blocksToday = remember { ProgressTracker.getBlocksToday(context) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(ResistButtonColor)
            .clickable(onClick = resolveReason),
        contentAlignment = Alignment.Center
    ) {
        Text("Nie, wracam", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    Spacer(modifier = Modifier.height(8.dp))

    // With zero wins so far, an encouragement line is shown instead of a count.
    Text(
        text = if (blocksToday > 0) "Wygrane dziś: $blocksToday" else "Każde „Nie, wracam” to wygrana ze scrollowaniem.",
        fontSize = 13.sp,
        color = AppTheme.colors.secondary,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Card with the cooldown progress and the swipe slider that dismisses the lock.
 */
@Composable
private fun SwipeCooldownGate(
    countdownLeft: Int,
    countdownSeconds: Int,
    aiBlockActive: Boolean,
    swipeActive: Boolean = true,
    onCountdownChanged: (Int) -> Unit,
    onSwipeActivated: () -> Unit
) {
    // This is the fraction of the cooldown already passed. For example, 30 seconds total with 12
    // left gives 1 − 0.4 = 0.6. A total of zero or less gives a full bar and avoids dividing by
    // zero. The clamp keeps the value in range if countdownLeft is above the total or negative.
    val progress = if (countdownSeconds > 0) {
        (1f - countdownLeft.toFloat() / countdownSeconds).coerceIn(0f, 1f)
    } else {
        1f
    }
    // 48dp is both the knob size and how far short of the track's end the knob stops, converted to
    // pixels for the current density.
    val swipeThresholdPx = with(LocalDensity.current) { 48.dp.toPx() }
    // The track width stays 0 until the track is first measured through onSizeChanged.
    var trackWidthPx by remember { mutableIntStateOf(0) }
    var dragOffsetPx by remember { mutableFloatStateOf(0f) }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, AppTheme.colors.surfaceVariant, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colors.surface
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The countdown shows only while the swipe is active, no AI block is on and time is
            // left. In every other case, including an AI block or an inactive swipe, the slider is
            // shown at once.
            if (swipeActive && !aiBlockActive && countdownLeft > 0) {
                // Keyed on countdownLeft, so each new value from the caller starts a fresh
                // one-second wait and then reports one less. Leaving this branch cancels a pending
                // wait, and if the caller does not feed the value back, the ticking stops.
                LaunchedEffect(countdownLeft) {
                    delay(1_000)
                    onCountdownChanged(countdownLeft - 1)
                }
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxWidth()
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .onSizeChanged { trackWidthPx = it.width }
                        .pointerInput(Unit) {
                            // pointerInput(Unit) never restarts, so these handlers read the track
                            // width and offset from state on every event. On release the knob must
                            // be within the threshold of the end: with a 300px track and a 48px
                            // knob, the offset must reach 252. The knob always snaps back to 0,
                            // whether or not it activated.
                            detectHorizontalDragGestures(
                                onDragEnd = {
                                    // The knob has to reach the end of the track
                                    if (dragOffsetPx >= trackWidthPx - swipeThresholdPx) onSwipeActivated()
                                    dragOffsetPx = 0f
                                }
                            ) { _, dragAmount ->
                                val maxOffset = (trackWidthPx - swipeThresholdPx).coerceAtLeast(0f)
                                // The offset is clamped so the knob stays inside the track.
                                // coerceAtLeast stops the upper bound from going negative when the
                                // track is narrower than the knob or not yet measured.
                                dragOffsetPx = (dragOffsetPx + dragAmount).coerceIn(0f, maxOffset)
                            }
                        }
                ) {
                    // The offset lambda reads dragOffsetPx during layout, so dragging moves the
                    // knob without recomposing the card.
                    Box(
                        modifier = Modifier
                            .offset { IntOffset(dragOffsetPx.roundToInt(), 0) }
                            .size(48.dp)
                            .background(AppTheme.colors.primary, CircleShape)
                    )
                }
            }
        }
    }
    // The spacer sits outside the card, so it separates the gate from whatever the caller places
    // below it.
    Spacer(modifier = Modifier.height(16.dp))
}
