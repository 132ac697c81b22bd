package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.lang.Translations
import app.promise.ComposeComponents
import app.theme.AppTheme

/** A settings row: icon, title, subtitle, an optional status badge and a chevron (or a trailing control). */
@Composable
fun SettingsRow(
    icon: ImageVector, iconTint: Color, title: String, subtitle: String? = null,
    modifier: Modifier = Modifier, badge: String? = null, badgeColor: Color = iconTint,
    trailing: (@Composable () -> Unit)? = null, onClick: () -> Unit = {},
) = ComposeComponents.ClickableRow(icon, iconTint, Translations.translate(title), subtitle?.let { Translations.translate(it) },
    modifier, badge?.let { Translations.translate(it) }, badgeColor, trailing, onClick = onClick)

/** The partner row of the settings lists. */
@Composable
fun SettingsRow(title: String, subtitle: String?, onClick: () -> Unit) =
    SettingsRow(Icons.Filled.People, AppTheme.colors().accent, title, subtitle, onClick = onClick)
