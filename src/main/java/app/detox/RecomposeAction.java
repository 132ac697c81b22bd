/*
 * Stores a kind, two captured arguments and an int of flags, and on each invoke calls one
 * composable function chosen by kind with the two arguments, the composer passed in and an int
 * derived from the captured flags. Every branch follows the same steps: cast the composer, cast
 * the incoming changed value to Integer, set the low bit of the flags, pass that through P.d_2.Y,
 * call the target and return s4.t_2.a. The captured arguments are typed Object, so each kind
 * relies on the constructor caller having stored the types its branch casts to.
 */
package app.detox;

import announcements.ui.AnnouncementsScreens;

import app.blocker.ui.ApprovalUi;
import app.blocker.ui.FilterState;
import app.blocklist2.AppListKt;
import app.blocklist2.InstalledApp;
import app.category.AppCategory;
import app.focus.HomeScreenKt;
import app.renrerio.ui.IconLabels;
import app.renrerio.ui.InsightScreens;
import app.renrerio.ui.ScreenState;
import app.onboarding.OnboardingScreens;
import app.promise.AiPromiseScreenKt;
import app.ui.icons.IconHelpers;
import app.settings.DetoxSession;
import app.settings.DownloadResult;

import java.util.List;

// Re-invokes a composable with its captured arguments and updated change flags;
// kind picks the composable.
public final class RecomposeAction implements H4.n_2 {
    public final int kind;
    /**
     * Passed to the composable as its second argument in every kind except 4, where it goes first.
     */
    public final Object second;
    public final Object first;
    /**
     * Captured at construction and never changed; invoke derives the outgoing int from this field
     * rather than from the incoming changed value.
     */
    public final int flags;

    /**
     * Fixes kind 4, storing its first parameter in second and its second in first; the kind 4
     * branch then passes second before first, so HomeScreen receives the arguments in the order
     * given to this constructor.
     */
    public RecomposeAction(H4.k_2 second, H4.k_2 first, int flags) {
        this.kind = 4;
        this.second = second;
        this.first = first;
        this.flags = flags;
    }

    /**
     * General form for every other kind; nothing checks that kind matches the types of first and
     * second, and a mismatch only surfaces as a ClassCastException when invoke casts them.
     */
    public RecomposeAction(Object first, int flags, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        P.m_2 composer = (P.m_2) composerObj;
        int changed;
        switch (kind) {
            case 0: {
                // The changed value must be an Integer or the cast throws; its number is read into
                // changed, but the int sent on is built only from the captured flags.
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                // OR with 1 forces the lowest bit on: captured flags 6 become 7, while 7 stays 7,
                // and that result is what P.d_2.Y receives.
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                DetoxScreens.DetoxScreen((DetoxSession) first, (H4.k_2) second, composer, newChanged);
                return s4.t_2.a;
            }
            case 1: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                X.b_2 content = (X.b_2) second;
                InsightScreens.SectionCard((b0.o_2) first, content, composer, newChanged);
                return s4.t_2.a;
            }
            case 2: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                InsightScreens.FilterStatusSection((ScreenState) first, (H4.k_2) second, composer, newChanged);
                return s4.t_2.a;
            }
            case 3: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                IconLabels.IconLabel((o0.f_2) first, (String) second, composer, newChanged);
                return s4.t_2.a;
            }
            case 4: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                HomeScreenKt.HomeScreen((H4.k_2) second, (H4.k_2) first, composer, newChanged);
                return s4.t_2.a;
            }
            case 5: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                HomeScreenKt.BrokenBlockWarning((b0.o_2) first, (H4.a_2) second, composer, newChanged);
                return s4.t_2.a;
            }
            case 6: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                IconHelpers.HowToSection((AppCategory) first, (b0.o_2) second, composer, newChanged);
                return s4.t_2.a;
            }
            case 7: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                IconHelpers.ThemeToggleSection((List) first, (b0.o_2) second, composer, newChanged);
                return s4.t_2.a;
            }
            case 8: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                AppListKt.AppItem((InstalledApp) first, (H4.k_2) second, composer, newChanged);
                return s4.t_2.a;
            }
            case 9: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                OnboardingScreens.OnboardingHeader((String) first, (String) second, composer, newChanged);
                return s4.t_2.a;
            }
            case 10: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                // Kinds 10 and 11 both take an H4.a_2 as first and differ in the expected type of
                // second, H4.p_2 here versus H4.o_2 for the tips variant.
                AnnouncementsScreens.UpdatesScaffold((H4.a_2) first,
                        (H4.p_2) second,
                        composer, newChanged);
                return s4.t_2.a;
            }
            case 11: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                AnnouncementsScreens.TipsScaffold((H4.a_2) first,
                        (H4.o_2) second,
                        composer, newChanged);
                return s4.t_2.a;
            }
            case 12: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                AiPromiseScreenKt.ResultCard((DownloadResult) first,
                        (H4.a_2) second, composer, newChanged);
                return s4.t_2.a;
            }
            // Covers kind 13 and any other unmatched number, so an unexpected kind renders
            // SkipAppsDialog and fails only if first and second are not a FilterState and an
            // H4.a_2.
            default: {
                Integer cToken = (Integer) changedObj;
                changed = cToken.intValue();
                int flags1 = flags | 1;
                int newChanged = P.d_2.Y(flags1);
                ApprovalUi.SkipAppsDialog(
                        (FilterState) first, (H4.a_2) second,
                        composer, newChanged);
                return s4.t_2.a;
            }
        }
    }
}
