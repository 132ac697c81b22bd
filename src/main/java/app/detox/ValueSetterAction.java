/*
 * Holds one state and a kind number; each invoke writes a value fixed by the kind into that state,
 * either a constant or the negation of what the state currently holds, and always returns
 * kotlin.Unit.INSTANCE.
 */
package app.detox;

import app.renrerio.ui2.UiEvent;

// Writes a fixed value into the state, or flips a boolean state; kind picks which.
public final class ValueSetterAction implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Selects the branch in invoke; 0 to 28 each have their own case, and any other value,
     * negative ones included, takes the default.
     */
    public final int kind;
    public final androidx.compose.runtime.MutableState state;

    public ValueSetterAction(androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public Object invoke() {
        // Kinds 3, 8, 9, 11, 14 and 15 read the current value and cast it to Boolean, so the state
        // must hold a non-null Boolean for those kinds or the cast or unboxing throws; the other
        // kinds write without reading.
        switch (kind) {
            case 0: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 1: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 2: state.setValue(true); return kotlin.Unit.INSTANCE;
            case 3: state.setValue(!(Boolean) state.getValue()); return kotlin.Unit.INSTANCE;
            case 4: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 5: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 6: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 7: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 8: state.setValue(!(Boolean) state.getValue()); return kotlin.Unit.INSTANCE;
            case 9: state.setValue(!(Boolean) state.getValue()); return kotlin.Unit.INSTANCE;
            // Kinds 10, 12, 13, 28 and the default write UiEvent constants, so the state behind
            // those kinds carries UiEvent values rather than booleans.
            case 10: state.setValue(UiEvent.IDLE); return kotlin.Unit.INSTANCE;
            case 11: state.setValue(!(Boolean) state.getValue()); return kotlin.Unit.INSTANCE;
            case 12: state.setValue(UiEvent.IDLE); return kotlin.Unit.INSTANCE;
            case 13: state.setValue(UiEvent.LOCKED); return kotlin.Unit.INSTANCE;
            case 14: state.setValue(!(Boolean) state.getValue()); return kotlin.Unit.INSTANCE;
            case 15: state.setValue(!(Boolean) state.getValue()); return kotlin.Unit.INSTANCE;
            case 16: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 17: state.setValue(true); return kotlin.Unit.INSTANCE;
            case 18: state.setValue(null); return kotlin.Unit.INSTANCE;
            case 19: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 20: state.setValue(null); return kotlin.Unit.INSTANCE;
            case 21: state.setValue(true); return kotlin.Unit.INSTANCE;
            case 22: state.setValue(null); return kotlin.Unit.INSTANCE;
            case 23: state.setValue(true); return kotlin.Unit.INSTANCE;
            case 24: state.setValue(true); return kotlin.Unit.INSTANCE;
            case 25: state.setValue(null); return kotlin.Unit.INSTANCE;
            case 26: state.setValue(null); return kotlin.Unit.INSTANCE;
            case 27: state.setValue(false); return kotlin.Unit.INSTANCE;
            case 28: state.setValue(UiEvent.UNLOCKED); return kotlin.Unit.INSTANCE;
            default: state.setValue(UiEvent.ACTIVE); return kotlin.Unit.INSTANCE;
        }
    }
}
