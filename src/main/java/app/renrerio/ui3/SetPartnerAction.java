/*
 * Writes one fixed partner into a selected-partner holder when invoked. Every branch of the switch
 * does the same, so kind has no effect on the outcome, and any value, even outside 0..6, selects
 * the same partner.
 */
package app.renrerio.ui3;

import P.b0_2;

import com.renrerio.data.firebase.Partner;

public final class SetPartnerAction implements H4.a_2 {
    public final int kind;
    /**
     * Captured once at construction; invoking the action again writes this same object, never
     * another partner.
     */
    public final Partner partner;
    public final b0_2 selectedPartner;

    public SetPartnerAction(Partner partner, b0_2 selectedPartner, int kind) {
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
                return s4.t_2.a;
            case 1:
                this.selectedPartner.setValue(this.partner);
                return s4.t_2.a;
            case 2:
                this.selectedPartner.setValue(this.partner);
                return s4.t_2.a;
            case 3:
                this.selectedPartner.setValue(this.partner);
                return s4.t_2.a;
            case 4:
                this.selectedPartner.setValue(this.partner);
                return s4.t_2.a;
            case 5:
                this.selectedPartner.setValue(this.partner);
                return s4.t_2.a;
            case 6:
                this.selectedPartner.setValue(this.partner);
                return s4.t_2.a;
            default:
                this.selectedPartner.setValue(this.partner);
                return s4.t_2.a;
        }
    }
}
