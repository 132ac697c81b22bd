/* The home screen's colours and night mode: the app theme's tokens. */
package app.focus.theme

import app.theme.AppTheme
import app.theme.ColorTokens

fun palette(): ColorTokens = AppTheme.colors()

fun isNightMode(): Boolean = AppTheme.isDark()
