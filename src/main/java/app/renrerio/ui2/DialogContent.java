/*
 * Composable callback whose kind chooses among four screens: LimitDialogs.AlertDialogFrame,
 * OnboardingScreens.PersonAndSkinSelection, ChipsKt.IconTextButton and
 * ComposeComponents.NavigationHeader. Its four Object fields are reused with different types per
 * kind, so each constructor must store the types its kind later casts to.
 */
package app.renrerio.ui2;

import app.mascot.OnboardingScreens;
import app.promise.ChipsKt;
import app.promise.ComposeComponents;
import app.settings.Goal;

public final class DialogContent implements H4.n_2 {
    public final int $kind;
    public final Object arg;
    public final int $withMessage;
    public final Object $onConfirm;
    public final Object $onDismiss;
    public final Object $subInitialDays;
    public final int $flags;

    public DialogContent(Boolean bool, int i, Goal goal, H4.k_2 function1, H4.k_2 function12, int i2) {
        this.$kind = 1;
        this.arg = bool;
        this.$withMessage = i;
        this.$onConfirm = goal;
        this.$onDismiss = function1;
        this.$subInitialDays = function12;
        this.$flags = i2;
    }

    /**
     * Kind comes from i3; with 0, obj2 must be an H4.o_2 and obj3 an X.b_2, and with 2, obj2 must
     * be a b0.o_2 and obj3 an o0.f_2, or the casts in invoke throw.
     */
    public DialogContent(String str, H4.a_2 function0, Object obj2, Object obj3, int i, int i2, int i3) {
        this.$kind = i3;
        this.arg = str;
        this.$onConfirm = function0;
        this.$onDismiss = obj2;
        this.$subInitialDays = obj3;
        this.$withMessage = i;
        this.$flags = i2;
    }

    /**
     * Always kind 3; the second String lands in $subInitialDays and is passed as the second text
     * to NavigationHeader.
     */
    public DialogContent(String str, String str2, H4.a_2 function0, H4.o_2 content, int i, int i2) {
        this.$kind = 3;
        this.arg = str;
        this.$subInitialDays = str2;
        this.$onConfirm = function0;
        this.$onDismiss = content;
        this.$withMessage = i;
        this.$flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                P.m_2 composer = (P.m_2) obj;
                ((Integer) obj2).getClass();
                // In cases 0, 2 and the default, the second argument is only null-checked by
                // getClass before $withMessage goes through P.d_2.Y with the low bit set and
                // $flags is passed as-is.
                LimitDialogs.AlertDialogFrame((String) this.arg, (H4.a_2) this.$onConfirm, (H4.o_2) this.$onDismiss, (X.b_2) this.$subInitialDays, composer, P.d_2.Y(this.$withMessage | 1), this.$flags);
                return s4.t_2.a;
            case 1:
                ((Integer) obj2).intValue();
                // Kind 1 does the reverse of the other cases: $withMessage is passed as a plain
                // int and $flags goes through P.d_2.Y.
                OnboardingScreens.PersonAndSkinSelection((Boolean) this.arg, this.$withMessage, (Goal) this.$onConfirm, (H4.k_2) this.$onDismiss, (H4.k_2) this.$subInitialDays, (P.m_2) obj, P.d_2.Y(this.$flags | 1));
                return s4.t_2.a;
            case 2:
                H4.a_2 function0 = (H4.a_2) this.$onConfirm;
                b0.o_2 modifier = (b0.o_2) this.$onDismiss;
                String str = (String) this.arg;
                o0.f_2 imageVector = (o0.f_2) this.$subInitialDays;
                int i = this.$withMessage;
                P.m_2 composer2 = (P.m_2) obj;
                ((Integer) obj2).getClass();
                ChipsKt.IconTextButton(str, function0, modifier, imageVector, composer2, P.d_2.Y(i | 1), this.$flags);
                return s4.t_2.a;
            default:
                ((Integer) obj2).getClass();
                ComposeComponents.NavigationHeader((String) this.arg, (String) this.$subInitialDays, (H4.a_2) this.$onConfirm, (H4.o_2) this.$onDismiss, (P.m_2) obj, P.d_2.Y(this.$withMessage | 1), this.$flags);
                return s4.t_2.a;
        }
    }
}
