/*
 * One-argument handler bound to a state holder. Kind 0 casts the argument to V0.b_2 and calls
 * swipeCooldownOffset, and any other kind calls sliderValueChanged.
 */
package com.renrerio.service;

public final class SliderHandler implements H4.k_2 {
    public final int kind;
    public final P.X_2 state;

    public SliderHandler(P.X_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return LockScreenActivityKt.swipeCooldownOffset(this.state, (V0.b_2) value);
            default:
                // A null or non-Float argument fails here, before the state is touched.
                float floatValue = ((Float) value).floatValue();
                return LockScreenActivityKt.sliderValueChanged(this.state, floatValue);
        }
    }
}
