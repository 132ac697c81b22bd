/*
 * Renders one of five fixed pieces of UI content, chosen by the class id given at construction.
 * Ids 0 to 3 each pass a fixed label to n2.G_2.g. Ids 0 and 2 use buttonText with O0.A_2.o, and
 * ids 1 and 3 use mutedText without it. Any other id passes n2.G_2.x() to l0_2.a in mutedText.
 * Every case shares the same guard on the changed argument and returns s4.t_2.a.
 */
package app.blocker.ui;

import M.l0_2;

import app.theme.AppTheme;

public final class AppActionContent implements H4.n_2 {
    /**
     * Selects the switch case; any value outside 0 to 3 falls to the default branch.
     */
    public final int $r8$classId;

    public AppActionContent(int i) {
        this.$r8$classId = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch ($r8$classId) {
            case 0:
                P.m_2 composer = (P.m_2) composerArg;
                // Content is emitted unless the low two bits of changed equal 2 and composer.B()
                // is true; in that case only O() is called. Example: changed 6 gives 6 & 3 = 2, so
                // B() decides, while changed 0 always emits.
                if ((((Integer) changedArg).intValue() & 3) != 2 || !((P.q_2) composer).B()) {
                    n2.G_2.g("Popro\u015b partnera o zgod\u0119", null, AppTheme.colors().buttonText, 0L, null, O0.A_2.o, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131034);
                } else {
                    P.q_2 composerImpl = (P.q_2) composer;
                    composerImpl.O();
                }
                return s4.t_2.a;
            case 1:
                P.m_2 composer2 = (P.m_2) composerArg;
                if ((((Integer) changedArg).intValue() & 3) != 2 || !((P.q_2) composer2).B()) {
                    n2.G_2.g("Napisz, dlaczego o to prosisz\u2026", null, AppTheme.colors().mutedText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 6, 0, 131066);
                } else {
                    P.q_2 composerImpl2 = (P.q_2) composer2;
                    composerImpl2.O();
                }
                return s4.t_2.a;
            case 2:
                P.m_2 composer3 = (P.m_2) composerArg;
                if ((((Integer) changedArg).intValue() & 3) != 2 || !((P.q_2) composer3).B()) {
                    n2.G_2.g("Dodaj aplikacj\u0119", null, AppTheme.colors().buttonText, 0L, null, O0.A_2.o, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 196614, 0, 131034);
                } else {
                    P.q_2 composerImpl3 = (P.q_2) composer3;
                    composerImpl3.O();
                }
                return s4.t_2.a;
            case 3:
                P.m_2 composer4 = (P.m_2) composerArg;
                if ((((Integer) changedArg).intValue() & 3) != 2 || !((P.q_2) composer4).B()) {
                    n2.G_2.g("Szukaj apki", null, AppTheme.colors().mutedText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 6, 0, 131066);
                } else {
                    P.q_2 composerImpl4 = (P.q_2) composer4;
                    composerImpl4.O();
                }
                return s4.t_2.a;
            default:
                P.m_2 composer5 = (P.m_2) composerArg;
                if ((((Integer) changedArg).intValue() & 3) != 2 || !((P.q_2) composer5).B()) {
                    // The only case that does not use n2.G_2.g; like the others, it reads the
                    // color from AppTheme on every call rather than storing it.
                    l0_2.a(n2.G_2.x(), null, null, AppTheme.colors().mutedText, composer5, 48, 4);
                } else {
                    P.q_2 composerImpl5 = (P.q_2) composer5;
                    composerImpl5.O();
                }
                return s4.t_2.a;
        }
    }
}
