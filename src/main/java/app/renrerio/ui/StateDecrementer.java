/*
 * Zero-argument callback that changes an int state held in P.f0_2.
 */
package app.renrerio.ui;

public final class StateDecrementer implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableIntState target;

    public StateDecrementer(androidx.compose.runtime.MutableIntState target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                androidx.compose.runtime.MutableIntState counter = target;
                // Kind 0 subtracts one with no lower bound. For example, 3 becomes 2 and 0 becomes
                // -1.
                counter.setIntValue(counter.getIntValue() - 1);
                return kotlin.Unit.INSTANCE;
            case 1:
                target.setIntValue(2);
                return kotlin.Unit.INSTANCE;
            default:
                target.setIntValue(0);
                return kotlin.Unit.INSTANCE;
        }
    }
}
