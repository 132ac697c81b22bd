/*
 * Restartable lambda that calls LoginScreenKt.FormTextField again with the same captured
 * arguments. It keeps every argument plus the changed and defaults masks, so the call repeats
 * exactly.
 */
package app.auth2;

import androidx.compose.foundation.text.KeyboardOptions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.text.input.VisualTransformation;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class FormSubmit implements Function2 {
    public final String name;
    public final Function1 onSubmit;
    public final String label;
    public final ImageVector icon;
    public final KeyboardOptions options;
    public final VisualTransformation transformation;
    public final Function2 trailing;
    public final int changed;
    public final int defaults;

    public FormSubmit(String name, Function1 onSubmit, String label, ImageVector icon, KeyboardOptions options, VisualTransformation transformation, Function2 trailing, int changed, int defaults) {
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
        int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // arg1 must be a P.Composer, or the cast throws ClassCastException.
        LoginScreenKt.FormTextField(this.name, this.onSubmit, this.label, this.icon, this.options, this.transformation, this.trailing, (androidx.compose.runtime.Composer) arg1, changedFlags, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
