/*
 * Zero-argument action chosen by kind. It holds one flag and two untyped slots whose meaning
 * depends on kind. Kind 0 sets a mode state to flag and clears an error text. Kind 1 plays one of
 * two haptics on a View, then reports the negated flag. Kind 2 may play a tick before calling a
 * callback. Kind 3 sets or clears the group name an expanded state holds.
 */
package app.auth2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

import app.blocker.ui.AppGroup;

import app.promise.AiPromiseScreenKt;

public final class FormAction implements Function0 {
    public final int kind;
    public final boolean flag;
    public final Object target;
    public final Object other;

    public FormAction(int kind, Object target, Object other, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
        this.other = other;
    }

    /**
     * Shortcut for kind 3; expandedState goes into target and model into other, the reverse of
     * their argument order.
     */
    public FormAction(boolean flag, AppGroup model, MutableState expandedState) {
        this.kind = 3;
        this.flag = flag;
        this.target = expandedState;
        this.other = model;
    }

    @Override // H4.Function0
    public final Object invoke() {
        // Each case casts target and other to its own types, so mismatched arguments throw
        // ClassCastException here.
        switch (this.kind) {
            case 0: {
                boolean isConfirm = this.flag;
                MutableState modeState = (MutableState) this.target;
                MutableState errorState = (MutableState) this.other;
                modeState.setValue(Boolean.valueOf(isConfirm));
                // The error is reset to an empty string, not null, on every mode switch.
                errorState.setValue("");
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                boolean expandedState = this.flag;
                android.view.View boolState = (android.view.View) this.target;
                Function1 haptic = (Function1) this.other;
                // A true flag plays hapticTick and a false flag plays hapticConfirm; either way
                // the callback gets the opposite, so a false flag sends true.
                if (expandedState) {
                    AiPromiseScreenKt.hapticTick(boolState);
                } else {
                    AiPromiseScreenKt.hapticConfirm(boolState);
                }
                haptic.invoke(Boolean.valueOf(!expandedState));
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                boolean z2 = this.flag;
                android.view.View view = (android.view.View) this.target;
                Function0 onConfirm = (Function0) this.other;
                // The tick plays only when flag is true; onConfirm runs in every case.
                if (z2) AiPromiseScreenKt.hapticTick(view);
                onConfirm.invoke();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                boolean isSelected = this.flag;
                MutableState expandedState = (MutableState) this.target;
                AppGroup model = (AppGroup) this.other;
                // A selected group clears the state to null and an unselected one stores its own
                // name, so tapping the currently selected group clears it.
                String newValue = !isSelected ? model.getGroupName() : null;
                expandedState.setValue(newValue);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
