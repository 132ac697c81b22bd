/*
 * Restartable lambda that calls LoginScreenKt.FormTextField again with the same captured
 * arguments. It keeps every argument plus the changed and defaults masks, so the call repeats
 * exactly.
 */
package app.auth2;

import D.a0_2;

import H4.Function1;
import H4.Function2;

import P0.H_2;

public final class FormSubmit implements Function2 {
    public final String name;
    public final Function1 onSubmit;
    public final String label;
    public final o0.f_2 icon;
    public final a0_2 options;
    public final H_2 transformation;
    public final Function2 trailing;
    public final int changed;
    public final int defaults;

    public FormSubmit(String name, Function1 onSubmit, String label, o0.f_2 icon, a0_2 options, H_2 transformation, Function2 trailing, int changed, int defaults) {
        this.name = name;
        this.onSubmit = onSubmit;
        this.label = label;
        this.icon = icon;
        this.options = options;
        this.transformation = transformation;
        this.trailing = trailing;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // H4.Function2
    public final Object invoke(Object arg1, Object arg2) {
        ((Integer) arg2).getClass();
        // The second argument is cast to Integer and checked only for null. Then 1 is ORed into
        // changed before P.d_2.Y; for example, changed 6 becomes 7.
        int changedFlags = P.d_2.Y(this.changed | 1);
        // arg1 must be a P.Composer, or the cast throws ClassCastException.
        LoginScreenKt.FormTextField(this.name, this.onSubmit, this.label, this.icon, this.options, this.transformation, this.trailing, (P.Composer) arg1, changedFlags, this.defaults);
        return s4.Unit.INSTANCE;
    }
}
