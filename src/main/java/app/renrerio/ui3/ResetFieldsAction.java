/*
 * Clears a selection and two text holders in one step when invoked. Both text holders always
 * become empty strings. Kinds 0 and 2 set the selection to false, while kinds 1, 3 and any other
 * value, negatives included, set it to null.
 */
package app.renrerio.ui3;

import androidx.compose.runtime.MutableState;

public final class ResetFieldsAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final MutableState selection;
    public final MutableState firstText;
    public final MutableState secondText;

    /**
     * The kind is the last argument; it is stored once and read only in invoke.
     */
    public ResetFieldsAction(MutableState selection, MutableState firstText, MutableState secondText, int kind) {
        this.kind = kind;
        this.selection = selection;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    // kind decides whether the selection is reset to false or to null
    @Override
    public final Object invoke() {
        // For example, kind 2 leaves the selection at Boolean.FALSE, while kind 7 falls to the
        // default branch and leaves it null.
        switch (this.kind) {
            case 0:
                this.selection.setValue(Boolean.FALSE);
                this.firstText.setValue("");
                this.secondText.setValue("");
                // Every branch returns the same kotlin.Unit value, so callers can tell nothing about
                // which kind ran.
                return kotlin.Unit.INSTANCE;
            case 1:
                this.selection.setValue(null);
                this.firstText.setValue("");
                this.secondText.setValue("");
                return kotlin.Unit.INSTANCE;
            case 2:
                this.selection.setValue(Boolean.FALSE);
                this.firstText.setValue("");
                this.secondText.setValue("");
                return kotlin.Unit.INSTANCE;
            case 3:
                this.selection.setValue(null);
                this.firstText.setValue("");
                this.secondText.setValue("");
                return kotlin.Unit.INSTANCE;
            default:
                this.selection.setValue(null);
                this.firstText.setValue("");
                this.secondText.setValue("");
                return kotlin.Unit.INSTANCE;
        }
    }
}
