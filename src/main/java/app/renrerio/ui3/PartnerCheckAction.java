/*
 * Checks that a partner is chosen before a partner request is sent. With no selection it only sets
 * an error message, whose wording depends on whether the partner list is empty. With a selection
 * it marks the form as sending, clears the error and launches a PartnerRequestTask in the given
 * scope, passing it the form's state holders.
 */
package app.renrerio.ui3;

import P.X_2;
import P.Y_2;
import P.b0_2;

import android.content.Context;

import com.renrerio.data.firebase.Partner;

import java.util.List;

public final class PartnerCheckAction implements H4.a_2 {
    public final j6.d_2 scope;
    public final b0_2 selectedPartner;
    public final b0_2 partners;
    public final b0_2 errorMessage;
    public final b0_2 sending;
    public final int mode;
    public final Context context;
    public final b0_2 inputState;
    public final b0_2 noteState;
    public final Y_2 primaryCount;
    public final Y_2 secondaryCount;
    public final X_2 valueState;
    public final b0_2 resultState;

    public PartnerCheckAction(int mode, X_2 valueState, Y_2 primaryCount, Y_2 secondaryCount, b0_2 selectedPartner, b0_2 partners, b0_2 errorMessage, b0_2 sending, b0_2 inputState, b0_2 noteState, b0_2 resultState, Context context, j6.d_2 scope) {
        this.scope = scope;
        this.selectedPartner = selectedPartner;
        this.partners = partners;
        this.errorMessage = errorMessage;
        this.sending = sending;
        this.mode = mode;
        this.context = context;
        this.inputState = inputState;
        this.noteState = noteState;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.valueState = valueState;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke() {
        // The selected-partner holder must contain a Partner or null; any other type makes the
        // cast throw.
        Partner partner = (Partner) this.selectedPartner.getValue();
        b0_2 errorMessage = this.errorMessage;
        if (partner == null) {
            // An empty partner list gives a message that there is no connection with a partner and
            // that the change needs their consent, to be retried online; a non-empty list gives a
            // prompt to choose a partner.
            errorMessage.setValue(((List) this.partners.getValue()).isEmpty() ? "Brak połączenia z partnerem. Ta zmiana wymaga jego zgody — spróbuj, gdy będzie internet." : "Wybierz partnera");
        } else {
            Boolean bool = Boolean.TRUE;
            b0_2 sending = this.sending;
            // Sending is set true and the error cleared before the launch, so both are already in
            // place when the task starts.
            sending.setValue(bool);
            errorMessage.setValue("");
            // The task also receives the error and sending holders, and the trailing null is
            // passed as its last argument.
            PartnerRequestTask task = new PartnerRequestTask(this.mode, partner, this.context, this.inputState, this.noteState, this.primaryCount, this.secondaryCount, this.valueState, this.resultState, errorMessage, sending, null);
            e6.C_2.y(this.scope, null, null, task, 3);
        }
        return s4.t_2.a;
    }
}
