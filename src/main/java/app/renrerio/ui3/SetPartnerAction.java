/*
 * Writes one fixed partner into a selected-partner holder when invoked. Every branch of the switch
 * does the same, so kind has no effect on the outcome, and any value, even outside 0..6, selects
 * the same partner.
 */
package app.renrerio.ui3;

import androidx.compose.runtime.MutableState;

import com.renrerio.data.firebase.Partner;

public final class SetPartnerAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    /**
     * Captured once at construction; invoking the action again writes this same object, never
     * another partner.
     */
    public final Partner partner;
    public final MutableState selectedPartner;

    public SetPartnerAction(Partner partner, MutableState selectedPartner, int kind) {
        this.kind = kind;
        this.partner = partner;
        this.selectedPartner = selectedPartner;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 6 and the default are identical, so changing one case alone would make the
        // kinds differ for the first time.
        switch (this.kind) {
            case 0:
                this.selectedPartner.setValue(this.partner);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.selectedPartner.setValue(this.partner);
                return kotlin.Unit.INSTANCE;
            case 2:
                this.selectedPartner.setValue(this.partner);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.selectedPartner.setValue(this.partner);
                return kotlin.Unit.INSTANCE;
            case 4:
                this.selectedPartner.setValue(this.partner);
                return kotlin.Unit.INSTANCE;
            case 5:
                this.selectedPartner.setValue(this.partner);
                return kotlin.Unit.INSTANCE;
            case 6:
                this.selectedPartner.setValue(this.partner);
                return kotlin.Unit.INSTANCE;
            default:
                this.selectedPartner.setValue(this.partner);
                return kotlin.Unit.INSTANCE;
        }
    }
}
