/*
 * Re-invokes OnboardingScreens.ScrollDemoAnimation with the captured progress and enabled values.
 * The second argument must be a non-null Integer and is then ignored.
 */
package app.renrerio.ui;

public final class ThemedComposable implements H4.n_2 {
    public final float progress;
    public final boolean enabled;
    public final int changed;

    public ThemedComposable(float progress, boolean enabled, int changed) {
        this.progress = progress;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        P.m_2 composer = (P.m_2) p0;
        ((Integer)p1).intValue();
        // changed always gets its low bit set before going through P.d_2.Y, as in the other
        // composable wrappers.
        int newChanged = P.d_2.Y(this.changed | 1);
        OnboardingScreens.ScrollDemoAnimation(this.progress, this.enabled, composer, newChanged);
        return s4.t_2.a;
    }
}
