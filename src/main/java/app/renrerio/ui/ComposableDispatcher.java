/*
 * A composable lambda that renders one of thirteen screens or prompts by variant, from 0 to 11,
 * plus a default. Most branches pass only the stored flags, with bit 0 set, through
 * Updater.updateChangedFlags. Variants 5 and 10 differ: they read the stored int as a minute count
 * and write a Polish confirmation prompt. They do their own skip check, using the low two bits of
 * the incoming flags and the composer's skipping state.
 */
package app.renrerio.ui;

import announcements.ui.AnnouncementsScreens;
import app.blocker.ui.ContentFilterUi2;
import app.colorfilter.GrayAppScreens;
import app.renrerio.ui3.LimitScreens;
import app.renrerio.ui3.SettingsComposables;
import app.mode.ModeScreens;
import app.symevan.SymeVanScreensKt;
import functions.Function2;
import lang.Unit;
import material.TextKt;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.Updater;
import app.theme.AppTheme;

public final class ComposableDispatcher implements Function2 {
    public final int variant;
    public final int changed;

    /**
     * The first argument is the stored int and the second is the variant.
     */
    public ComposableDispatcher(int i5, int i6) {
        this.variant = i6;
        this.changed = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.variant) {
            case 0:
                InsightScreens.PrivacyNote(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                OnboardingScreens.PrivacyScreen(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 2:
                OnboardingScreens.AiFilterDemoScreen(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 3:
                GrayAppScreens.PermissionBanner(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 4:
                LimitScreens.LimitScreen(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 5:
                // The body is skipped only when the low two bits equal 2 and the composer is
                // skipping. In that case nothing is recomposed and the group is jumped over.
                if ((((Integer) obj2).intValue() & 3) != 2 || !((ComposerImpl) composer).getSkipping()) {
                    int i5 = this.changed;
                    // Here changed is a minute count, not flags. Zero or a negative count picks
                    // the "wyłączyć limit" wording instead of a count-based phrase.
                    TextKt.Text(ai.onnxruntime.a_2.r("Zmienić limit aplikacji — ", i5 <= 0 ? "wyłączyć limit" : ai.onnxruntime.a_2.n(i5, "zwiększyć do ", " min"), "?"), null, AppTheme.colors().primary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                }
                break;
            case 6:
                SettingsComposables.EnglishLevelSection(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 7:
                ModeScreens.ModeScreen(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 8:
                SymeVanScreensKt.DailyLimitContent(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 9:
                SymeVanScreensKt.ConnectBilling(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 10:
                if ((((Integer) obj2).intValue() & 3) != 2 || !((ComposerImpl) composer).getSkipping()) {
                    int i6 = this.changed;
                    // Same pattern as variant 5, but a count of zero or below shows "brak limitu"
                    // in the prompt.
                    TextKt.Text(ai.onnxruntime.a_2.r("Zwiekszyc limit do ", i6 <= 0 ? "brak limitu" : com.google.android.gms.internal.mlkit_vision_text_common.a_2.l(i6, " min"), "?"), null, AppTheme.colors().primary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                }
                break;
            case 11:
                AnnouncementsScreens.AnnouncementsScreen(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            // Covers variant 12 and any value not listed.
            default:
                ContentFilterUi2.ContentFilterHost(composer, Updater.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
