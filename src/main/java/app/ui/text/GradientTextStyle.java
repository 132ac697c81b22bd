/*
 * Implements a character span that, each time the text paint is prepared, passes alpha to j_2.b
 * and installs the Shader held in the shader field. Because it implements UpdateAppearance, the
 * platform treats it as changing only how text is drawn, not its layout.
 */
package app.ui.text;

import A0.I;

import P.D_2;
import P.d_2;
import P.i0_2;

import R0.j_2;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import h0.f_2;

import i0.T_2;

public final class GradientTextStyle extends CharacterStyle implements UpdateAppearance {
    // 9205357640488583168L packs a size whose width and height are both NaN
    public final i0_2 offsetState = d_2.M(new f_2(9205357640488583168L), P.T_2.f);
    public final T_2 colors;
    public final float alpha;
    public final D_2 shader = d_2.D(new I(this, 29));

    public GradientTextStyle(T_2 colors, float alpha) {
        this.colors = colors;
        this.alpha = alpha;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Alpha is applied before the shader is set, and shader.getValue() is read again on every
        // draw update.
        j_2.b(textPaint, this.alpha);
        textPaint.setShader((Shader) this.shader.getValue());
    }
}
