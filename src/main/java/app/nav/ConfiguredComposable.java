/*
 * Replays one of two composables from stored arguments. The TabItem constructor sets kind 0, which
 * draws NavBarKt.NavTabItem. The icon constructor sets kind 1, which draws
 * ContentFilterUi2.LabeledInfo. Each constructor fixes kind itself, so the casts in invoke always
 * match the stored types.
 */
package app.nav;

import app.blocker.ui.ContentFilterUi2;

public final class ConfiguredComposable implements H4.n_2 {
    public final int kind;
    public final Object first;
    public final boolean selected;
    /**
     * For kind 0, firstInt is a NavTabItem argument and secondInt supplies the flags. For kind 1
     * the roles swap: firstInt supplies the flags and secondInt is passed last.
     */
    public final int firstInt;
    public final Object second;
    public final Object third;
    public final int secondInt;

    public ConfiguredComposable(TabItem tabItem, boolean selected, int firstInt, b0.o_2 modifier, H4.a_2 onClick, int secondInt) {
        this.kind = 0;
        this.first = tabItem;
        this.selected = selected;
        this.firstInt = firstInt;
        this.second = modifier;
        this.third = onClick;
        this.secondInt = secondInt;
    }

    public ConfiguredComposable(o0.f_2 icon, String label, String value, boolean selected, int firstInt, int secondInt) {
        this.kind = 1;
        this.first = icon;
        this.second = label;
        this.third = value;
        this.selected = selected;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        P.m_2 composer = (P.m_2) obj;
        Integer integer = (Integer) obj2;
        switch (i) {
            case 0:
                {
                    integer.intValue();
                    // With secondInt 0, the value 1 goes into P.d_2.Y.
                    int updateChangedFlags = P.d_2.Y(this.secondInt | 1);
                    NavBarKt.NavTabItem((TabItem) first, this.selected, this.firstInt, (b0.o_2) second, (H4.a_2) third, composer, updateChangedFlags);
                    return s4.t_2.a;
                }
            default:
                {
                    // Kind 1 calls getClass on the integer argument instead of unboxing it. Either
                    // way, a null argument throws NullPointerException before anything is drawn.
                    integer.getClass();
                    int updateChangedFlags = P.d_2.Y(this.firstInt | 1);
                    ContentFilterUi2.LabeledInfo((o0.f_2) first, (String) second, (String) third, this.selected, composer, updateChangedFlags, this.secondInt);
                    return s4.t_2.a;
                }
        }
    }
}
