/*
 * The shared UI kit: text that goes through the translation table, buttons, cards, pills,
 * headers, scaffolds and dialogs, all coloured from AppTheme. Rows and card layouts that already
 * exist in app.promise are reused from there.
 */
package app.ui

import android.app.Activity
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.view.WindowCompat
import app.lang.Translations
import app.promise.ChunkyButtonContent
import app.promise.ComposeComponents.NavigationHeader
import app.theme.AppTheme
import androidx.compose.material3.Text as MaterialText

/** Material Text whose string is first passed through the translation table. */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors().textPrimary,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = TextStyle.Default,
) {
    MaterialText(Translations.translate(text), modifier, color, fontSize, null, fontWeight, fontFamily, letterSpacing,
        null, textAlign, lineHeight, overflow, true, maxLines, 1, null, style)
}

/** Full-width accent button; while [loading] it shows a spinner and ignores taps. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector? = null,
) {
    val c = AppTheme.colors()
    val active = enabled && !loading
    Row(
        modifier.fillMaxWidth().height(56.dp).clip(RoundedCornerShape(18.dp))
            .background(if (enabled) c.accent else c.subtle)
            .pressable(enabled = active, onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ChunkyButtonContent(if (enabled) c.onAccent else c.disabledContent, loading, icon, Translations.translate(text), 22.dp, 2.dp)
    }
}

/** Padded card column on the theme's surface. */
@Composable
fun AppCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier.fillMaxWidth().surfaceCard(cornerRadius = 24.dp).padding(20.dp), content = content)
}

@Composable
fun FGCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) = AppCard(modifier, content)

@Composable
fun SectionCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) = AppCard(modifier, content)

/** A card over a translucent surface with a light outline. */
@Composable
fun GlassCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val c = AppTheme.colors()
    Column(modifier.fillMaxWidth().surfaceCard(c.surface.copy(alpha = 0.7f), c.border.copy(alpha = 0.6f), 24.dp), content = content)
}

/** A card washed with [color] (10%) and outlined with it. */
@Composable
fun TintedCard(modifier: Modifier = Modifier, color: Color = AppTheme.colors().accent, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier.fillMaxWidth().surfaceCard(color.copy(alpha = 0.1f), color, 20.dp).padding(16.dp), content = content)
}

/** Icon, title and detail on a card tinted with [color]. */
@Composable
fun StatusCard(icon: ImageVector, color: Color, title: String, detail: String, modifier: Modifier = Modifier) {
    val c = AppTheme.colors()
    Row(modifier.fillMaxWidth().surfaceCard(color.copy(alpha = 0.08f), color.copy(alpha = 0.3f), 20.dp).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically) {
        IconBadge(icon, color, 40)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(title, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(detail, color = c.textSecondary, fontSize = 13.sp, lineHeight = 18.sp)
        }
    }
}

/** Small rounded label in [color] over a soft fill of it. */
@Composable
fun StatusPill(text: String, color: Color) = StatusChip(text, color, color.copy(alpha = 0.12f))

@Composable
fun StatusChip(text: String, color: Color, background: Color) {
    Box(Modifier.clip(RoundedCornerShape(50)).background(background).padding(horizontal = 10.dp, vertical = 4.dp)) {
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

/** Short texts for a status pill. */
object StatusLabels {
    fun compact(status: String): String = Translations.translate(status)
}

/** An icon in a circle softly filled with its tint; [size] in dp. */
@Composable
fun IconBadge(icon: ImageVector, color: Color, size: Int) {
    Box(Modifier.size(size.dp).clip(CircleShape).background(color.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
        Icon(icon, null, Modifier.size((size * 0.5f).dp), color)
    }
}

@Composable
fun TintedIcon(icon: ImageVector, color: Color, size: Int) = IconBadge(icon, color, size)

/** A letter in a soft circle of the accent colour. */
@Composable
fun LetterAvatar(char: Char, size: Dp = 40.dp, color: Color = AppTheme.colors().accent) = app.promise.LetterBadge(char, color, size)

/** A number that counts to its new value. */
@Composable
fun AnimatedNumber(value: Int, style: TextStyle, modifier: Modifier = Modifier, suffix: String = "") {
    val shown by animateIntAsState(value, tween(600), label = "number")
    MaterialText(shown.toString() + suffix, modifier, style = style)
}

@Composable
fun CountText(value: Int, style: TextStyle, modifier: Modifier = Modifier) = AnimatedNumber(value, style, modifier)

/** Search box bound to [query]. */
@Composable
fun AppSearchField(query: MutableState<String>, modifier: Modifier = Modifier) {
    val c = AppTheme.colors()
    OutlinedTextField(
        query.value, { query.value = it }, modifier.fillMaxWidth(),
        placeholder = { Text("Szukaj aplikacji", color = c.hintText) },
        leadingIcon = { Icon(Icons.Filled.Search, null, tint = c.textMuted) },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = c.textPrimary, unfocusedTextColor = c.textPrimary,
            focusedBorderColor = c.accent, unfocusedBorderColor = c.border,
            focusedContainerColor = c.surface, unfocusedContainerColor = c.surface,
        ),
    )
}

@Composable
fun Divider(modifier: Modifier = Modifier, color: Color = AppTheme.colors().divider) = HorizontalDivider(modifier, 1.dp, color)

/** Title bar with a back button. */
@Composable
fun ScreenHeader(title: String, onBack: (() -> Unit)?, subtitle: String? = null) =
    NavigationHeader(Translations.translate(title), subtitle?.let { Translations.translate(it) }, onBack)

/** A full screen list: the header first, then the items the caller adds. */
@Composable
fun ScreenScaffold(title: String, onBack: (() -> Unit)? = null, subtitle: String? = null, content: LazyListScope.() -> Unit) {
    LazyColumn(
        Modifier.fillMaxSize().background(screenBackground()),
        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { ScreenHeader(title, onBack, subtitle) }
        content()
    }
}

/** The screens' background box. */
@Composable
fun ScreenContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.fillMaxSize().background(screenBackground())) { content() }
}

/** A dialog that may fill the screen; the content draws its own surface. */
@Composable
fun FullscreenDialog(onDismiss: () -> Unit, properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false), content: @Composable () -> Unit) =
    Dialog(onDismiss, properties, content)

/** Status and navigation bar icons follow the theme (dark icons on the light theme). */
object ScreenSetup {
    @Composable
    fun Apply() {
        val view = LocalView.current
        val dark = AppTheme.isDark()
        val background = AppTheme.colors().background
        if (!view.isInEditMode) SideEffect {
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            @Suppress("DEPRECATION")
            window.statusBarColor = background.toArgb()
            val controller = WindowCompat.getInsetsController(window, view)
            controller.isAppearanceLightStatusBars = !dark
            controller.isAppearanceLightNavigationBars = !dark
        }
    }
}

/** A short haptic tick for taps handled outside Compose. */
object ViewHelpers {
    @JvmStatic
    fun feedback(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}

