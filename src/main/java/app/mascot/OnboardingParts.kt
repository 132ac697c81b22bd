/*
 * Pieces the onboarding screens call: the measured daily screen time, the character's reveal line
 * and the closing speech bubble.
 */
package app.mascot

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.ProgressTracker
import app.theme.appColors
import app.ui.PrimaryButton
import app.ui.Text
import app.ui.surfaceCard

/**
 * Average foreground minutes per day over the last 7 days that have usage, or null without the
 * usage-access permission or without any usage.
 */
internal fun averageDailyMinutes(context: Context): Int? {
    if (!ProgressTracker.hasUsageStatsPermission(context)) return null
    val today = ProgressTracker.todayEpochDay()
    val days = ProgressTracker.queryUsageByDay(context, today - 7, today - 1).values
        .map { it.values.sum() }.filter { it > 0L }
    if (days.isEmpty()) return null
    return (days.sum() / days.size / 60_000L).toInt()
}

/** The line under the character preview, for the happy or the sad version. */
@Composable
internal fun RevealLine(happy: Boolean) {
    Text(
        if (happy) "Mniej scrollujesz — postać się cieszy, a cele rosną."
        else "Dużo scrollowania — postać smutnieje, a cele opadają.",
        Modifier.fillMaxWidth(),
        color = if (happy) appColors.textPrimary else appColors.textSecondary,
        fontSize = 15.sp,
        textAlign = TextAlign.Center,
        lineHeight = 21.sp,
    )
}

/** The character's closing words, with the button that finishes onboarding. */
@Composable
internal fun ChatBubble(onDone: () -> Unit) {
    Column(Modifier.padding(24.dp).surfaceCard(cornerRadius = 28.dp).padding(22.dp)) {
        Text("Gotowe!", color = appColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(
            "Twoja postać jest gotowa. Teraz ustaw blokady — będę pilnować, żebyś mniej scrollował.",
            color = appColors.textSecondary, fontSize = 15.sp, lineHeight = 21.sp,
        )
        Spacer(Modifier.height(18.dp))
        PrimaryButton("Zaczynamy", onDone)
    }
}
