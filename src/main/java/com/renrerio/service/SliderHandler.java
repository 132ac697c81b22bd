/*
 * One-argument handler bound to a state holder. Kind 0 casts the argument to V0.b_2 and calls
 * swipeCooldownOffset, and any other kind calls sliderValueChanged.
 */
package com.renrerio.service;

public final class SliderHandler implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;
    public final androidx.compose.runtime.MutableFloatState state;

    public SliderHandler(androidx.compose.runtime.MutableFloatState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return LockScreenActivityKt.swipeCooldownOffset(this.state, (androidx.compose.ui.unit.Density) value);
            default:
                // A null or non-Float argument fails here, before the state is touched.
                float floatValue = ((Float) value).floatValue();
                return LockScreenActivityKt.sliderValueChanged(this.state, floatValue);
        }
    }
}
