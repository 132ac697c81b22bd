/*
 * Clears a selection and two text holders, but only after checking a separate enabled holder.
 * Kinds 1 and 4 set the selection to false, while kinds 0, 2, 3 and any other value set it to
 * null; the text holders always become empty strings.
 */
package app.renrerio.ui3;

import androidx.compose.runtime.MutableState;

public final class ResetOnDisabledAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final MutableState enabled;
    public final MutableState selection;
    public final MutableState firstText;
    public final MutableState secondText;

    /**
     * The kind is the last argument and only chooses between false and null for the selection.
     */
    public ResetOnDisabledAction(MutableState enabled, MutableState selection, MutableState firstText, MutableState secondText, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.selection = selection;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    // Fields are only reset while the enabled flag is off
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // enabled must hold a non-null Boolean; a null value makes the unboxing throw
                // NullPointerException before anything is cleared.
                if (!((Boolean) this.enabled.getValue()).booleanValue()) {
                    this.selection.setValue(null);
                    this.firstText.setValue("");
                    this.secondText.setValue("");
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if (!((Boolean) this.enabled.getValue()).booleanValue()) {
                    this.selection.setValue(Boolean.FALSE);
                    this.firstText.setValue("");
                    this.secondText.setValue("");
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                if (!((Boolean) this.enabled.getValue()).booleanValue()) {
                    this.selection.setValue(null);
                    this.firstText.setValue("");
                    this.secondText.setValue("");
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                if (!((Boolean) this.enabled.getValue()).booleanValue()) {
                    this.selection.setValue(null);
                    this.firstText.setValue("");
                    this.secondText.setValue("");
                }
                return kotlin.Unit.INSTANCE;
            // For example, kind 4 with enabled false sets the selection to Boolean.FALSE and both
            // texts to "", while enabled true leaves all three as they were.
            case 4:
                if (!((Boolean) this.enabled.getValue()).booleanValue()) {
                    this.selection.setValue(Boolean.FALSE);
                    this.firstText.setValue("");
                    this.secondText.setValue("");
                }
                return kotlin.Unit.INSTANCE;
            default:
                if (!((Boolean) this.enabled.getValue()).booleanValue()) {
                    this.selection.setValue(null);
                    this.firstText.setValue("");
                    this.secondText.setValue("");
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
