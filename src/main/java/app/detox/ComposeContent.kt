/*
 * Draws the bodies of eight small screens as one Compose content function, picking the layout from
 * an integer kind fixed at construction. The two untyped slots, state and arg, carry a different
 * pair of objects for each kind, and the chosen branch casts them to the types it needs. Rendering
 * starts when the host calls invoke with a Composer, which forwards into the stored composable
 * lambda and from there into Content. Mutable state objects passed in are both read and written,
 * so taps in these screens change values held by the caller. Several kinds only pass callbacks
 * through to buttons or dialogs.
 */
package app.detox

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.provider.Settings
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.AppIcons
import com.renrerio.data.firebase.Partner
import com.renrerio.service.downloadButtonContent
import app.ui.icons.IconHelpers
import app.renrerio.ui.InsightScreens
import app.lang.Translations
import lockicons.LockIcons
import app.settings.CompletedState
import app.settings.DayUsage
import app.settings.DetoxSession
import app.settings.DownloadProgress
import app.settings.FailedResult
import symevan.PremiumDialog
import partnericons.PartnerIcons
import app.promise.ComposeComponents
import app.theme.AppTheme
import warningicons.WarningIcons
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Composable bodies of several screens, selected by [kind]. */
class ComposeContent(
    private val kind: Int,
    private val state: Any?,
    private val arg: Any?
) : Function2<Composer?, Int, Unit> {

    /**
     * Takes the same three values in the order arg, state, kind and reorders them for the primary
     * constructor, so callers holding a MutableState can build an instance without naming the
     * parameters.
     */
    constructor(arg: Any?, state: MutableState<*>, kind: Int) : this(kind, state, arg)

    /**
     * The lambda is created once per instance and only wraps Content, so invoke always renders
     * whatever branch the fixed kind selects.
     */
    private val content: @Composable () -> Unit = { Content() }

    // A composable lambda is a (Composer, Int) -> Unit at runtime, so it is invoked through that shape.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer?, present: Int) {
        (content as (Composer?, Int) -> Unit).invoke(composer, present)
    }

    /**
     * Every branch casts state and arg without checking, so a caller must pair each kind with the
     * right types, or a ClassCastException is thrown while composing.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content() {
        // Kinds 0 to 6 each have their own branch, and any other value, negative ones included,
        // falls through to the permission card at the end.
        when (kind) {
            // Picks websites to block: up to four unchosen suggestions appear as tappable chips,
            // and every chosen entry is listed below them.
            0 -> {
                // This set is both read and replaced here, so the caller's state sees each added
                // entry and recomposition redraws the chips and the list.
                val candidateBlocked: MutableState<Set<String>> = (state as MutableState<Set<String>>)
                // Suggestions are shown in list order, and entries already in the set are hidden
                // from the chips.
                val displayPackages: List<String> = (arg as List<String>)
                // The column holds a header row with a count badge, a row of chips that scrolls
                // sideways, and the sorted list of chosen entries.
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {
                        Row(
                                verticalAlignment = Alignment.CenterVertically,
                                content = {
                                    Icon(
                                            imageVector = IconHelpers.getLanguageIcon(),
                                            contentDescription = null,
                                            modifier = Modifier.size(20.dp),
                                            tint = AppTheme.colors().accent
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(
                                            text = "Strony do zablokowania",
                                            color = AppTheme.colors().textPrimary,
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.Bold
                                    )


                                    Spacer(modifier = Modifier.weight(1f))


                                    if ((candidateBlocked.value.isNotEmpty())) {
                                        // The badge appears only when at least one entry is chosen
                                        // and shows how many are in the set, for example 3 after
                                        // three chips were tapped.
                                        Surface(
                                                shape = RoundedCornerShape(8.dp),
                                                color = AppTheme.colors().danger.copy(alpha = 0.12f),
                                                content = {
                                                    Text(
                                                            text = candidateBlocked.value.size.toString(),
                                                            fontSize = 12.sp
                                                    )
                                                }
                                        )
                                    }
                                }
                        )


                        Spacer(modifier = Modifier.height(10.dp))


                        Row(
                                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                content = {
                                    val filtered = displayPackages.filter { it !in candidateBlocked.value }
                                    filtered.take(4).forEach(
                                            action = { pkg ->
                                                Surface(
                                                        onClick = {
                                                            candidateBlocked.value =
                                                                    (candidateBlocked.value +
                                                                            pkg)
                                                        },
                                                        modifier =
                                                                Modifier.border(
                                                                        1.dp,
                                                                        AppTheme.colors()
                                                                                .danger
                                                                                .copy(alpha = 0.15f),
                                                                        RoundedCornerShape(8.dp)
                                                                ),
                                                        shape = RoundedCornerShape(8.dp),
                                                        color =
                                                                AppTheme.colors()
                                                                        .danger
                                                                        .copy(alpha = 0.06f),
                                                        content =
                                                                {
                                                                    Row(
                                                                            verticalAlignment =
                                                                                    Alignment.CenterVertically,
                                                                            content = {
                                                                                Icon(
                                                                                        modifier =
                                                                                                Modifier.size(
                                                                                                        14.dp
                                                                                                ),
                                                                                        imageVector =
                                                                                                IconHelpers.getLanguageIcon(),
                                                                                        contentDescription =
                                                                                                null
                                                                                )


                                                                                Text(
                                                                                        text = pkg,
                                                                                        fontSize =
                                                                                                13.sp
                                                                                )
                                                                            }
                                                                    )
                                                                }
                                                )
                                            }
                                    )
                                }
                        )


                        if ((candidateBlocked.value.isNotEmpty())) {
                            // The chosen list and the spacing above it are omitted entirely while
                            // the set is empty.
                            Spacer(modifier = Modifier.height(8.dp))
                            // Sorting gives a stable alphabetical order no matter how the set
                            // orders its elements, so the list does not jump around as entries are
                            // added.
                            candidateBlocked.value.sorted().forEach(
                                    action = { url ->
                                        Surface(
                                                modifier =
                                                        Modifier.fillMaxWidth()
                                                                .padding(vertical = 2.dp),
                                                shape = RoundedCornerShape(8.dp),
                                                color =
                                                        AppTheme.colors()
                                                                .danger
                                                                .copy(alpha = 0.06f),
                                                content = {
                                                    Text(text = url, fontSize = 13.sp)
                                                }
                                        )
                                    }
                            )
                        }
                    }
            )
            }
            // Lists what an active session blocks: installed apps by their visible label, then
            // websites, each group sorted and each row marked with a danger-tinted icon.
            1 -> {
                // Only the packages and websites of the session are read, and nothing here changes
                // it.
                val activeSession = state as DetoxSession
                // The context is needed only for its package manager, which turns package names
                // into app labels.
                val context = arg as Context
                // If the session has neither packages nor websites, only the small caption and its
                // spacer are drawn.
                Column(
                    modifier = Modifier.padding(16.dp),
                    content = {
                        Text(
                                text = "Zablokowane",
                                color = AppTheme.colors().textMuted,
                                fontSize = 12.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        val elements = activeSession.packages
                        if ((elements.isNotEmpty())) {
                            // Packages are sorted by package name, not by label, so rows follow
                            // package order even when the labels shown read differently.
                            elements.sorted().forEach(
                                    action = { pkg ->
                                        var name: String = pkg
                                        try {
                                            // The label is looked up again on every recomposition,
                                            // because the result is not remembered between passes.
                                            val applicationInfo: ApplicationInfo =
                                                    context.packageManager.getApplicationInfo(pkg, 0)
                                            // The name starts as the package string and is
                                            // replaced only when both lookups succeed, so a failed
                                            // lookup leaves the raw package name on screen.
                                            name =
                                                    context.packageManager
                                                            .getApplicationLabel(applicationInfo)
                                                            .toString()
                                        } catch (e: Exception) {
                                            // Unknown packages are shown by their package name.
                                        }
                                        Row(
                                                modifier = Modifier.padding(vertical = 3.dp),
                                                verticalAlignment = Alignment.CenterVertically,
                                                content = {
                                                    Icon(
                                                            imageVector =
                                                                    AppIcons.appsIcon(),
                                                            contentDescription = null,
                                                            modifier = Modifier.size(14.dp),
                                                            tint = AppTheme.colors().danger
                                                    )
                                                    Spacer(modifier = Modifier.width(8.dp))
                                                    Text(
                                                            text = name,
                                                            color = AppTheme.colors().textPrimary,
                                                            fontSize = 13.sp
                                                    )
                                                }
                                        )
                                    }
                            )
                        }
                        val websites = activeSession.websites
                        if ((websites.isNotEmpty())) {
                            // The gap between the two groups is added only when apps were listed
                            // above, so a session that blocks websites alone starts its list
                            // without an empty space.
                            if ((elements.isNotEmpty())) {
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                            // Websites are sorted the same way as packages, and each row uses the
                            // same icon size and color as the app rows.
                            websites.sorted().forEach(
                                    action = { url ->
                                        Row(
                                                modifier = Modifier.padding(vertical = 3.dp),
                                                verticalAlignment = Alignment.CenterVertically,
                                                content = {
                                                    Icon(
                                                            imageVector =
                                                                    IconHelpers.getLanguageIcon(),
                                                            contentDescription = null,
                                                            modifier = Modifier.size(14.dp),
                                                            tint = AppTheme.colors().danger
                                                    )
                                                    Spacer(modifier = Modifier.width(8.dp))
                                                    Text(
                                                            text = url,
                                                            color = AppTheme.colors().textPrimary,
                                                            fontSize = 13.sp
                                                    )
                                                }
                                        )
                                    }
                            )
                        }
                    }
            )
            }
            // Shows one day of usage stats, with a day picker above it; this branch emits several
            // composables without a container, so they are laid out by whatever layout hosts this
            // content.
            2 -> {
                // This int holds the index of the picked day and is written back by the selector.
                val usageEntry = (state as MutableIntState)
                // The list must contain at least one day, and the selected index must point inside
                // it.
                val usageData = (arg as List<DayUsage>)
                // Choosing a day stores its index in the shared int state, which recomposes this
                // branch with that day's numbers.
                InsightScreens.DaySelector(
                    days = usageData,
                    selectedIndex = usageEntry.intValue,
                    onSelect = { usageEntry.intValue = it }
                )
                // Puts space between the selector and the date heading below it.
                Spacer(modifier = Modifier.height(14.dp))
                // Month names are formatted in English when Translations.loaded() returns true and
                // in Polish otherwise, so a date reads like 5 March in the English case.
                val dateSpec = DateTimeFormatter.ofPattern(
                    "d MMMM",
                    if (Translations.loaded()) Locale.ENGLISH else Locale("pl")
                )
                // The index is read once, and the same value is used for every text below, so all
                // of them describe the same day.
                val idx = usageEntry.intValue
                // An index past the end of the list throws here, which is why the index must stay
                // within range.
                val display = usageData[idx]
                // The heading joins the short day name and the formatted date with a comma.
                Text(
                        text =
                                "${InsightScreens.shortDayName(display.date)}, ${display.date.format(dateSpec)}",
                        color = AppTheme.colors().textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                )


                // Three daily counts share one line, separated by a middle dot, and each label is
                // passed to localized as a Polish and an English pair.
                Text(
                        text =
                                "${InsightScreens.localized("Zatrzymane: ", "Stopped: ")}${display.totalTaps()} · " +
                                        "${InsightScreens.localized("sam przewinąłeś: ", "you scrolled on: ")}${display.totalOpens()} · " +
                                        "${InsightScreens.localized("przerwy: ", "breaks: ")}${display.totalRemaining()}",
                        color = AppTheme.colors().textSecondary,
                        fontSize = 14.sp
                )
                // Minutes are converted to milliseconds, the unit passed to formatDuration, so 90
                // minutes becomes 5_400_000.
                val countedTime = display.totalMinutes() * 60_000L
                // The total time line uses the same secondary color and size as the line of counts
                // above it.
                Text(
                        text =
                                "${InsightScreens.localized("Czas w pilnowanych aplikacjach: ", "Time in watched apps: ")}${InsightScreens.formatDuration(countedTime)}",
                        color = AppTheme.colors().textSecondary,
                        fontSize = 14.sp
                )
            }
            // Draws one partner row: an icon, the partner's name, and at the end either a spinner
            // or a lock icon.
            3 -> {
                // Only the name of the partner is read here.
                val item = arg as Partner
                // While this flag is true the row shows a spinner, and when it is false it shows a
                // lock icon.
                val showText = state as MutableState<Boolean>
                // The name gets weight 1f, so it takes up the free width and keeps the trailing
                // indicator against the right edge.
                Row(
                        modifier = Modifier.padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        content = {
                            Icon(
                                    imageVector = PartnerIcons.partnerIcon(),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = AppTheme.colors().accent
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            val displayName: String = item.getName()
                            Text(
                                    text =
                                            if ((displayName.isBlank())) "Partner"
                                            else displayName,
                                    modifier = Modifier.weight(1f),
                                    color = AppTheme.colors().textPrimary,
                                    fontSize = 14.sp
                            )
                            if ((showText.value)) {
                                // The spinner is drawn smaller than the leading icon, at 16 dp
                                // with a 2 dp stroke.
                                CircularProgressIndicator(
                                        modifier = Modifier.size(16.dp),
                                        color = AppTheme.colors().accent,
                                        strokeWidth = 2.dp
                                )
                            } else {
                                // The lock icon uses the muted text color, so it reads as a status
                                // mark rather than an action.
                                Icon(
                                        modifier = Modifier.size(18.dp),
                                        imageVector = LockIcons.lockIcon(),
                                        contentDescription = null,
                                        tint = AppTheme.colors().textMuted
                                )
                            }
                        }
                )
            }
            // Wraps caller-supplied content in an expandable section with a fixed title.
            4 -> {
                // The section's back action sets this flag to false, which collapses the section
                // in whatever composable observes the flag.
                val expanded = state as MutableState<Boolean>
                // The body is a composable lambda supplied by the caller and is called inside the
                // section's content.
                val body = arg as @Composable () -> Unit
                // The body is emitted as a single item of the section's content, so all of it
                // appears as one entry.
                ComposeComponents.ExpandableSection(
                    title = "Darmowy czas",
                    onBack = { expanded.value = false },
                    content = { item { body() } }
                )
            }
            // Shows the premium dialog, passing the size text and the download callback on without
            // changing them.
            5 -> {
                // The callback runs whenever the dialog triggers a download and is not wrapped or
                // checked here.
                val onDownload = (arg as () -> Unit)
                // The size is passed as ready-made text, so any formatting happens before this
                // content is built.
                val downloadSize = (state as String)
                // Both values reach the dialog unchanged, and nothing else on this screen is
                // drawn.
                PremiumDialog(
                    downloadSize = downloadSize,
                    onDownload = onDownload
                )
            }
            // Shows the on-device AI download card: a fixed explanation, then progress, a checking
            // step, or a start button, depending on the type of state.
            6 -> {
                // This callback is attached to the button only, so it can be triggered only in the
                // branch where the button is drawn.
                val onStartDownload = arg as () -> Unit
                // The state slot is matched by type further down, so here it may hold progress, a
                // completed marker, a failure or anything else, null included.
                Column(
                    modifier = Modifier.padding(14.dp),
                    content = {
                        Text(
                                text =
                                        "AI działa na Twoim telefonie, bez internetu i bez wysyłania tego, co piszesz. Najpierw trzeba je raz pobrać (najlepiej przez Wi-Fi).",
                                color = AppTheme.colors().textSecondary,
                                fontSize = 12.sp,
                                lineHeight = 17.sp
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        val pdstate = state
                        when (pdstate) {
                            is DownloadProgress -> {
                                // Bytes are divided by 1_000_000 and cut to a whole number, so
                                // 488_500_000 bytes downloaded shows as 488.
                                val pctDown = (pdstate.done / 1_000_000).toInt()
                                // Progress is the byte count over 977_000_000, the same total the
                                // text below shows in MB, so 488_500_000 bytes fills half the bar.
                                LinearProgressIndicator(
                                    progress = { pdstate.done / 977_000_000f },
                                    modifier = Modifier.fillMaxWidth(),
                                    color = AppTheme.colors().accent,
                                    trackColor = AppTheme.colors().track
                                )
                                // Separates the bar from the text showing how much has been
                                // downloaded.
                                Spacer(modifier = Modifier.height(8.dp))
                                // The text shows the whole megabytes done against a fixed total of
                                // 977 MB.
                                Text(
                                    text = "Pobrano $pctDown z 977 MB",
                                    color = AppTheme.colors().textMuted,
                                    fontSize = 12.sp
                                )
                            }
                            is CompletedState -> {
                                // With no progress value the bar is indeterminate, which fits the
                                // checking step, where no byte count is known.
                                LinearProgressIndicator(
                                        modifier = Modifier.fillMaxWidth(),
                                        color = AppTheme.colors().accent,
                                        trackColor = AppTheme.colors().track
                                )
                                // Uses the same spacing as the download branch, so the card keeps
                                // its height when it moves from downloading to checking.
                                Spacer(modifier = Modifier.height(8.dp))
                                // This is the only text shown once the download is complete, until
                                // the state changes again.
                                Text(
                                        text = "Sprawdzam plik...",
                                        color = AppTheme.colors().textMuted,
                                        fontSize = 12.sp
                                )
                            }
                            else -> {
                                // Every state that is neither progress nor completed ends here and
                                // shows the start button, but only a failure adds an error message
                                // above it.
                                if (pdstate is FailedResult) {
                                    // The reason text picks the message: space asks to free about
                                    // 1.3 GB, broken reports a damaged file, and any other reason
                                    // gets a message about an interrupted download that tells the
                                    // user to check the connection.
                                    Text(
                                            text =
                                                    when ((pdstate.reason)) {
                                                        "space" ->
                                                                "Za mało miejsca w telefonie. Zwolnij około 1,3 GB i spróbuj ponownie."
                                                        "broken" ->
                                                                "Plik pobrał się uszkodzony. Spróbuj ponownie."
                                                        else ->
                                                                "Pobieranie przerwane. Sprawdź internet i spróbuj ponownie, dokończy od miejsca przerwania."
                                                    },
                                            color = AppTheme.colors().danger,
                                            fontSize = 12.sp,
                                            lineHeight = 17.sp
                                    )
                                    // The gap before the button is added only after an error
                                    // message, so a first start shows the button right under the
                                    // explanation.
                                    Spacer(modifier = Modifier.height(10.dp))
                                }
                                // The button's label comes from the shared downloadButtonContent,
                                // and a tap calls the caller's start callback directly.
                                Button(
                                        onClick = onStartDownload,
                                        modifier = Modifier.fillMaxWidth().height(52.dp),
                                        shape = RoundedCornerShape(14.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors().accent),
                                        content = downloadButtonContent
                                )
                            }
                        }
                    }
            )
            }
            else -> {
                // Every kind not listed above draws a warning card that opens the system
                // accessibility settings.
                val context = arg as Context
                // The int is shown in the card title as the code, and a null value prints there as
                // null.
                val permission = state as Int?
                ComposeComponents.PermissionCard(
                    icon = WarningIcons.warningIcon(),
                    iconColor = AppTheme.colors().warning,
                    name = "AI nie dostaje obrazu (kod ${permission})",
                    explanation = "Wyłącz i włącz RenreRio w ustawieniach dostępności — po aktualizacji system czasem tego wymaga.",
                    onClick = {
                        context.startActivity(
                            Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                )
            }
        }
    }
}
