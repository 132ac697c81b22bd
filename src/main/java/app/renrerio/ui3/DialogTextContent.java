/*
 * Draws one of four dialog texts, picked by kind, with flag choosing between two wordings. Each
 * branch first applies the same check: low bits equal to 2 and B() true means O() is called and no
 * text is drawn.
 */
package app.renrerio.ui3;

import app.theme.AppTheme;

public final class DialogTextContent implements H4.n_2 {
    public final int kind;
    public final boolean flag;

    public DialogTextContent(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    // kind selects which dialog text is shown
    @Override
    public final Object invoke(Object obj, Object obj2) {
        P.m_2 composer = (P.m_2) obj;
        switch (this.kind) {
            case 0: {
                P.q_2 composerImpl;
                if ((((Integer) obj2).intValue() & 3) == 2 && (composerImpl = (P.q_2) composer).B()) {
                    composerImpl.O();
                } else {
                    // Kind 0 warns that the profile, requests, connections and the account itself
                    // are deleted from the server, that this cannot be undone, and that block
                    // settings stay only on this phone; when flag is true, a sentence saying
                    // partners will be told is put in front. It uses style o with an explicit size
                    // of 14.
                    n2.G_2.g((this.flag ? "Twoi partnerzy dostaną wiadomość, że usuwasz konto. " : "") + "Skasujemy Twój profil, prośby i połączenia z serwera oraz samo konto. Tego nie da się cofnąć. Ustawienia blokad zostają tylko na tym telefonie.", null, AppTheme.typography().o, l4.b_2.D(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
                }
                return s4.t_2.a;
            }
            case 1: {
                P.q_2 composerImpl;
                if ((((Integer) obj2).intValue() & 3) == 2 && (composerImpl = (P.q_2) composer).B()) {
                    composerImpl.O();
                } else {
                    // Kind 1 is a short action label: log out when flag is true, otherwise go to
                    // login.
                    n2.G_2.g(this.flag ? "Wyloguj się" : "Przejdź do logowania", null, AppTheme.typography().n, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                }
                return s4.t_2.a;
            }
            case 2: {
                P.q_2 composerImpl;
                if ((((Integer) obj2).intValue() & 3) == 2 && (composerImpl = (P.q_2) composer).B()) {
                    composerImpl.O();
                } else {
                    boolean z = this.flag;
                    // Kind 2 asks for confirmation of logging out when flag is true; otherwise it
                    // explains that the login screen comes next, where an account can be created
                    // or used.
                    n2.G_2.g(z ? "Czy na pewno chcesz się wylogować?" : "Przejdziesz do ekranu logowania. Możesz założyć konto albo się zalogować.", null, AppTheme.typography().o, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                }
                return s4.t_2.a;
            }
            default: {
                P.q_2 composerImpl;
                if ((((Integer) obj2).intValue() & 3) == 2 && (composerImpl = (P.q_2) composer).B()) {
                    composerImpl.O();
                } else {
                    // Any other kind, negatives included, shows a request for a specific answer:
                    // the longer explanation when flag is true, a short placeholder otherwise, in
                    // style p at size 13.
                    n2.G_2.g(this.flag ? "Po co dokładnie? Im konkretniej, tym większa szansa." : "Odpowiedz konkretnie...", null, AppTheme.typography().p, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
                }
                return s4.t_2.a;
            }
        }
    }
}
