/*
 * A composable lambda that renders InsightScreens.LabeledValue from a stored int label, emoji
 * string, style and long value.
 */
package app.renrerio.ui;

import functions.Function2;
import lang.Unit;
import modifier.Modifier2;
import runtime.Composer;
import runtime.Updater;

public final class LabeledPanelContent implements Function2 {
    public final int $label;
    public final String $emoji;
    public final Modifier2 $style;
    public final long $weeksCallable;
    public final int $value;
    public final int $name;

    public LabeledPanelContent(int i5, String str, Modifier2 modifier2, long j3, int i7, int i8) {
        this.$label = i5;
        this.$emoji = str;
        this.$style = modifier2;
        this.$weeksCallable = j3;
        this.$value = i7;
        this.$name = i8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // $value serves as the changed flags, with bit 0 set, and $name is passed unchanged as the
        // trailing int after those flags.
        int iUpdateChangedFlags = Updater.updateChangedFlags(this.$value | 1);
        int i5 = this.$name;
        InsightScreens.LabeledValue(this.$label, this.$emoji, this.$style, this.$weeksCallable, (Composer) obj, iUpdateChangedFlags, i5);
        return Unit.INSTANCE;
    }
}
