/*
 * Builds the settings screen and its English vocabulary level section with Jetpack Compose. Both
 * composables keep their UI state in `remember`ed state holders, which are filled from the
 * "renrerio_prefs" SharedPreferences file when they first enter composition and written back
 * with `edit().apply()`. `SettingsScreen` passes these same `MutableState` objects by reference to
 * helper composables (the limits section, the confirm buttons, the section list, the request
 * loaders and watchers). A write made by any helper is therefore seen here and triggers
 * recomposition. Pending limit and daily-reset requests are loaded once at launch. After that,
 * each request with a non-null id is watched through a registration that lives only as long as
 * that id stays unchanged. Dialogs, overlays and full-screen sheets appear only while their flag
 * or nullable value is set, and they close by clearing it.
 */
package app.renrerio.ui3

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import app.ui.FullscreenDialog as FullScreenDialog
import app.ui.ScreenScaffold
import app.dialogs.SettingsDialog
import app.dialogs.SettingsDialogHost
import app.goals.GoalsDialog
import app.lang.Translations
import app.overlays.AboutOverlay
import app.overlays.HelpOverlay
import app.settings.FocusPrefs
import app.settings.VocabularyBank
import app.theme.appColors
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import com.renrerio.service.AppMonitorService

/**
 * Each remembered value is read from preferences only when this section enters composition,
 * because `remember` has no keys here. Inside `SettingsScreen` it lives in the English sheet, so
 * every reopening of the sheet reads fresh values.
 */
@Composable
fun EnglishLevelSection() {
    val ctx = LocalContext.current
    // Stored level 0 shows the Auto chip, and 2 and 3 show the fixed levels. Any other stored
    // number, say 1, shows the Auto description text, but no chip is highlighted because no chip
    // has that value.
    var level by remember {
        mutableIntStateOf(
            ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getInt("english_level", 0)
        )
    }
    // The value is only displayed and is never computed here. It is shown as a truncated
    // percentage, so a stored 0.257 appears as 25%.
    var hardShare by remember {
        mutableFloatStateOf(
            ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getFloat("english_hard_share", 0f)
        )
    }
    // Only the size of the stored set is kept. The `?: emptySet()` turns a null result into a
    // count of 0.
    var knownCount by remember {
        val known = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getStringSet("english_words_known", emptySet())
        mutableIntStateOf((known ?: emptySet()).size)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Filled.School,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = appColors().primary,
        )
        Spacer(Modifier.width(10.dp))
        Column {
            Text(
                "Poziom słówek",
                color = appColors().onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Only the chosen level picks the description. In the Auto branch, `hardShare * 100`
            // is truncated by `toInt`, so it never rounds up.
            Text(
                when (level) {
                    2 -> "Tylko B2 — słowa z codziennych tekstów i rozmów."
                    3 -> "Tylko C1 — idiomy, łączniki, rzadsze zwroty."
                    else -> "Auto — im więcej odhaczeń „Wiem”, tym więcej trudniejszych słów. Teraz trudniejsze: " +
                        (hardShare * 100).toInt() + "%."
                },
                color = appColors().textSecondary,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
        }
    }
    Spacer(Modifier.height(12.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        val levels = listOf(0 to "Auto", 2 to "B2", 3 to "C1")
        // Each pair is a stored level and its chip label. The value written on a click is exactly
        // the number later read by `SettingsScreen` through the "english_level" key.
        levels.forEach { (value, label) ->
            val selected = level == value
            val chipShape = RoundedCornerShape(10.dp)
            val bg = if (selected) appColors().primary.copy(alpha = 0.12f) else appColors().surface
            // The click updates the local state first, so the chip highlights at once. Then it
            // persists the value with `apply()`, which writes asynchronously and reports no
            // failure.
            Surface(
                onClick = {
                    level = value
                    ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                        .edit().putInt("english_level", value).apply()
                },
                modifier = Modifier.weight(1f).height(40.dp).then(
                    if (selected) Modifier.border(2.dp, appColors().primary, RoundedCornerShape(10.dp))
                    else Modifier.border(1.dp, appColors().outline, RoundedCornerShape(10.dp))
                ),
                shape = chipShape,
                color = bg,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text(label, color = if (selected) appColors().primary else appColors().onSurface)
                }
            }
        }
    }
    // The reset row shows only after at least one word has been counted as known, so with an empty
    // set it disappears.
    if (knownCount > 0) {
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Odhaczone jako znane: " + knownCount + " z " + VocabularyBank.adjectives.size,
                Modifier.weight(1f),
                color = appColors().textMuted,
                fontSize = 12.sp,
            )
            TextButton(
                onClick = {
                    ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putStringSet(
                        "english_words_known",
                        emptySet<String>()
                    ).apply()
                    knownCount = 0
                    hardShare = 0f
                },
            ) {
                Text("Wyzeruj listę znanych słówek", color = appColors().primary)
            }
        }
    }
}

/**
 * Every state holder declared here is shared with the helpers below. Changing a holder's type or
 * meaning means changing each helper that receives it.
 */
@Composable
fun SettingsScreen(onNavigate: (String) -> Unit, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The default is 20 minutes when nothing is stored. The slider starts at this value but can
    // move ahead of it while a change waits for approval. The cancel button in the limit dialog
    // copies `dailyLimit` back into the slider.
    val dailyLimit = remember {
        mutableIntStateOf(
            ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getInt("daily_limit_minutes", 20)
        )
    }
    val sliderValue = remember { mutableFloatStateOf(dailyLimit.intValue.toFloat()) }
    val showAccountDialog = remember { mutableStateOf(false) }
    val approvers = remember { mutableStateOf(emptyList<Partner>()) }
    // A non-null id means a limit change request is waiting. The id is restored from preferences,
    // so watching resumes after the screen is recreated.
    val pendingLimitRequestId = remember {
        mutableStateOf(
            ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getString("pending_app_limit_change_request", null)
        )
    }
    // -1 means that no requested value is stored.
    val pendingLimitValue = remember {
        mutableIntStateOf(
            ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getInt("pending_app_limit_change_value", -1)
        )
    }
    // A non-null value opens the limit request dialog and is the limit being asked for. Setting it
    // back to null closes the dialog.
    val requestedLimit = remember { mutableStateOf<Int?>(null) }
    val limitReason = remember { mutableStateOf("") }
    val limitRequestStatus = remember { mutableStateOf<String?>(null) }
    val limitSending = remember { mutableStateOf(false) }
    val limitError = remember { mutableStateOf("") }
    val pendingResetRequestId = remember {
        mutableStateOf(
            ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getString("pending_daily_reset_request", null)
        )
    }
    val showResetDialog = remember { mutableStateOf(false) }
    val resetReason = remember { mutableStateOf("") }
    val resetRequestStatus = remember { mutableStateOf<String?>(null) }
    val resetSending = remember { mutableStateOf(false) }
    val resetError = remember { mutableStateOf("") }

    // `LaunchedEffect(Unit)` runs once per entry into composition. It fills the approver list, the
    // statuses, the pending ids and the current limit through the holders passed in.
    LaunchedEffect(Unit) {
        loadSettingsRequests(
            ctx,
            approvers,
            limitRequestStatus,
            resetRequestStatus,
            pendingResetRequestId,
            pendingLimitRequestId,
            dailyLimit,
            sliderValue,
        )
    }

    // Follow the pending requests while they wait for an answer.
    val resetRequestId = pendingResetRequestId.value
    // The effect is keyed on the id. When the watcher changes `pendingResetRequestId` to another
    // id, the old registration is removed and a new one starts. When the id becomes null, the `if`
    // drops the effect and `onDispose` removes the registration.
    if (resetRequestId != null) {
        DisposableEffect(resetRequestId) {
            val registration = watchDailyResetRequest(ctx, resetRequestId, pendingResetRequestId)
            onDispose { registration.remove() }
        }
    }
    val limitRequestId = pendingLimitRequestId.value
    if (limitRequestId != null) {
        // This works the same way as the reset watch. This watcher also receives `dailyLimit` and
        // `sliderValue`, so it can update both limit values while the request is active.
        DisposableEffect(limitRequestId) {
            val registration = watchLimitChangeRequest(
                ctx,
                limitRequestId,
                dailyLimit,
                sliderValue,
                pendingLimitRequestId,
            )
            onDispose { registration.remove() }
        }
    }

    val limit = requestedLimit.value
    if (limit != null) {
        // Dismissal by tapping outside or pressing back is ignored while a request is being sent,
        // so the dialog and its text stay in place until the send finishes.
        AlertDialog(
            onDismissRequest = {
                if (!limitSending.value) {
                    // Like the "Anuluj" button, this path also restores the slider to
                    // `dailyLimit`.
                    requestedLimit.value = null
                    sliderValue.floatValue = dailyLimit.intValue.toFloat()
                    limitReason.value = ""
                    limitError.value = ""
                }
            },
            confirmButton = {
                LimitRequestConfirmButton(
                    limit,
                    sliderValue,
                    pendingLimitValue,
                    dailyLimit,
                    limitRequestStatus,
                    approvers,
                    limitError,
                    limitSending,
                    limitReason,
                    pendingLimitRequestId,
                    requestedLimit,
                    ctx,
                    scope,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        requestedLimit.value = null
                        limitReason.value = ""
                        limitError.value = ""
                        sliderValue.floatValue = dailyLimit.intValue.toFloat()
                    },
                    enabled = !limitSending.value,
                ) {
                    Text("Anuluj")
                }
            },
            title = { LimitRequestTitle(limit) },
            text = { RequestReasonField(limitReason, approvers, limitRequestStatus, limitError) },
            shape = RoundedCornerShape(16.dp),
            containerColor = appColors().surface,
        )
    }

    // The reset request dialog follows the same pattern as the limit dialog, with its own reason,
    // error and sending flags. It has no slider to restore.
    if (showResetDialog.value) {
        AlertDialog(
            onDismissRequest = {
                if (!resetSending.value) {
                    showResetDialog.value = false
                    resetReason.value = ""
                    resetError.value = ""
                }
            },
            confirmButton = {
                DailyResetConfirmButton(
                    resetRequestStatus,
                    approvers,
                    resetError,
                    resetSending,
                    resetReason,
                    pendingResetRequestId,
                    showResetDialog,
                    ctx,
                    scope,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showResetDialog.value = false
                        resetReason.value = ""
                        resetError.value = ""
                    },
                    enabled = !resetSending.value,
                ) {
                    Text("Anuluj")
                }
            },
            title = { DailyResetTitle() },
            text = { RequestReasonField(resetReason, approvers, resetRequestStatus, resetError) },
            shape = RoundedCornerShape(16.dp),
            containerColor = appColors().surface,
        )
    }

    // These account values are read again on every recomposition of this screen and are not
    // remembered.
    val isEmailUser = FirebaseManager.isEmailUser()
    val email = FirebaseManager.getMyEmail()?.takeIf { it.isNotBlank() }
    val profileName = FirebaseManager.getDisplayNameFromAuth()?.takeIf { it.isNotBlank() }
    val isAdmin = FirebaseManager.isAdmin()

    if (showAccountDialog.value) {
        AlertDialog(
            onDismissRequest = { showAccountDialog.value = false },
            confirmButton = { AccountDialogConfirmButton(ctx, showAccountDialog, isEmailUser) },
            dismissButton = {
                TextButton(onClick = { showAccountDialog.value = false }) {
                    Text("Anuluj")
                }
            },
            title = { AccountDialogTitle(isEmailUser) },
            text = { AccountDialogText(isEmailUser) },
            shape = RoundedCornerShape(16.dp),
            containerColor = appColors().surface,
        )
    }

    // Holding the tap count here keeps it across recompositions of the section list that receives
    // it.
    val versionTaps = remember { mutableIntStateOf(0) }
    // Null means no settings dialog is open. The host receives a setter lambda, so it can switch
    // dialogs or close them by passing null.
    val activeDialog = remember { mutableStateOf<SettingsDialog?>(null) }
    SettingsDialogHost(activeDialog.value) { activeDialog.value = it }

    // A null `versionName` or any exception from the package lookup leaves an empty version
    // string.
    val appVersion = remember {
        try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (_: Exception) { "" }
    }
    // This is a snapshot taken at first composition. It changes only when some holder of this
    // state writes to it.
    val serviceRunning = remember { mutableStateOf(AppMonitorService.isRunning()) }

    val showHelp = remember { mutableStateOf(false) }
    if (showHelp.value) {
        HelpOverlay(onDismiss = { showHelp.value = false })
    }
    val showAbout = remember { mutableStateOf(false) }
    if (showAbout.value) {
        AboutOverlay(onDismiss = { showAbout.value = false })
    }

    val showGoals = remember { mutableStateOf(false) }
    // Bumped after the goals dialog saves, so the summary below is read again.
    val goalsVersion = remember { mutableIntStateOf(0) }
    // The summary is keyed on `goalsVersion`, so it is recomputed only when that counter changes.
    // Goals are listed only if the "set" flag in the "goals" preferences file is true. Otherwise
    // the translated prompt is shown.
    val goalsSummary = remember(goalsVersion.intValue) {
        val gp = ctx.getSharedPreferences("goals", Context.MODE_PRIVATE)
        if (gp.getBoolean("set", false)) FocusPrefs.loadGoals(ctx).goals.joinToString(", ") { it.label }
        else Translations.translate("Wybierz cele i swoją postać")
    }
    if (showGoals.value) {
        GoalsDialog(
            { showGoals.value = false },
            {
                showGoals.value = false
                // Changing the `remember` key forces `goalsSummary` to reread preferences after a
                // save.
                goalsVersion.intValue++
            },
        )
    }

    val badgeCount = remember { mutableIntStateOf(0) }
    // Loads the badge count once per entry into composition.
    LaunchedEffect(Unit) {
        loadBadgeCount(badgeCount)
    }

    val showLimitsSheet = remember { mutableStateOf(false) }
    val showEnglishSheet = remember { mutableStateOf(false) }
    // Micro-learning counts as on when nothing has been stored yet.
    val microLearningOn = remember {
        mutableStateOf(
            ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getBoolean("micro_learning_on", true)
        )
    }
    // Read again whenever the English sheet opens or closes.
    val englishLevel = remember(showEnglishSheet.value) {
        // The key flips each time the sheet opens and closes, so a level picked in
        // `EnglishLevelSection` appears here after the sheet closes.
        ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getInt("english_level", 0)
    }

    // This lambda is built here so the limits section can be drawn inside the full-screen sheet
    // below while sharing the screen's state holders.
    val limitsSection: @Composable () -> Unit = {
        LimitsSection(
            onNavigate,
            ctx,
            sliderValue,
            pendingLimitRequestId,
            dailyLimit,
            approvers,
            requestedLimit,
            pendingLimitValue,
            pendingResetRequestId,
            resetReason,
            resetError,
            resetRequestStatus,
            showResetDialog,
            showLimitsSheet,
        )
    }

    // `ScreenScaffold` hosts the title bar with the back action and the list of sections.
    ScreenScaffold("Ustawienia", onBack = onBack) {
        app.promise.CardListScope().apply { SettingsScreenBuilder(
            ctx,
            onNavigate,
            goalsSummary,
            showHelp,
            approvers,
            badgeCount,
            showGoals,
            dailyLimit,
            showLimitsSheet,
            serviceRunning,
            englishLevel,
            microLearningOn,
            showEnglishSheet,
            appVersion,
            isEmailUser,
            isAdmin,
            profileName,
            email,
            showAccountDialog,
            showAbout,
            versionTaps,
            activeDialog,
        ).invoke(this) }.emitTo(this)
    }

    // `usePlatformDefaultWidth = false` lets the dialog use the full width. Both the dismiss
    // callback and the sheet's close button clear the same flag, so either one closes the sheet.
    if (showLimitsSheet.value) {
        FullScreenDialog(
            onDismiss = { showLimitsSheet.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            SettingsSheet(onClose = { showLimitsSheet.value = false }, content = limitsSection)
        }
    }
    // This works the same way as the limits sheet. Closing it also changes the key of
    // `englishLevel`, so that value is read again.
    if (showEnglishSheet.value) {
        FullScreenDialog(
            onDismiss = { showEnglishSheet.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            SettingsSheet(onClose = { showEnglishSheet.value = false }) {
                EnglishLevelSection()
            }
        }
    }
}
