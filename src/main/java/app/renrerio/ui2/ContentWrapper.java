/*
 * Composable callback that forwards its captured arguments to StatsScreenKt.dayBar with the
 * composer it receives; the second argument is only unboxed, and modifierFlags goes through
 * P.d_2.Y with its lowest bit set.
 */
package app.renrerio.ui2;

import app.settings.BarData;

public final class ContentWrapper implements H4.n_2 {
    public final BarData state;
    public final float width;
    public final boolean enabled;
    public final int flags;
    public final H4.a_2 onClick;
    public final int modifierFlags;

    public ContentWrapper(BarData barData, float f, boolean z, int i, H4.a_2 function0, int i2) {
        this.state = barData;
        this.width = f;
        this.enabled = z;
        this.flags = i;
        this.onClick = function0;
        this.modifierFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        StatsScreenKt.dayBar(this.state, this.width, this.enabled, this.flags, this.onClick, (P.m_2) obj, P.d_2.Y(this.modifierFlags | 1));
        return s4.t_2.a;
    }
}
