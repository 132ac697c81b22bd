/*
 * Shifts every requested font weight by one fixed amount before resolution. Equality and hash
 * depend only on that amount, so two interceptors with the same adjustment count as the same key.
 */
package app.font;

import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.PlatformResolveInterceptor;

public final class FontWeightInterceptor implements PlatformResolveInterceptor {
    public final int weightAdjustment;

    public FontWeightInterceptor(int weightAdjustment) {
        this.weightAdjustment = weightAdjustment;
    }

    @Override
    public final FontWeight interceptFontWeight(FontWeight fontWeight) {
        int i = this.weightAdjustment;
        // Zero and Integer.MAX_VALUE both mean no shift, and the same FontWeight object comes
        // back; otherwise, for example, weight 400 with adjustment 300 yields a new FontWeight of
        // 700.
        if (i == 0 || i == Integer.MAX_VALUE) {
            return fontWeight;
        }
        // Shifted weight is kept within 1..1000
        return new FontWeight(kotlin.ranges.RangesKt.coerceIn(fontWeight.getWeight() + i, 1, 1000));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FontWeightInterceptor)) {
            return false;
        }
        return this.weightAdjustment == ((FontWeightInterceptor) obj).weightAdjustment;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.weightAdjustment);
    }

    @Override
    public final String toString() {
        return new StringBuilder("AndroidFontResolveInterceptor(fontWeightAdjustment=").append(this.weightAdjustment).append(')').toString();
    }
}
