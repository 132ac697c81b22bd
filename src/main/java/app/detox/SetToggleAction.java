/*
 * Applies the captured key to one state: kinds 0 and 1 pass the current set and the key to
 * t4.F_2.i or t4.F_2.e, and any other kind stores the key itself.
 */
package app.detox;

import java.util.Set;

// Updates the state from the captured key; kind picks how.
public final class SetToggleAction implements H4.a_2 {
    public final int kind;
    public final String key;
    public final P.b0_2 state;
    public SetToggleAction(String key, P.b0_2 state, int kind) {
        this.kind = kind;
        this.key = key;
        this.state = state;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: state.setValue(t4.F_2.i((Set) state.getValue(), key)); return s4.t_2.a;
            case 1: state.setValue(t4.F_2.e((Set) state.getValue(), key)); return s4.t_2.a;
            default: state.setValue(key); return s4.t_2.a;
        }
    }
}
