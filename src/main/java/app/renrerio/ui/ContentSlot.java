/*
 * A composable lambda that renders InsightScreens.BadgesSection from three stored ints.
 */
package app.renrerio.ui;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ContentSlot implements Function2 {
    public final int $data;
    public final int $badges;
    public final int $streakDays;

    public ContentSlot(int i5, int i6, int i7) {
        this.$data = i5;
        this.$badges = i6;
        this.$streakDays = i7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // $streakDays is used as the changed flags, with bit 0 set, while $data and $badges become
        // the section's two value arguments.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$streakDays | 1);
        InsightScreens.INSTANCE.BadgesSection(this.$data, this.$badges, (Composer) obj, iUpdateChangedFlags);
        return Unit.INSTANCE;
    }
}
