/*
 * Builds the app's badge, chip, button, card, divider and tag composables from theme colours read
 * through AppTheme.colors() on each composition. ChipButton and SelectableChip follow one pattern:
 * from `enabled` they derive a fill brush, a border brush and a content colour, then pass
 * everything to AppButton. AppButton's `enabled` receives `enabled && !selected`, so a selected
 * chip keeps its active look but ignores taps. ChipButton picks its text colour from the fill's
 * luminance, while SelectableChip uses fixed theme colours and varies only the glow. The gradient
 * helpers at the end build two-stop brushes, and SelectableChip uses one of them to recognise its
 * default.
 */
@file:JvmName("ChipsKt")

package app.promise

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.ui.cardBackground
import app.ui.pressable

// Evaluated once when this file's class is initialised.
private val defaultGradient = primaryGradient()

// Small letter badge. `char` is uppercased. `color` tints the glyph + a soft
// same-hue background.
@Composable
fun LetterBadge(char: Char, color: Color = AppTheme.colors().accent, size: Dp) {
    // String.uppercase() is used instead of the Char version, so a letter whose uppercase form is
    // longer stays whole, for example 'ß' becomes "SS".
    val letter = char.toString().uppercase()
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.1f)),
        contentAlignment = Alignment.Center
    ) {
        // Font size scales with the badge, so a 40.dp badge gets 0.38 × 40 = 15.2 sp text.
        Text(
            text = letter,
            color = color,
            fontSize = (0.38f * size.value).sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

// Full-width button filled with `color` while enabled; the content colour is picked
// for contrast against it. `selected` keeps the look but makes the button unclickable.
@Composable
fun ChipButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    icon: ImageVector? = null,
    color: Color = AppTheme.colors().primary,
) {
    // Disabled and selected both block clicks, but only `enabled` drives the colours below.
    val clickable = enabled && !selected
    val background = if (enabled) color else AppTheme.colors().subtle
    // Dark text on light fills, light text on dark fills
    val contentColor = if (enabled) {
        // Yellow, with luminance about 0.93, gets near-black 0xFF111111. Pure blue, about 0.07,
        // takes the other branch, and so does a fill of exactly 0.5.
        if (color.luminance() > 0.5f) Color(0xFF111111) else Color.White
    } else {
        // A disabled button ignores `color` for its text and icon.
        AppTheme.colors().disabledContent
    }

    // Arguments are positional: click handler, modifier, fill brush, border brush. For the enabled
    // border, a colour of (1.0, 0.5, 0.0) becomes (0.6, 0.3, 0.0) and keeps its alpha.
    AppButton(
        onClick,
        modifier.fillMaxWidth().height(58.dp),
        SolidColor(background),
        SolidColor(
            if (enabled) {
                // Same colour darkened to 60 % for the border
                Color(
                    color.red * 0.6f,
                    color.green * 0.6f,
                    color.blue * 0.6f,
                    color.alpha,
                    ColorSpaces.Srgb
                )
            } else {
                AppTheme.colors().border
            }
        ),
        enabled = clickable,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
        ) {
            // The icon and its 8.dp gap appear together, so a text-only button has no leading
            // space.
            if (icon != null) {
                // A null contentDescription marks the icon as decorative, and the label carries
                // the meaning.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = contentColor
                )
                Spacer(
                    modifier = Modifier.width(8.dp)
                )
            }
            // A single line keeps long labels inside the fixed 58.dp height.
            Text(
                text = text,
                color = contentColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}

// Full-width card column with padded content
@Composable
fun LabeledRow(
    modifier: Modifier = Modifier,
    background: Color = AppTheme.colors().surface,
    borderColor: Color = Color.Transparent,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier comes first, and padding comes after cardBackground, so the 20.dp
    // inset lies inside the card.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .cardBackground(background, borderColor, 24.dp)
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Children run in ColumnScope, so they can use Column-only modifiers.
        content()
    }
}

@Composable
fun Divider(modifier: Modifier = Modifier) {
    // Passes the caller's modifier, 1.dp and the theme's subtle colour, the same colour that fills
    // disabled buttons.
    HorizontalDivider(modifier, 1.dp, AppTheme.colors().subtle)
}

@Composable
fun SelectableChip(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    icon: ImageVector? = null,
    gradient: Brush = primaryGradient(),
) {
    val clickable = enabled && !selected
    // Unlike ChipButton, the content colour does not depend on how bright the gradient is.
    val contentColor = if (enabled) AppTheme.colors().onPrimary else AppTheme.colors().disabledContent

    // When disabled, the gradient is replaced by solid subtle and border colours.
    AppButton(
        onClick,
        modifier.fillMaxWidth().height(58.dp),
        if (enabled) gradient else SolidColor(AppTheme.colors().subtle),
        if (enabled) gradient else SolidColor(AppTheme.colors().border),
        // The default gradient glows stronger than custom ones
        glowAlpha = if (enabled) {
            // The gradient is compared with a newly built primaryGradient(). The default argument
            // and any equal brush glow at 0.6, anything else at 0.24, and a disabled chip never
            // glows.
            if (gradient == primaryGradient()) 0.6f else 0.24f
        } else {
            0.0f
        },
        enabled = clickable,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
        ) {
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = contentColor
                )
                Spacer(
                    modifier = Modifier.width(8.dp)
                )
            }
            Text(
                text = text,
                color = contentColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}

@Composable
fun IconTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
) {
    // Height is set after cardBackground and pressable, and horizontal padding comes last, so the
    // 16.dp inset sits inside the 52.dp pill.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .cardBackground(AppTheme.colors().surface, AppTheme.colors().border, 26.dp)
            .pressable(onClick = onClick)
            .height(52.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is smaller here (16.dp) and tinted with accent instead of the text colour.
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = AppTheme.colors().accent
            )
            Spacer(
                modifier = Modifier.width(8.dp)
            )
        }
        Text(
            text = text,
            color = AppTheme.colors().textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun TagLabel(text: String, color: Color, textColor: Color) {
    // The Surface is filled with `color`, and the glyphs are drawn with `textColor`.
    Surface(
        shape = RoundedCornerShape(8),
        color = color
    ) {
        Text(text = text, color = textColor, fontSize = 8.sp)
    }
}

// Two-stop gradients of a single theme colour
fun primaryGradient() = Brush.horizontalGradient(listOf(AppTheme.colors().primary, AppTheme.colors().primary))
/**
 * Both stops hold the same theme colour, so each brush paints one flat colour.
 */
fun secondaryGradient() = Brush.verticalGradient(listOf(AppTheme.colors().secondary, AppTheme.colors().secondary))
