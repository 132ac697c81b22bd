/*
 * State of the home screen (built by PageTimeLoader) and the small pieces its cards share: the
 * score colours, one stat card's value, and the home-open sync of a paid checkout.
 */
package app.focus

import android.content.Context
import android.content.pm.PackageInfo
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextStyle
import androidx.core.content.pm.PackageInfoCompat
import app.core.SymeVan

/** Minutes scrolled, money spent on unlocks and blocked attempts over one period. */
data class NudgeItem(val minutes: Int, val spent: String?, val blocks: Int)

data class NudgeUiState(
    val hasPermission: Boolean,
    val todayUsedMinutes: Int,
    val goalMinutes: Int,
    val streakDays: Int,
    val yesterdayGoalMet: Boolean,
    val nudgeItems: List<NudgeItem>,
    val topApps: List<Pair<String, Int>>,
    val packages: Set<String>,
) {
    // The names the cards read.
    val limitMinutes get() = goalMinutes
    val usedMinutes get() = todayUsedMinutes
    /** Blocking is on when any app is tracked. */
    val enabled get() = hasPermission
    val streak get() = streakDays
    val appUsage get() = topApps
    val blockedApps get() = packages
    /** Today, the last 7 days and the last 30 days. */
    val entries get() = nudgeItems
}

val winsColor = Color(0xFF34C759)
val spentColor = Color(0xFF2FA4FF)

/** Red at 0, amber at 50, green at 100. */
fun scoreColor(score: Int): Color {
    val red = Color(0xFFFF5A4E); val amber = Color(0xFFFFB020); val green = Color(0xFF34C759)
    val s = score.coerceIn(0, 100) / 100f
    return if (s < 0.5f) lerp(red, amber, s * 2f) else lerp(amber, green, (s - 0.5f) * 2f)
}

/** One stat card's value: 0 scrolled time, 1 money spent, else blocked attempts. */
@Composable
fun StatCardContent(item: NudgeItem, kind: Int, style: TextStyle) {
    Text(
        text = when (kind) {
            0 -> formatDuration(item.minutes)
            1 -> item.spent.orEmpty()
            else -> item.blocks.toString()
        },
        style = style,
        maxLines = 1,
    )
}

/** Sync run when home opens: credits a paid checkout the user came back from. */
object DrawCard {
    fun sync(context: Context) {
        SymeVan.pollStripeSession(context)
    }
}

fun versionCodeOf(info: PackageInfo): Long = PackageInfoCompat.getLongVersionCode(info)
