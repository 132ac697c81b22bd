/*
 * Composable callback with two modes: kind 0 draws LimitDialogs.AppIcon from an i0.g_2, kind 1
 * draws MascotRenderer.renderMeditateBadge with a b0.o_2; both pass the captured float.
 */
package app.renrerio.ui2;

import app.mascot.MascotRenderer;

public final class BoxContent implements H4.n_2 {
    public final int $kind;
    public final float $needsMessage;
    /**
     * Holds the i0.g_2 for kind 0 and the b0.o_2 for kind 1, cast by kind in invoke; $flags goes
     * through P.d_2.Y with the low bit set in both.
     */
    public final Object $onCancel;
    public final int $flags;

    public BoxContent(float f, b0.o_2 modifier, int i) {
        this.$kind = 1;
        this.$needsMessage = f;
        this.$onCancel = modifier;
        this.$flags = i;
    }

    public BoxContent(i0.g_2 icon, float f, int i) {
        this.$kind = 0;
        this.$onCancel = icon;
        this.$needsMessage = f;
        this.$flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                ((Integer) obj2).intValue();
                LimitDialogs.AppIcon((i0.g_2) this.$onCancel, this.$needsMessage, (P.m_2) obj, P.d_2.Y(this.$flags | 1));
                return s4.t_2.a;
            default:
                ((Integer) obj2).intValue();
                MascotRenderer.renderMeditateBadge(this.$needsMessage, (b0.o_2) this.$onCancel, (P.m_2) obj, P.d_2.Y(this.$flags | 1));
                return s4.t_2.a;
        }
    }
}
