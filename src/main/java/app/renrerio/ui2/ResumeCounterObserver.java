/*
 * Lifecycle observer that adds one to an integer state every time its owner reaches ON_RESUME and
 * ignores every other event. All three branches of the kind switch behave the same, so kind does
 * not change the outcome.
 */
package app.renrerio.ui2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ResumeCounterObserver implements LifecycleEventObserver {
    public final int kind;
    /**
     * Held as P.Y_2 but cast to P.f0_2 on every resume, so the state passed in must be of that
     * type or the cast throws.
     */
    public final androidx.compose.runtime.MutableIntState counter;

    public ResumeCounterObserver(androidx.compose.runtime.MutableIntState MutableState, int i) {
        this.kind = i;
        this.counter = MutableState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (this.kind) {
            case 0:
                if (event == Lifecycle.Event.ON_RESUME) {
                    androidx.compose.runtime.MutableIntState MutableState = this.counter;
                    MutableState.setIntValue(MutableState.getIntValue() + 1);
                }
                break;
            case 1:
                if (event == Lifecycle.Event.ON_RESUME) {
                    androidx.compose.runtime.MutableIntState MutableState2 = this.counter;
                    MutableState2.setIntValue(MutableState2.getIntValue() + 1);
                }
                break;
            default:
                if (event == Lifecycle.Event.ON_RESUME) {
                    androidx.compose.runtime.MutableIntState MutableState3 = this.counter;
                    MutableState3.setIntValue(MutableState3.getIntValue() + 1);
                }
                break;
        }
    }
}
