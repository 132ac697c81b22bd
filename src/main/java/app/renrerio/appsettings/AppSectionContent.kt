/*
 * The "Aplikacja" block of the settings list: theme, language and problem report (the general
 * settings rows), the news row (route "community"), then the English words row with its on/off switch; the row opens the English
 * sheet; then the on-device AI model block (download, check, delete).
 */
package app.renrerio.appsettings

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.detox.GeneralSettings
import app.detox.SettingsDivider
import app.renrerio.ui3.AiModelSection
import app.ui.SettingsRow

@Composable
fun ColumnScope.AppSectionContent(
    englishLevel: Int,
    onNavigate: (String) -> Unit,
    microLearningOn: MutableState<Boolean>,
    context: Context,
    showEnglishSheet: MutableState<Boolean>,
    versionName: String,
) {
    GeneralSettings(context, versionName)
    SettingsDivider()
    SettingsRow(
        icon = Icons.Filled.NewReleases,
        iconTint = Color(0xFF2F80ED),
        title = "Aktualności",
        subtitle = "Informacje i aktualizacje",
        onClick = { onNavigate("community") },
    )
    SettingsDivider()
    SettingsRow(
        icon = Icons.Filled.School,
        iconTint = Color(0xFF2F80ED),
        title = "Słówka po angielsku",
        subtitle = if (!microLearningOn.value) "Wyłączone" else when (englishLevel) {
            2 -> "Poziom B2"
            3 -> "Poziom C1"
            else -> "Poziom: Auto"
        },
        trailing = {
            Switch(microLearningOn.value, { on ->
                microLearningOn.value = on
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("micro_learning_on", on).apply()
            })
        },
        onClick = { showEnglishSheet.value = true },
    )
    SettingsDivider()
    Column(Modifier.padding(16.dp)) { AiModelSection(context) }
}
