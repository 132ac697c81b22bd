/*
 * Contract for producing a Typeface for a system family or for the default family, from a weight
 * and an int style.
 */
package app.font;

import android.graphics.Typeface;

import androidx.compose.ui.text.font.FontWeight;

public interface TypefaceLoader {
    Typeface load(SystemFontFamily systemFontFamily, FontWeight fontWeight, int style);

    Typeface loadDefault(FontWeight fontWeight, int style);
}
