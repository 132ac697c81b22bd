/*
 * Bundles seven list-row renderers and two text-splitting delimiter searches behind one
 * two-argument function object, chosen by the integer `kind` given at construction. For rendering
 * kinds, `invoke` receives a composer and change flags and hands them to a private composable that
 * casts `model` to its row type and reads `flag` as that row's single on/off state. For kinds 4
 * and 5, `invoke` receives the text and a start index, searches with `model` as the delimiter set
 * and `flag` as ignore-case, and returns the match position and length. The three fields are fixed
 * at construction, so one instance always draws or searches the same thing.
 */
package app.colorfilter

import app.lockin.trigger.TriggerApp
import app.splitscreen.SplitApp
import app.blocklist2.InstalledApp
import app.review.ChatMessage2
import app.theme.AppTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.renrerio.data.firebase.UnlockRequest

// One callback type for several uses: [kind] selects a list-row composable
// (invoked with a composer and change flags) or a delimiter search used when splitting text.
class LimitContent(
    flag: Boolean,
    model: Any,
    kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in `invoke`; 0–6 are named cases and any other value renders `model` as a
     * chat message.
     */
    val kind = kind
    /**
     * Untyped payload; each branch casts it to the type it expects, so a mismatch with `kind`
     * fails with a ClassCastException at call time.
     */
    val model = model
    /**
     * Selection state for checkbox-style rows, the label variant for the limit row, the pending
     * state for installed apps, the highlight for chat bubbles, and ignore-case for the two
     * searches.
     */
    val flag = flag

    /**
     * Takes the same three values with `model` first and passes them on to the primary constructor
     * unchanged.
     */
    constructor(model: Any, flag: Boolean, kind: Int) : this(flag, model, kind)

    /**
     * Rendering kinds fall through and return Unit; only the search kinds return a value, which is
     * a Pair or null.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> composeContent(p1, p2) { GrayAppContent() }
            1 -> composeContent(p1, p2) { TriggerAppContent() }
            2 -> composeContent(p1, p2) { LimitTextContent() }
            3 -> composeContent(p1, p2) { SplitAppContent() }
            // The match length is always 1 here because a hit is a single character from the
            // array.
            4 -> {
                val chars = model as CharArray
                val startIndex = p2 as Int
                return findAnyOf(p1 as CharSequence, chars, startIndex, flag)
                    ?.let { it to 1 }
            }
            // Returns the start index and the length of whichever candidate string matched, or
            // null when none occurs at or after `startIndex`.
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val candidates = model as List<String>
                val startIndex = p2 as Int
                val hit = findStringDelimiter(p1 as CharSequence, candidates, startIndex, flag)
                return hit?.let { it.first to it.second.length }
            }
            // Reached only for 6; note the numbering is not in branch order, so new kinds must
            // avoid 0–6 or they land in the chat-bubble default.
            6 -> composeContent(p1, p2) { InstalledAppContent() }
            else -> composeContent(p1, p2) { ChatBubble((model as ChatMessage2).content, flag) }
        }
        return Unit
    }

    // Runs a composable body the way a compiled `@Composable () -> Unit` lambda is called:
    // with the composer and its change flags.
    @Suppress("UNCHECKED_CAST")
    private fun composeContent(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(composer as Composer, changed as Int)
    }

    /**
     * Finds the earliest position at or after `start` where any needle matches; at one position
     * the first needle in list order wins, not the longest. Example: text "a,;b", needles [",",
     * ",;"], start 0 gives (1, ",").
     */
    private fun findStringDelimiter(
        text: CharSequence,
        needles: List<String>,
        start: Int,
        ignoreCase: Boolean,
    ): Pair<Int, String>? {
        // Case-sensitive search for a single needle skips the per-position scan and uses one
        // `indexOf`, mapping -1 to null.
        if (!ignoreCase && needles.size == 1) {
            val needle = needles[0]
            val index = text.indexOf(needle, start, ignoreCase = false)
            return index.takeIf { it >= 0 }?.let { it to needle }
        }
        // A negative start is clamped to 0; the range runs to `text.length` inclusive so that an
        // empty needle can still match at the very end.
        val from = start.coerceAtLeast(0)
        val last = text.length
        for (index in from..last) {
            // regionMatches returns false when the candidate would run past the end of the text,
            // so long needles near the end are skipped without an index error.
            val needle = needles.firstOrNull { candidate ->
                text.regionMatches(index, candidate, 0, candidate.length, ignoreCase)
            }
            if (needle != null) return index to needle
            if (index == last) break
        }
        return null
    }

    /**
     * Thin wrapper that turns the -1 "not found" result of `indexOfAny` into null so the caller
     * can chain `?.let`.
     */
    private fun findAnyOf(
        text: CharSequence,
        chars: CharArray,
        start: Int,
        ignoreCase: Boolean,
    ): Int? {
        val index = text.indexOfAny(chars, start, ignoreCase)
        return if (index < 0) null else index
    }

    /**
     * Row with a round 38dp icon, the app name filling the free width, and a trailing selection
     * indicator driven by `flag`.
     */
    @Composable
    private fun GrayAppContent() {
        val app = model as GrayApp
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Keyed on the package name so the 96×96 bitmap is built once per app, not on every
            // recomposition; any conversion failure yields null instead of crashing the list.
            val bitmap = remember(app.packageName) {
                try {
                    app.icon?.toBitmap(96, 96)?.asImageBitmap()
                } catch (e: Exception) {
                    null
                }
            }
            // Without an icon a grey circle of the same size keeps names aligned with rows that
            // have icons.
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape),
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(AppTheme.colors.border),
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = app.appName,
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.text,
                fontSize = 14.sp,
            )
            // Filled check in the primary colour when selected, empty circle in the secondary
            // colour otherwise.
            Icon(
                imageVector = if (flag) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = if (flag) AppTheme.colors.primary else AppTheme.colors.secondary,
            )
        }
    }

    /**
     * Selectable trigger-app row; when `flag` is set the row gains a faint rounded border, a
     * bolder name and a filled check badge.
     */
    @Composable
    private fun TriggerAppContent() {
        val base = if (flag) {
            Modifier.border(1.dp, AppTheme.colors.primary.copy(alpha = 0.2f), RoundedCornerShape(14.dp))
        } else {
            Modifier
        }
        Row(
            modifier = base.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val app = model as TriggerApp
            // Icon and its spacer appear only together, so apps without an icon show the name
            // flush with the padding.
            app.icon?.let { drawable ->
                val bitmap = drawable.toBitmap(96, 96).asImageBitmap()
                Image(
                    bitmap = bitmap,
                    contentDescription = app.appName,
                    modifier = Modifier.size(40.dp),
                )
                Spacer(modifier = Modifier.width(14.dp))
            }
            Text(
                text = app.appName,
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.text,
                fontSize = 14.sp,
                fontWeight = if (flag) FontWeight.SemiBold else FontWeight.Medium,
            )
            // Both badge variants are 24dp circles, so toggling selection does not shift the
            // name's width.
            if (flag) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(AppTheme.colors.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = AppTheme.colors.onPrimary,
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .border(1.5.dp, AppTheme.colors.outline, CircleShape),
                )
            }
        }
    }

    /**
     * Shows the limit proposed in an unlock request, with `flag` choosing between the app-limit
     * and site-limit label.
     */
    @Composable
    private fun LimitTextContent() {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.Timer,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = AppTheme.colors.warning,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Column(modifier = Modifier) {
                val text = if (flag) {
                    "Proponowany nowy limit aplikacji:"
                } else {
                    "Proponowany nowy limit stron:"
                }
                Text(text = text, color = AppTheme.colors.secondary, fontSize = 11.sp)
                val request = model as UnlockRequest
                // A limit of zero or less shows the hard-block text; otherwise the minutes are
                // printed, e.g. requestedLimit 30 gives "30 min/dzien".
                Text(
                    text = if (request.requestedLimit <= 0) {
                        "Brak (blokada twarda)"
                    } else {
                        "${request.requestedLimit} min/dzien"
                    },
                    color = AppTheme.colors.warning,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }

    /**
     * Same layout and icon caching as the gray-app row, plus a second line under the name for apps
     * already blocked.
     */
    @Composable
    private fun SplitAppContent() {
        val app = model as SplitApp
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val bitmap = remember(app.packageName) {
                try {
                    app.icon?.toBitmap(96, 96)?.asImageBitmap()
                } catch (e: Exception) {
                    null
                }
            }
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape),
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(AppTheme.colors.border),
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(text = app.appName, color = AppTheme.colors.text, fontSize = 14.sp)
                // The extra line appears only when `alreadyBlocked` is true; otherwise the column
                // holds just the name.
                if (app.alreadyBlocked) {
                    Text(text = "Już zablokowana", color = AppTheme.colors.secondary, fontSize = 11.sp)
                }
            }
            Icon(
                imageVector = if (flag) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = if (flag) AppTheme.colors.primary else AppTheme.colors.secondary,
            )
        }
    }

    /**
     * Installed-app row with three states in fixed priority: pending (`flag`), then selected, then
     * plain, each with its own border, subtitle and badge.
     */
    @Composable
    private fun InstalledAppContent() {
        val app = model as InstalledApp
        // flag marks an app whose change still waits for the partner's approval
        val base = if (flag) {
            Modifier.border(1.dp, AppTheme.colors.warning.copy(alpha = 0.3f), RoundedCornerShape(14.dp))
        } else if (app.isBlocked) {
            Modifier.border(1.dp, AppTheme.colors.primary.copy(alpha = 0.2f), RoundedCornerShape(14.dp))
        } else {
            Modifier
        }
        Row(
            modifier = base.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            app.icon?.let { drawable ->
                Image(
                    bitmap = drawable.toBitmap(96, 96).asImageBitmap(),
                    contentDescription = app.appName,
                    modifier = Modifier.size(40.dp),
                )
                Spacer(modifier = Modifier.width(14.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                // Semibold for both pending and selected rows; Medium only when neither applies.
                Text(
                    text = app.appName,
                    color = AppTheme.colors.text,
                    fontSize = 14.sp,
                    fontWeight = if (!app.isBlocked && !flag) FontWeight.Medium else FontWeight.SemiBold,
                )
                // The package name is replaced by the waiting message while pending, and the
                // colour switches to the warning colour with it.
                Text(
                    text = if (flag) "Oczekuje na zgode partnera..." else app.packageName,
                    color = if (flag) AppTheme.colors.warning else AppTheme.colors.secondary,
                    fontSize = 11.sp,
                )
            }
            // Badge follows the same priority as the border: hourglass for pending, check for
            // selected, empty outline otherwise.
            if (flag) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(AppTheme.colors.warning.copy(alpha = 0.2f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.HourglassEmpty,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = AppTheme.colors.warning,
                    )
                }
            } else if (app.isBlocked) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(AppTheme.colors.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = AppTheme.colors.onPrimary,
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .border(1.5.dp, AppTheme.colors.outline, CircleShape),
                )
            }
        }
    }

    /**
     * Plain padded text; `highlighted` switches between the normal and the muted text colour.
     */
    @Composable
    private fun ChatBubble(text: String, highlighted: Boolean) {
        Text(
            text = text,
            modifier = Modifier.padding(12.dp),
            color = if (highlighted) AppTheme.colors.text else AppTheme.colors.textMuted,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
    }
}
