/*
 * Zero-argument handler for two forms, chosen by kind. Each form reads MutableState values and,
 * once its checks pass, launches work on scope through C_2.y. Kind 0 checks an email, password and
 * name form and hands the fields to a ServiceCallback. Kind 1 sends a request for the selected
 * Partner through PartnerRequestSender. The state slots are shared by position, so each
 * constructor fixes their meaning for its kind.
 */
package app.auth2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.MutableState;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;

import android.content.Context;

import com.renrerio.data.firebase.Partner;

import app.blocker.ui.PartnerRequestSender;

public final class FormValidator implements Function0 {
    public final int kind;
    public final CoroutineScope scope;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final Object optionalA;
    public final Object optionalB;
    public final Function0 callback;
    public final MutableState fourthState;

    /**
     * Kind 0: the fourth state is the registering flag, and the optional slots are the name and
     * loading states.
     */
    public FormValidator(CoroutineScope scope, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState optionalA, MutableState optionalB, Function0 callback) {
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
    public FormValidator(CoroutineScope scope, MutableState firstState, MutableState secondState, MutableState thirdState, Function3 optionalA, Context optionalB, Function0 callback, MutableState fourthState) {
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
                MutableState errorState = this.firstState;
                MutableState email = this.secondState;
                MutableState password = this.thirdState;
                MutableState confirmPassword = this.fourthState;
                MutableState name = (MutableState) this.optionalA;
                MutableState isLoading = (MutableState) this.optionalB;
                Function0 onSuccess = this.callback;
                // The error is cleared first, so an attempt that passes shows no stale message.
                errorState.setValue("");
                // Checks run in order and stop at the first failure: k_2.L0 holding for email or
                // password, then the name when not registering, then password length.
                if (StringsKt.isBlank((String) email.getValue()) || StringsKt.isBlank((String) password.getValue())) {
                    errorState.setValue("Wypelnij wszystkie pola");
                } else {
                    // Unboxing throws NullPointerException if this state holds null.
                    boolean isRegistering = (Boolean) confirmPassword.getValue();
                    // The name is checked only when the fourth state is false.
                    if (!isRegistering && StringsKt.isBlank((String) name.getValue())) {
                        errorState.setValue("Podaj swoje imie");
                    } else if (((String) password.getValue()).length() < 6) {
                        errorState.setValue("Has\u0142o musi mie\u0107 min. 6 znak\u00f3w");
                    } else {
                        // Loading is set to true before the launch, and ServiceCallback receives
                        // the isLoading state along with the form fields.
                        isLoading.setValue(Boolean.TRUE);
                        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, cont) -> LoginRegisterKt.LoginRegister(onSuccess, confirmPassword, email, password, name, errorState, isLoading, cont));
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Partner focusMode = (com.renrerio.data.firebase.Partner) this.firstState.getValue();
                // With no Partner selected, no state changes and no request starts.
                if (focusMode == null) return kotlin.Unit.INSTANCE;
                MutableState sendError = this.secondState;
                // The send state becomes true and the explanation is cleared before the launch, so
                // both reflect the new attempt.
                sendError.setValue(Boolean.TRUE);
                MutableState permissionExplanation = this.thirdState;
                permissionExplanation.setValue("");
                Function0 onPermissionReceived = this.callback;
                MutableState onAccessibilityRequested = this.fourthState;
                Function3 function = (Function3) this.optionalA;
                Context selectedNode = (Context) this.optionalB;
                // The sender receives the o_2, the Partner, the Context, the callback and all
                // three remaining states.
                PartnerRequestSender partnerRequestSender = new PartnerRequestSender(function, focusMode, selectedNode, onPermissionReceived, onAccessibilityRequested, sendError, permissionExplanation);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> partnerRequestSender.send(cont));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
