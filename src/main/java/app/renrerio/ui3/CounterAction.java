/*
 * Changes a shared counter and a boolean state when invoked. The two constructors differ only in
 * argument order, and that order fixes the kind.
 */
package app.renrerio.ui3;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

public final class CounterAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final MutableIntState counter;
    public final MutableState state;

    /**
     * Counter first gives kind 1, the decrementing branch.
     */
    public CounterAction(MutableIntState counter, MutableState state) {
        this.kind = 1;
        this.counter = counter;
        this.state = state;
    }

    /**
     * State first gives kind 0, which also clears the state to false before changing the counter.
     */
    public CounterAction(MutableState state, MutableIntState counter) {
        this.kind = 0;
        this.state = state;
        this.counter = counter;
    }

    // kind 0 increments the counter, any other kind decrements it
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.state.setValue(Boolean.FALSE);
                MutableIntState counter = (MutableIntState) this.counter;
                counter.setIntValue(counter.getIntValue() + 1);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The counter must really be a MutableIntState, or the cast throws ClassCastException.
                MutableIntState counter = (MutableIntState) this.counter;
                int next = counter.getIntValue() - 1;
                Boolean bool = next < counter.getIntValue();
                this.state.setValue(bool);
                counter.setIntValue(next);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
