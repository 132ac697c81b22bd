/*
 * Applies the captured key to one state: kinds 0 and 1 pass the current set and the key to
 * t4.F_2.i or t4.F_2.e, and any other kind stores the key itself.
 */
package app.detox;

import java.util.Set;

// Updates the state from the captured key; kind picks how.
public final class SetToggleAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final String key;
    public final androidx.compose.runtime.MutableState state;
    public SetToggleAction(String key, androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.key = key;
        this.state = state;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: state.setValue(kotlin.collections.SetsKt.plus((Set) state.getValue(), key)); return kotlin.Unit.INSTANCE;
            case 1: state.setValue(kotlin.collections.SetsKt.minus((Set) state.getValue(), key)); return kotlin.Unit.INSTANCE;
            default: state.setValue(key); return kotlin.Unit.INSTANCE;
        }
    }
}
