/*
 * Holds one state and a kind number; each invoke writes a value fixed by the kind into that state,
 * either a constant or the negation of what the state currently holds, and always returns
 * s4.t_2.a.
 */
package app.detox;

import app.renrerio.ui2.UiEvent;

// Writes a fixed value into the state, or flips a boolean state; kind picks which.
public final class ValueSetterAction implements H4.a_2 {
    /**
     * Selects the branch in invoke; 0 to 28 each have their own case, and any other value,
     * negative ones included, takes the default.
     */
    public final int kind;
    public final P.b0_2 state;

    public ValueSetterAction(P.b0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public Object invoke() {
        // Kinds 3, 8, 9, 11, 14 and 15 read the current value and cast it to Boolean, so the state
        // must hold a non-null Boolean for those kinds or the cast or unboxing throws; the other
        // kinds write without reading.
        switch (kind) {
            case 0: state.setValue(false); return s4.t_2.a;
            case 1: state.setValue(false); return s4.t_2.a;
            case 2: state.setValue(true); return s4.t_2.a;
            case 3: state.setValue(!(Boolean) state.getValue()); return s4.t_2.a;
            case 4: state.setValue(false); return s4.t_2.a;
            case 5: state.setValue(false); return s4.t_2.a;
            case 6: state.setValue(false); return s4.t_2.a;
            case 7: state.setValue(false); return s4.t_2.a;
            case 8: state.setValue(!(Boolean) state.getValue()); return s4.t_2.a;
            case 9: state.setValue(!(Boolean) state.getValue()); return s4.t_2.a;
            // Kinds 10, 12, 13, 28 and the default write UiEvent constants, so the state behind
            // those kinds carries UiEvent values rather than booleans.
            case 10: state.setValue(UiEvent.IDLE); return s4.t_2.a;
            case 11: state.setValue(!(Boolean) state.getValue()); return s4.t_2.a;
            case 12: state.setValue(UiEvent.IDLE); return s4.t_2.a;
            case 13: state.setValue(UiEvent.LOCKED); return s4.t_2.a;
            case 14: state.setValue(!(Boolean) state.getValue()); return s4.t_2.a;
            case 15: state.setValue(!(Boolean) state.getValue()); return s4.t_2.a;
            case 16: state.setValue(false); return s4.t_2.a;
            case 17: state.setValue(true); return s4.t_2.a;
            case 18: state.setValue(null); return s4.t_2.a;
            case 19: state.setValue(false); return s4.t_2.a;
            case 20: state.setValue(null); return s4.t_2.a;
            case 21: state.setValue(true); return s4.t_2.a;
            case 22: state.setValue(null); return s4.t_2.a;
            case 23: state.setValue(true); return s4.t_2.a;
            case 24: state.setValue(true); return s4.t_2.a;
            case 25: state.setValue(null); return s4.t_2.a;
            case 26: state.setValue(null); return s4.t_2.a;
            case 27: state.setValue(false); return s4.t_2.a;
            case 28: state.setValue(UiEvent.UNLOCKED); return s4.t_2.a;
            default: state.setValue(UiEvent.ACTIVE); return s4.t_2.a;
        }
    }
}
