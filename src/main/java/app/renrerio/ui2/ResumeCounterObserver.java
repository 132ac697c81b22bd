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
    public final P.Y_2 counter;

    public ResumeCounterObserver(P.Y_2 MutableState, int i) {
        this.kind = i;
        this.counter = MutableState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (this.kind) {
            case 0:
                if (event == Lifecycle.Event.ON_RESUME) {
                    P.f0_2 MutableState = (P.f0_2) this.counter;
                    MutableState.h(MutableState.g() + 1);
                }
                break;
            case 1:
                if (event == Lifecycle.Event.ON_RESUME) {
                    P.f0_2 MutableState2 = (P.f0_2) this.counter;
                    MutableState2.h(MutableState2.g() + 1);
                }
                break;
            default:
                if (event == Lifecycle.Event.ON_RESUME) {
                    P.f0_2 MutableState3 = (P.f0_2) this.counter;
                    MutableState3.h(MutableState3.g() + 1);
                }
                break;
        }
    }
}
