/*
 * Shared pieces of the filter onboarding and insight screens: the Polish/English pick, the
 * cached list of video apps, colours, the demo caption and small controls.
 */
package app.renrerio.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import app.blocker.ui.targetOptions
import app.lang.Translations
import app.theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.unit.dp
import app.ui.PrimaryButton

/** The English text when the app runs in English, else the Polish one. */
fun localize(polish: String, english: String): String = app.i18n.localized(polish, english)

object InsightScreens {
    @JvmStatic
    fun localize(polish: String, english: String): String = app.renrerio.ui.localize(polish, english)

    @JvmStatic
    fun localized(polish: String, english: String): String = app.renrerio.ui.localize(polish, english)

    /** Loads the installed video apps of the onboarding list, with their switches preset. */
    suspend fun cachedVideoApps(context: Context, hintedInstalled: SnapshotStateMap<Int, Boolean>, videoApps: MutableState<List<LabeledItem>>) =
        RequestLoader(context, hintedInstalled, videoApps)

    fun formatDays(days: Int): String = app.detox.formatDays(days)

    /** The weekday's full name, capitalised, in the app language. */
    fun fullDayName(date: java.time.LocalDate): String =
        date.dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, if (Translations.isEnabled()) java.util.Locale.ENGLISH else java.util.Locale("pl"))
            .replaceFirstChar { it.uppercase() }

    fun formatTimes(count: Int): String =
        if (count == 1) localize("1 raz", "once") else localize("$count razy", "$count times")

    /** The theme's primary (accent) colour. */
    val primaryColor: Color @Composable get() = AppTheme.colors().primary

    /** The streak badges in one row, one per threshold, as on the insights screen. */
    @Composable
    fun BadgesSection(current: Int, best: Int) = androidx.compose.foundation.layout.Row(
        Modifier.fillMaxWidth(), horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
    ) { app.detox.BadgeThresholds.forEachIndexed { index, threshold -> app.detox.StreakBadge(threshold, current, best, index) } }
}

val DangerColor = Color(0xFFFF5A4F)
val SuccessColor = Color(0xFF2FBF71)

/** The description of a filter target (1 nudity, 2 girls, 3 both). */
fun describeTargets(targets: Int, @Suppress("UNUSED_PARAMETER") short: Boolean): String =
    Translations.translate(targetOptions.firstOrNull { it.third == targets }?.second ?: "")

/** Caption under the demo phone: first pass without the filter, second with it. */
@Composable
fun DemoCaption(filtered: Boolean) {
    Text(
        if (filtered) localize("Z filtrem: zamiast posta pojawia się przerwa.", "With the filter: a break screen shows instead of the post.")
        else localize("Bez filtra: post przewija się dalej.", "Without the filter: the post scrolls past."),
        color = AppTheme.colors.textSecondary,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
    )
}

/** An app icon with rounded corners; a missing icon leaves a plain rounded tile. */
@Composable
fun AppIcon(icon: ImageBitmap?, size: Dp) {
    if (icon != null) Image(icon, contentDescription = null, modifier = Modifier.size(size).clip(RoundedCornerShape(size / 4)))
    else Box(Modifier.size(size).clip(RoundedCornerShape(size / 4)).background(AppTheme.colors.track))
}

@Composable
fun AppIcon(icon: ImageBitmap?, size: Int) = AppIcon(icon, size.dp)

@Composable
fun AppSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(checkedTrackColor = AppTheme.colors.accent, uncheckedTrackColor = AppTheme.colors.track),
    )
}

@Composable
fun AppButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
    PrimaryButton(text, onClick, modifier, enabled)

fun openAccessibilitySettings(context: Context) {
    context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
