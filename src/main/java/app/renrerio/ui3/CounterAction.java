/*
 * Changes a shared counter and a boolean state when invoked. The two constructors differ only in
 * argument order, and that order fixes the kind.
 */
package app.renrerio.ui3;

import P.Y_2;
import P.b0_2;
import P.f0_2;

public final class CounterAction implements H4.a_2 {
    public final int kind;
    public final Y_2 counter;
    public final b0_2 state;

    /**
     * Counter first gives kind 1, the decrementing branch.
     */
    public CounterAction(Y_2 counter, b0_2 state) {
        this.kind = 1;
        this.counter = counter;
        this.state = state;
    }

    /**
     * State first gives kind 0, which also clears the state to false before changing the counter.
     */
    public CounterAction(b0_2 state, Y_2 counter) {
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
                f0_2 counter = (f0_2) this.counter;
                counter.h(counter.g() + 1);
                return s4.t_2.a;
            }
            default: {
                // The counter must really be an f0_2, or the cast throws ClassCastException.
                f0_2 counter = (f0_2) this.counter;
                int next = counter.g() - 1;
                Boolean bool = next > counter.g();
                this.state.setValue(bool);
                counter.h(next);
                return s4.t_2.a;
            }
        }
    }
}
