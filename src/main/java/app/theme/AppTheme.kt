/*
 * The app's theme: one set of colour tokens, light and dark, picked from the shared ThemeState
 * (the user's choice) or forceDark (screens that are always dark). colors() is a plain function
 * so Java callers can use it too; it reads Compose state, so composables recompose on a switch.
 */
package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.lang.Translations
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import app.ui.ThemeState

object AppTheme {
    /** While true every screen uses the dark tokens, whatever the user chose. */
    @JvmField
    val forceDark: MutableState<Boolean> = mutableStateOf(false)

    private val dark = ColorTokens(true)
    private val light = ColorTokens(false)

    fun isDark(): Boolean = forceDark.value || ThemeState.themeIsDark.value

    @JvmStatic
    fun colors(): ColorTokens = if (isDark()) dark else light

    val colors: ColorTokens get() = colors()
    val current: ColorTokens get() = colors()

    @JvmStatic
    fun colorTokens(): ColorTokens = colors()

    @Composable
    operator fun invoke(content: @Composable () -> Unit) = AppMaterialTheme(content)
}

fun appColors(): ColorTokens = AppTheme.colors()

val appColors: ColorTokens get() = AppTheme.colors()

/** MaterialTheme whose colour scheme is taken from the app's tokens. */
@Composable
fun AppMaterialTheme(content: @Composable () -> Unit) {
    // The stored theme and language choices are read back once, when the app's root is first shown.
    val context = LocalContext.current
    remember {
        ThemeState.load(context)
        val lang = context.getSharedPreferences("renrerio_lang", android.content.Context.MODE_PRIVATE).getString("lang", null)
        if (lang != null) Translations.loadLanguage(context, lang == "en")
    }
    val c = AppTheme.colors()
    val scheme = if (AppTheme.isDark()) {
        darkColorScheme(primary = c.primary, onPrimary = c.onPrimary, secondary = c.secondary, background = c.background,
            onBackground = c.onBackground, surface = c.surface, onSurface = c.onSurface, surfaceVariant = c.surfaceVariant,
            onSurfaceVariant = c.onSurfaceVariant, error = c.error, outline = c.outline)
    } else {
        lightColorScheme(primary = c.primary, onPrimary = c.onPrimary, secondary = c.secondary, background = c.background,
            onBackground = c.onBackground, surface = c.surface, onSurface = c.onSurface, surfaceVariant = c.surfaceVariant,
            onSurfaceVariant = c.onSurfaceVariant, error = c.error, outline = c.outline)
    }
    MaterialTheme(colorScheme = scheme, content = content)
}

/** Every colour slot the screens read, for the dark (true) or light (false) theme. */
class ColorTokens(val isDark: Boolean) {
    private fun pick(dark: Long, light: Long) = Color(if (isDark) dark else light)

    // Base palette
    val background = pick(0xFF120C2E, 0xFFF7F5FF)
    val bg2 = pick(0xFF1A1340, 0xFFEFEBFF)
    val backdrop = pick(0xFF0B0720, 0xFFE9E4FF)
    val surface = pick(0xFF1E1748, 0xFFFFFFFF)
    val surfaceVariant = pick(0xFF2B1F63, 0xFFEDE8FF)
    val surfaceMuted = pick(0xFF181236, 0xFFF2EFFA)
    val surfaceSelected = pick(0xFF35287A, 0xFFE2DAFF)
    val card = surface
    val cardBackground = surface
    val dialogBackground = pick(0xFF1E1748, 0xFFFFFFFF)
    val iconBackground = pick(0xFF2B1F63, 0xFFEDE8FF)

    // Accent
    val accent = pick(0xFF8A5CFF, 0xFF5B3FD0)
    val accentColor = accent
    val accentLight = pick(0xFFC9B8FF, 0xFF7C5CFF)
    val accentSoft = pick(0x338A5CFF, 0x225B3FD0)
    val accentText = pick(0xFFC9B8FF, 0xFF5B3FD0)
    val iconAccent = accent
    val primary = accent
    val primaryContainer = pick(0xFF2B1F63, 0xFFE2DAFF)
    val secondary = pick(0xFF4C7DFF, 0xFF3F51B5)
    val secondaryColor = secondary
    val tertiary = pick(0xFF9B7BFF, 0xFF8A5CFF)
    val onAccent = Color.White
    val onPrimary = Color.White
    val buttonText = Color.White
    val buttonBackground = accent
    val selected = accent
    val selectedAlt = secondary
    val glow = pick(0x668A5CFF, 0x445B3FD0)
    val pointer = pick(0xFFFFFFFF, 0xFF111111)
    val gradientStart = pick(0xFF8A5CFF, 0xFF7C5CFF)
    val gradientMiddle = pick(0xFF5B5BD6, 0xFF5B5BD6)
    val gradientEnd = pick(0xFF4C7DFF, 0xFF4C7DFF)

    // Text
    val textPrimary = pick(0xFFF4F1FF, 0xFF17122E)
    val text = textPrimary
    val onBackground = textPrimary
    val onSurface = textPrimary
    val titleText = textPrimary
    val bodyText = textPrimary
    val textSecondary = pick(0xFFB9B2D9, 0xFF4A4466)
    val textSec = textSecondary
    val secondaryText = textSecondary
    val onSurfaceVariant = textSecondary
    val textMuted = pick(0xFF8C84AF, 0xFF6D6790)
    val muted = textMuted
    val textTertiary = pick(0xFF6D7B91, 0xFF8E89A8)
    val textHint = pick(0xFF6F6894, 0xFF9A95B5)
    val hintText = textHint
    val placeholder = textHint
    val subtle = pick(0xFF5A5380, 0xFFB3AECB)
    val disabledContent = pick(0xFF5A5380, 0xFFB3AECB)
    val inactive = pick(0xFF4A4370, 0xFFC7C2DB)
    val neutral = pick(0xFF8C84AF, 0xFF6D6790)
    val icon = textSecondary
    val void_ = pick(0xFF120C2E, 0xFFFFFFFF)

    // Lines and tracks
    val border = pick(0xFF33295F, 0xFFDDD6F3)
    val cardBorder = border
    val borderSelected = accent
    val outline = pick(0xFF3E3470, 0xFFCFC7EA)
    val stroke = outline
    val divider = pick(0xFF2A2252, 0xFFE6E1F5)
    val track = pick(0xFF2B1F63, 0xFFE2DAFF)
    val thumb = Color.White
    val highlight = pick(0xFFF5B82E, 0xFFE9963A)

    // States
    val success = pick(0xFF34C374, 0xFF2FBF71)
    val greenOk = success
    val warning = pick(0xFFF5B82E, 0xFFE9963A)
    val caution = pick(0xFFFF8A3D, 0xFFFF8A00)
    val danger = pick(0xFFFF5A4F, 0xFFE0362C)
    val error = danger
    val important = danger
    val info = secondary
    val infoTint = secondary
    val tip = highlight
    val update = success
    val default = textSecondary

    // Brand colours of share targets
    val whatsAppAccent = Color(0xFF25D366)
    val smsTint = pick(0xFF4C7DFF, 0xFF3F51B5)
    val smsText = pick(0xFF8FA3FF, 0xFF3F51B5)
}

/** The same tokens under the names some screens use. */
object AppColors {
    @JvmStatic
    fun current(): ColorTokens = AppTheme.colors()
}

object AppPalette {
    @JvmStatic
    fun current(): ColorTokens = AppTheme.colors()
    @JvmStatic
    fun colors(): ColorTokens = AppTheme.colors()
}

fun currentColors(): ColorTokens = AppTheme.colors()

/** Headings and big numbers. No font file ships with the app, so it is the platform sans-serif. */
@JvmField
val DisplayFontFamily: FontFamily = FontFamily.SansSerif

val appPalette: ColorTokens get() = AppTheme.colors()

/** True while a screen that must stay on top (the reset gate) is shown. */
object ScreenGate {
    @JvmField
    val active: MutableState<Boolean> = mutableStateOf(false)
}
