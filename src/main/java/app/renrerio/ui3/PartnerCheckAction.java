/*
 * Checks that a partner is chosen before a partner request is sent. With no selection it only sets
 * an error message, whose wording depends on whether the partner list is empty. With a selection
 * it marks the form as sending, clears the error and launches sendAppLimitChange in the given
 * scope, passing it the form's state holders.
 */
package app.renrerio.ui3;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import android.content.Context;

import com.renrerio.data.firebase.Partner;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class PartnerCheckAction implements kotlin.jvm.functions.Function0 {
    public final CoroutineScope scope;
    public final MutableState selectedPartner;
    public final MutableState partners;
    public final MutableState errorMessage;
    public final MutableState sending;
    public final int mode;
    public final Context context;
    public final MutableState inputState;
    public final MutableState noteState;
    public final MutableIntState primaryCount;
    public final MutableIntState secondaryCount;
    public final MutableFloatState valueState;
    public final MutableState resultState;

    public PartnerCheckAction(int mode, MutableFloatState valueState, MutableIntState primaryCount, MutableIntState secondaryCount, MutableState selectedPartner, MutableState partners, MutableState errorMessage, MutableState sending, MutableState inputState, MutableState noteState, MutableState resultState, Context context, CoroutineScope scope) {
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
        MutableState errorMessage = this.errorMessage;
        if (partner == null) {
            // An empty partner list gives a message that there is no connection with a partner and
            // that the change needs their consent, to be retried online; a non-empty list gives a
            // prompt to choose a partner.
            errorMessage.setValue(((List) this.partners.getValue()).isEmpty() ? "Brak połączenia z partnerem. Ta zmiana wymaga jego zgody — spróbuj, gdy będzie internet." : "Wybierz partnera");
        } else {
            Boolean bool = Boolean.TRUE;
            MutableState sending = this.sending;
            // Sending is set true and the error cleared before the launch, so both are already in
            // place when the task starts.
            sending.setValue(bool);
            errorMessage.setValue("");
            // The request also receives the error and sending holders.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> AppLimitChangeSenderKt.sendAppLimitChange(this.mode, partner, this.context, this.inputState, this.noteState, this.primaryCount, this.secondaryCount, this.valueState, this.resultState, errorMessage, sending, cont));
        }
        return kotlin.Unit.INSTANCE;
    }
}
