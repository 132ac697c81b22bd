/*
 * A composable body that writes a summary of how often the filter reacted. When there were breaks,
 * it adds a spacer and a breaks line below it, with a suffix for filter mistakes. Each phrase is
 * given in both Polish and English to InsightScreens.localize.
 */
package app.renrerio.ui;

import foundation.SpacerKt;
import functions.Function2;
import lang.Unit;
import material.TextKt;
import modifier.ModifierCompanion;
import runtime.Composer;
import runtime.ComposerImpl;
import text.TextUnits;
import theme.AppTheme;

public final class FilterReactionBlock implements Function2 {
    public final int $reactions;
    public final int $withheld;
    public final int $breaks;
    public final int $filterMistakes;

    public FilterReactionBlock(int i5, int i6, int i7, int i8) {
        this.$reactions = i5;
        this.$withheld = i6;
        this.$breaks = i7;
        this.$filterMistakes = i8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String strLocalize;
        String str;
        // Rendering is skipped only when the low two bits of the incoming flags equal 2 and the
        // composer reports it is skipping. Otherwise the text is built fresh.
        if ((((Integer) obj2).intValue() & 3) != 2 || !((ComposerImpl) obj).getSkipping()) {
            int i5 = this.$reactions;
            // Zero reactions takes a fixed message, which also keeps the percentage below from
            // dividing by zero.
            if (i5 == 0) {
                strLocalize = InsightScreens.localize("Filtr nie musiał tu reagować. Super!", "The filter did not have to react here. Great!");
            } else {
                String str3 = InsightScreens.localize("Filtr zareagował ", "The filter reacted ");
                String strFormatTimes = InsightScreens.formatTimes(i5);
                String str4 = InsightScreens.localize("sam przewinąłeś ", "you scrolled on ");
                int i6 = this.$withheld;
                // The percentage is worked in float and rounded. For example, with 8 reactions and
                // 2 withheld, 200 / 8 = 25.0 gives "(25%)". Nothing caps it, so withheld greater
                // than reactions gives more than 100%.
                strLocalize = str3 + strFormatTimes + ", " + str4 + InsightScreens.formatTimes(i6) + " (" + Math.round((i6 * 100.0f) / i5) + "%).";
            }
            TextKt.Text(strLocalize, null, AppTheme.colors().primary, TextUnits.sp(15), null, null, null, 0L, null, null, TextUnits.sp(21), 0, false, 0, 0, null, null, (Composer) obj, 3072, 6, 130034);
            int i7 = this.$breaks;
            if (i7 > 0) {
                ComposerImpl composerImpl = (ComposerImpl) obj;
                // The two branches open replace groups with different keys, so the composer keeps
                // their contents apart when the breaks count crosses zero.
                composerImpl.startReplaceGroup(417499965);
                SpacerKt.Spacer(composerImpl, androidx.compose.foundation.layout.c_2.f(ModifierCompanion.INSTANCE, 6));
                String str5 = InsightScreens.localize("Przerwy: ", "Breaks: ") + i7;
                int i8 = this.$filterMistakes;
                if (i8 > 0) {
                    str = InsightScreens.localize(ai.onnxruntime.a_2.n(i8, " (w tym pomyłki filtra: ", ")"), " (including filter mistakes: " + i8 + ")");
                } else {
                    // With no filter mistakes the breaks line has no suffix at all.
                    str = "";
                }
                TextKt.Text(str5 + str, null, AppTheme.colors().secondary, TextUnits.sp(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131058);
                composerImpl.endReplaceGroup(false);
            } else {
                ComposerImpl composerImpl2 = (ComposerImpl) obj;
                // Opens and closes an empty group, so the no-breaks branch still takes a group of
                // its own.
                composerImpl2.startReplaceGroup(417869950);
                composerImpl2.endReplaceGroup(false);
            }
        } else {
            ((ComposerImpl) obj).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
