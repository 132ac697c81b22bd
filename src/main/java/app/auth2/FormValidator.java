/*
 * Zero-argument handler for two forms, chosen by kind. Each form reads P.MutableState values and,
 * once its checks pass, launches work on scope through C_2.y. Kind 0 checks an email, password and
 * name form and hands the fields to a ServiceCallback. Kind 1 sends a request for the selected
 * Partner through PartnerRequestSender. The state slots are shared by position, so each
 * constructor fixes their meaning for its kind.
 */
package app.auth2;

import H4.Function0;
import H4.o_2;

import d6.k_2;

import e6.C_2;

import android.content.Context;

import com.renrerio.data.firebase.Partner;

import app.blocker.ui.PartnerRequestSender;

public final class FormValidator implements Function0 {
    public final int kind;
    public final j6.d_2 scope;
    public final P.MutableState firstState;
    public final P.MutableState secondState;
    public final P.MutableState thirdState;
    public final Object optionalA;
    public final Object optionalB;
    public final Function0 callback;
    public final P.MutableState fourthState;

    /**
     * Kind 0: the fourth state is the registering flag, and the optional slots are the name and
     * loading states.
     */
    public FormValidator(j6.d_2 scope, P.MutableState firstState, P.MutableState secondState, P.MutableState thirdState, P.MutableState fourthState, P.MutableState optionalA, P.MutableState optionalB, Function0 callback) {
        this.kind = 0;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.optionalA = optionalA;
        this.optionalB = optionalB;
        this.callback = callback;
    }

    /**
     * Kind 1: first holds the selected Partner, optionalA an o_2 and optionalB a Context;
     * fourthState comes last in this signature.
     */
    public FormValidator(j6.d_2 scope, P.MutableState firstState, P.MutableState secondState, P.MutableState thirdState, o_2 optionalA, Context optionalB, Function0 callback, P.MutableState fourthState) {
        this.kind = 1;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.optionalA = optionalA;
        this.optionalB = optionalB;
        this.callback = callback;
        this.fourthState = fourthState;
    }

    @Override // H4.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                P.MutableState errorState = this.firstState;
                P.MutableState email = this.secondState;
                P.MutableState password = this.thirdState;
                P.MutableState confirmPassword = this.fourthState;
                P.MutableState name = (P.MutableState) this.optionalA;
                P.MutableState isLoading = (P.MutableState) this.optionalB;
                Function0 onSuccess = this.callback;
                // The error is cleared first, so an attempt that passes shows no stale message.
                errorState.setValue("");
                // Checks run in order and stop at the first failure: k_2.L0 holding for email or
                // password, then the name when not registering, then password length.
                if (k_2.L0((String) email.getValue()) || k_2.L0((String) password.getValue())) {
                    errorState.setValue("Wypelnij wszystkie pola");
                } else {
                    // Unboxing throws NullPointerException if this state holds null.
                    boolean isRegistering = (Boolean) confirmPassword.getValue();
                    // The name is checked only when the fourth state is false.
                    if (!isRegistering && k_2.L0((String) name.getValue())) {
                        errorState.setValue("Podaj swoje imie");
                    } else if (((String) password.getValue()).length() < 6) {
                        errorState.setValue("Has\u0142o musi mie\u0107 min. 6 znak\u00f3w");
                    } else {
                        // Loading is set to true before the launch, and ServiceCallback receives
                        // the isLoading state along with the form fields.
                        isLoading.setValue(Boolean.TRUE);
                        ServiceCallback serviceCallback = new ServiceCallback(onSuccess, confirmPassword, email, password, name, errorState, isLoading, null);
                        C_2.y(this.scope, null, null, serviceCallback, 3);
                    }
                }
                return s4.Unit.INSTANCE;
            }
            default: {
                Partner focusMode = (com.renrerio.data.firebase.Partner) this.firstState.getValue();
                // With no Partner selected, no state changes and no request starts.
                if (focusMode == null) return s4.Unit.INSTANCE;
                P.MutableState sendError = this.secondState;
                // The send state becomes true and the explanation is cleared before the launch, so
                // both reflect the new attempt.
                sendError.setValue(Boolean.TRUE);
                P.MutableState permissionExplanation = this.thirdState;
                permissionExplanation.setValue("");
                Function0 onPermissionReceived = this.callback;
                P.MutableState onAccessibilityRequested = this.fourthState;
                o_2 function = (o_2) this.optionalA;
                Context selectedNode = (Context) this.optionalB;
                // The sender receives the o_2, the Partner, the Context, the callback and all
                // three remaining states.
                PartnerRequestSender partnerRequestSender = new PartnerRequestSender(function, focusMode, selectedNode, onPermissionReceived, onAccessibilityRequested, sendError, permissionExplanation, null);
                C_2.y(this.scope, null, null, partnerRequestSender, 3);
                return s4.Unit.INSTANCE;
            }
        }
    }
}
