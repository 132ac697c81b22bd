/*
 * Stores every argument of one NavigationBar call and repeats that call when invoked with a
 * composer, so the bar can be drawn again with the same inputs. The integer argument of invoke is
 * only unboxed. The flags passed on come from the stored changed value with its lowest bit set,
 * through P.d_2.Y.
 */
package app.nav;

public final class ComposableHost implements H4.n_2 {
    public final int selectedTab;
    public final int stateValue;
    public final boolean enabled;
    public final H4.a_2 primaryAction;
    public final H4.a_2 settingsAction;
    public final H4.k_2 onTabSelected;
    public final int changed;

    public ComposableHost(int selectedTab, int stateValue, boolean enabled, H4.a_2 primaryAction, H4.a_2 settingsAction, H4.k_2 onTabSelected, int changed) {
        this.selectedTab = selectedTab;
        this.stateValue = stateValue;
        this.enabled = enabled;
        this.primaryAction = primaryAction;
        this.settingsAction = settingsAction;
        this.onTabSelected = onTabSelected;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        P.m_2 composer = (P.m_2) obj;
        ((Integer) obj2).intValue();
        // With changed 6, the value 7 goes into P.d_2.Y.
        int i = P.d_2.Y(this.changed | 1);
        int tab = this.selectedTab;
        int value = this.stateValue;
        boolean z = this.enabled;
        H4.a_2 function0 = this.primaryAction;
        H4.a_2 function02 = this.settingsAction;
        // The argument order differs from the field order: stateValue goes sixth, after both
        // actions.
        NavBarKt.NavigationBar(tab, this.onTabSelected, z, function0, function02, value, composer, i);
        return s4.t_2.a;
    }
}
