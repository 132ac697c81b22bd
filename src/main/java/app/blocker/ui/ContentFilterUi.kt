/*
 * Builds two filter settings screens from shared preferences. The first picks the filter strength
 * and lists the guarded apps, grouped under known names, each with its own strength. The second
 * picks what the filter looks for. Each screen reads its value once when first composed, then a
 * coroutine re-reads it every second, so changes made elsewhere show up within a second. A pick
 * writes the new value straight to the same key and updates the state at once. ChoiceRow draws
 * both pickers, and the option Triples convert between stored values and its indices.
 */
@file:JvmName("ContentFilterUi")
package app.blocker.ui

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import androidx.core.graphics.drawable.toBitmap
import app.renrerio.ui.OverlayScaffold
import app.settings.FocusPrefs
import app.theme.appColors as appPalette
import com.renrerio.service.ContentGuard

/** Poziomy siły filtra: etykieta, opis i wartość zapisywana w preferencjach. */
val strengthOptions = listOf(
    Triple(
        "Łagodny",
        "Dziewczyny, gdy AI jest prawie pewne (93%+), oraz nagość i seks.",
        0,
    ),
    Triple(
        "Normalny",
        "Zalecane: dziewczyny (AI pewne w ok. 90%, potwierdzone na kilku klatkach), nagość, seks i wyzywające stroje.",
        1,
    ),
    Triple(
        "Ścisły",
        "Reaguje już przy 80% pewności. Łapie więcej, ale częściej zatrzyma też zwykły filmik.",
        2,
    ),
)

/** Znane aplikacje zgrupowane pod jedną nazwą. */
val appGroups: MutableMap<String, Set<String>> = linkedMapOf(
    "TikTok" to setOf(
        "com.zhiliaoapp.musically",
        "com.ss.android.ugc.trill",
        "com.ss.android.ugc.aweme",
    ),
    "Instagram" to setOf(
        "com.instagram.android",
        "com.instagram.lite",
    ),
    "YouTube" to setOf("com.google.android.youtube"),
)

/** Czego szukać: same dziewczyny, samo porno czy oba. */
val targetOptions = listOf(
    Triple(
        "Oba",
        "AI łapie dziewczyny oraz nagość i seks.",
        3,
    ),
    Triple(
        "Dziewczyny",
        "Tylko dziewczyny. Model od nagości jest wyłączony: skan jest szybszy i nie myli dłoni ani skóry z nagością.",
        2,
    ),
    Triple(
        "Porno",
        "Tylko nagość i seks. Zwykła dziewczyna w ubraniu nie zatrzyma filmu.",
        1,
    ),
)

/**
 * Segmented picker with one equal-width cell per label and a highlight pill that slides behind
 * them. A selectedIndex of -1 hides the pill instead of moving it. Taps report the cell index
 * through onPick.
 */
@Composable
fun ChoiceRow(
    options: List<String>,
    selectedIndex: Int,
    enabled: Boolean = true,
    onPick: (Int) -> Unit,
) {
    val outerShape = CircleShape
    val pillShape = CircleShape
    // Ostatni wybrany indeks; pigułka zostaje na nim, gdy nic nie jest zaznaczone.
    val lastSelected = remember { intArrayOf(if (selectedIndex < 0) 0 else selectedIndex) }
    if (selectedIndex >= 0) {
        lastSelected[0] = selectedIndex
    }
    // Animates the pill's position in cell units: going from index 0 to 2 springs toward 2.0,
    // which becomes an offset of two cell widths.
    val pill by animateFloatAsState(
        targetValue = lastSelected[0].toFloat(),
        animationSpec = spring(dampingRatio = 0.75f, stiffness = 380f),
        label = "pill",
    )
    // Fades the pill out when nothing is selected and leaves it parked at the last index, so it
    // fades back in at the same place.
    val pillAlpha by animateFloatAsState(
        targetValue = if (selectedIndex >= 0) 1f else 0f,
        label = "pillAlpha",
    )
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .clip(outerShape)
            .background(appPalette.onSurface.copy(alpha = 0.06f))
            .padding(4.dp),
    ) {
        // Width is measured inside the 4dp padding. With 300dp available and three options, each
        // cell is 100dp, which matches the weight(1f) cells below.
        val itemWidth = maxWidth / options.size
        // Drawn before the Row so the pill sits behind the labels.
        Box(
            modifier = Modifier
                .offset(x = itemWidth * pill)
                .width(itemWidth)
                .height(36.dp)
                .alpha(pillAlpha)
                .clip(pillShape)
                .background(appPalette.primary),
        )
        Row(modifier = Modifier.fillMaxWidth()) {
            // Clicks are disabled when enabled is false, but the labels and the pill still render.
            options.forEachIndexed { index, label ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(36.dp)
                        .clip(pillShape)
                        .clickable(enabled = enabled) { onPick(index) },
                    contentAlignment = Alignment.Center,
                ) {
                    // Only the exact selected index is bold, so with -1 every label stays medium
                    // weight.
                    Text(
                        text = label,
                        fontSize = 13.sp,
                        fontWeight = if (index == selectedIndex) FontWeight.Bold else FontWeight.Medium,
                    )
                }
            }
        }
    }
}

/**
 * Both values are read synchronously so the first frame is correct. After that,
 * StrengthSyncCoroutine refreshes them for as long as the screen stays composed.
 */
@Composable
fun ApprovalScreen(approval: FilterState) {
    val context = LocalContext.current
    val strengthState = remember {
        mutableIntStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getInt("content_filter_strength", 1)
                .coerceIn(0, 2),
        )
    }
    val appsState = remember { mutableStateOf(loadSelectedApps(context)) }
    // Keyed on Unit, so the polling loop starts once and is cancelled when this screen leaves
    // composition.
    LaunchedEffect(Unit) {
        StrengthSyncCoroutine(strengthState, appsState, context)
    }
    // Czy każda pilnowana apka ma tę samą siłę co ustawienie ogólne.
    val allSame = appsState.value.values.all { it == strengthState.intValue }
    // Holds at most one expanded group; tapping the open group again closes it.
    val expandedGroup = remember { mutableStateOf<AppGroup?>(null) }
    // Rebuilt only when the set of package names changes. Strength changes alone reuse the
    // existing groups and are read fresh below.
    val groups = remember(appsState.value.keys) {
        val packageManager = context.packageManager
        val selected = appsState.value.keys
        // A known group appears only if at least one of its selected packages is installed. Its
        // icon comes from the first installed one, but every selected match stays listed. For
        // example, with com.ss.android.ugc.trill and com.ss.android.ugc.aweme selected but only
        // trill installed, TikTok shows trill's icon and both package names.
        val known = appGroups.mapNotNull { (name, packages) ->
            val matching = packages intersect selected
            val info = matching.firstNotNullOfOrNull { packageName ->
                try {
                    packageManager.getApplicationInfo(packageName, 0)
                } catch (e: Exception) {
                    null
                }
            }
            if (info == null) null else AppGroup(name, matching, packageManager.getApplicationIcon(info))
        }
        // Selected packages outside every known group each get their own row, labelled with the
        // app's name. Packages that are not installed are dropped.
        val others = (selected - appGroups.values.flatten().toSet()).mapNotNull { packageName ->
            val info = try {
                packageManager.getApplicationInfo(packageName, 0)
            } catch (e: Exception) {
                null
            }
            if (info == null) {
                null
            } else {
                AppGroup(
                    packageManager.getApplicationLabel(info).toString(),
                    setOf(packageName),
                    packageManager.getApplicationIcon(info),
                )
            }
        }
        // Known groups come first, in the insertion order of appGroups. The rest are sorted by
        // lowercase label.
        known + others.sortedBy { it.label.lowercase() }
    }
    OverlayScaffold {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Passing -1 when the apps differ hides the pill. A pick sets the state immediately,
            // so the UI updates before the next poll, and it stores only the general strength key;
            // a milder pick while a partner watches becomes a partner request (updateStrength).
            StrengthSelector(
                selectedStrength = if (allSame) strengthState.intValue else -1,
                enabled = true,
                onStrengthChange = { strength -> approval.updateStrength(strength, strengthState, context) },
            )

            Text(
                text = "Pilnuj które apki",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )

            groups.forEach { group ->
                val strength = group.packageNames.firstNotNullOfOrNull { appsState.value[it] }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            expandedGroup.value = if (expandedGroup.value == group) null else group
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Image(
                        bitmap = group.icon.toBitmap().asImageBitmap(),
                        contentDescription = group.label,
                        modifier = Modifier.size(28.dp),
                    )
                    Text(
                        text = group.label,
                        modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.Medium,
                    )
                    Text(
                        text = strengthOptions.firstOrNull { it.third == strength }?.first ?: "",
                        fontSize = 12.sp,
                    )
                }
                // The expanded group lists its package names under the row, one per line.
                if (expandedGroup.value == group) {
                    Text(
                        text = group.packageNames.joinToString("\n"),
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}

/**
 * Pilnowane apki (zapisane albo domyślne), posortowane, każda ze swoją siłą filtra.
 */
fun loadSelectedApps(context: Context): Map<String, Int> {
    // A null set means nothing was ever saved, so DEFAULT_APPS is used. A saved empty set stays
    // empty and guards nothing.
    val saved = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        .getStringSet("content_filter_apps", null)
    // Copied and sorted, so the returned map iterates in package-name order.
    val packages = (saved?.toSet() ?: ContentGuard.DEFAULT_APPS).sorted()
    return packages.associateWith { FocusPrefs.getPackageContentFilterStrength(context, it) }
}

/**
 * Picker for what the filter looks for, with the chosen option's description shown below it. It
 * reads the stored value once, then polls it the same way ApprovalScreen does.
 */
@Composable
fun ContentTargetsScreen(approval: FilterState) {
    val context = LocalContext.current
    val targetsState = remember {
        val stored = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getInt("content_filter_targets", 3)
        // Uses the same fallback as TargetsSyncCoroutine, so the first frame and later polls
        // agree.
        mutableIntStateOf(if (stored in 1..3) stored else 3)
    }

    LaunchedEffect(Unit) {
        TargetsSyncCoroutine(context, targetsState)
    }

    OverlayScaffold {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The option order (3, 2, 1) differs from the stored values, so conversion goes
            // through the Triple. A stored 3 selects index 0, and picking index 2 writes 1.
            ChoiceRow(
                options = targetOptions.map { it.first },
                selectedIndex = targetOptions.indexOfFirst { it.third == targetsState.intValue },
                enabled = true,
                onPick = { idx ->
                    val target = targetOptions[idx].third
                    // Dropping a target while the filter is on asks first (FilterState.Dialogs; with
                    // a partner it becomes a partner request).
                    if ((targetsState.intValue and target.inv()) != 0 && approval.isActive()) {
                        approval.showConfirm("Filtr b\u0119dzie \u0142apa\u0142 tylko: " + targetOptions[idx].first, target)
                    } else {
                    targetsState.intValue = target
                    context
                        .getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                        .edit { putInt("content_filter_targets", target) }
                    }
                },
            )
            // Blank if the state holds no known target, which the fallback above keeps from
            // happening.
            Text(
                text = targetOptions.firstOrNull { it.third == targetsState.intValue }?.second ?: "",
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Converts between stored strength values and ChoiceRow indices using each option's third field. A
 * selectedStrength that matches no option, such as -1, gives index -1 and hides the pill.
 */
@Composable
fun StrengthSelector(
    selectedStrength: Int,
    enabled: Boolean,
    onStrengthChange: (Int) -> Unit,
) {
    ChoiceRow(
        options = strengthOptions.map { it.first },
        selectedIndex = strengthOptions.indexOfFirst { it.third == selectedStrength },
        enabled = enabled,
        onPick = { idx -> onStrengthChange(strengthOptions[idx].third) },
    )
}
