/*
 * Zero-argument callback that changes an int state held in P.f0_2.
 */
package app.renrerio.ui;

public final class StateDecrementer implements H4.a_2 {
    public final int kind;
    public final P.Y_2 target;

    public StateDecrementer(P.Y_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                P.f0_2 counter = (P.f0_2) target;
                // Kind 0 subtracts one with no lower bound. For example, 3 becomes 2 and 0 becomes
                // -1.
                counter.h(counter.g() - 1);
                return s4.t_2.a;
            case 1:
                ((P.f0_2) target).h(2);
                return s4.t_2.a;
            default:
                ((P.f0_2) target).h(0);
                return s4.t_2.a;
        }
    }
}
