/*
 * Builds three settings blocks as LazyListScope extensions, each adding one list item. Every block
 * renders from MutableState values the caller owns, so changing them recomposes the rows. Taps go
 * through onModeChange or onSplitModeChange, which update and persist the state; the mute switch
 * writes its preference directly. Modes are compared as plain strings, so these strings must match
 * the ones the handlers store.
 */
package app.colorfilter

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.splitscreen.OptionCard as splitInfoCard
import app.colorfilter.GrayscaleModeOption as SettingRow
import app.theme.AppTheme
import app.ui.FGCard
import app.promise.IconTextButton

/**
 * Three exclusive rows for the filter mode; a row shows as selected only on an exact string match,
 * so an unknown stored value leaves all three unselected.
 */
internal fun LazyListScope.modeSection(
    context: Context,
    modeState: MutableState<String>,
    selectedApps: MutableState<Set<String>>
) {
    item {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            val gM = modeState.value == "off"
            SettingRow("Nigdy", "Kolory zostaj\u0105 normalne.", gM) { onModeChange(context, modeState, "off") }
            // The hint follows the set size: an empty set shows a prompt to pick apps below, a set
            // of 3 shows the count 3.
            val selCount = selectedApps.value.size
            val hint = if (selCount == 0) "Zaznacz apki ni\u017cej." else "Zaznaczone: $selCount"
            SettingRow("Tylko wybrane apki", hint, modeState.value == "apps") { onModeChange(context, modeState, "apps") }
            SettingRow("Zawsze", "Ca\u0142y telefon czarno-bia\u0142y.", modeState.value == "always") { onModeChange(context, modeState, "always") }
        }
    }
}

internal fun LazyListScope.notifyMuteSection(
    context: Context,
    muteNotifs: MutableState<Boolean>,
    dndAccessGranted: MutableState<Boolean>
) {
    item {
        FGCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(
                        "Wycisz powiadomienia",
                        color = AppTheme.colors().textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        "Podczas blokady w\u0142\u0105cz tryb \u201eNie przeszkadza\u0107\"",
                        color = AppTheme.colors().textSecondary,
                        fontSize = 12.sp,
                        lineHeight = 17.sp
                    )
                }
                // The state is set first so the switch redraws at once; apply() writes
                // mute_notifications in memory immediately and to disk in the background.
                Switch(
                    checked = muteNotifs.value,
                    onCheckedChange = {
                        muteNotifs.value = it
                        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                            .edit().putBoolean("mute_notifications", it).apply()
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppTheme.colors().accent,
                        checkedTrackColor = AppTheme.colors().accentSoft
                    )
                )
            }
            // Bez zgody na tryb "Nie przeszkadzać" pokazuje się przycisk do jej nadania.
            if (muteNotifs.value && !dndAccessGranted.value) {
                // Nothing in this section sets dndAccessGranted, so this button stays until the
                // caller refreshes that state.
                Spacer(Modifier.height(10.dp))
                IconTextButton("Nadaj dost\u0119p do \u201eNie przeszkadza\u0107\"", {
                    // NEW_TASK is needed when context is not an Activity, since starting an
                    // activity from a non-Activity context requires it.
                    context.startActivity(
                        Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }, icon = Icons.Filled.NotificationsOff)
                Text("Bez tego powiadomienia nie zostan\u0105 wyciszone",
                    color = AppTheme.colors().warning.copy(alpha = .8f), fontSize = 11.sp)
            }
        }
    }
}

/**
 * Two cards for the split-screen mode, stored as blocked or apps; as in modeSection, a card is
 * highlighted only on an exact string match.
 */
internal fun LazyListScope.splitScreenSection(
    context: Context,
    splitModeState: MutableState<String>,
    selectedApps: MutableState<Set<String>>
) {
    item {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            splitInfoCard(
                "Wszystkie zablokowane apki",
                "Tak jak dot\u0105d \u2014 podzia\u0142 ekranu blokuje to, co i tak jest zablokowane.",
                splitModeState.value == "blocked"
            ) { onSplitModeChange(context, splitModeState, "blocked") }
            val selCount = selectedApps.value.size
            // With no apps selected, the hint warns that the apps mode then blocks nothing in
            // split screen; otherwise it shows the count.
            val hint = if (selCount == 0)
                "Zaznacz apki ni\u017cej. Uwaga: pusta lista = podzia\u0142 ekranu nie jest blokowany wcale."
            else
                "Zaznaczone: $selCount. Apka z listy dostaje zas\u0142on\u0119 przy podziale " +
                    "ekranu nawet wtedy, gdy normalnie chodzi bez blokady."
            splitInfoCard(
                "Tylko wybrane apki",
                hint,
                splitModeState.value == "apps"
            ) { onSplitModeChange(context, splitModeState, "apps") }
        }
    }
}
