/*
 * A composable lambda that renders InsightScreens.WeekStrip from a stored list, style and float.
 */
package app.renrerio.ui;

import functions.Function2;
import java.util.List;
import lang.Unit;
import modifier.Modifier2;
import runtime.Composer;
import runtime.Updater;

public final class ListPanelContent implements Function2 {
    public final List $items;
    public final Modifier2 $style;
    public final float $picker;
    public final int $weeks;
    public final int $weeklyCard;

    public ListPanelContent(List list, Modifier2 modifier2, float f3, int i5, int i6) {
        this.$items = list;
        this.$style = modifier2;
        this.$picker = f3;
        this.$weeks = i5;
        this.$weeklyCard = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // $weeks serves as the changed flags, with bit 0 set, and $weeklyCard is passed unchanged
        // as the int argument that follows them.
        int iUpdateChangedFlags = Updater.updateChangedFlags(this.$weeks | 1);
        float f3 = this.$picker;
        int i5 = this.$weeklyCard;
        InsightScreens.WeekStrip(this.$items, this.$style, f3, (Composer) obj, iUpdateChangedFlags, i5);
        return Unit.INSTANCE;
    }
}
