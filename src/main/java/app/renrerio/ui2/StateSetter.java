/*
 * Zero-argument callback that writes a fixed value into the captured state, with arg choosing
 * which: IDLE for 0, a toggle for 24, the LimitScreens or FreeTimeBreaksKt setFlag helpers for 5
 * and 26 to 28, and TRUE or FALSE for the rest. It always returns the unit value.
 */
package app.renrerio.ui2;

import app.pairing.PartnerScreens;
import com.renrerio.MainActivity;

public final class StateSetter implements kotlin.jvm.functions.Function0 {
    public final int $arg;
    /**
     * The state's value type depends on arg: case 0 stores a UiEvent while the other direct writes
     * store Booleans, so a given instance must be built with the state that matches its arg.
     */
    public final androidx.compose.runtime.MutableState $saveView;

    public StateSetter(androidx.compose.runtime.MutableState MutableState, int i) {
        this.$arg = i;
        this.$saveView = MutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.$arg) {
            // Cases match the exact arg value; arg values outside 0 to 28 fall to the default
            // branch and write TRUE.
            case 0:
                this.$saveView.setValue(UiEvent.IDLE);
                break;
            case 1:
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 2:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 3:
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 4:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 5:
                // Unlike its neighbors, case 5 writes through LimitScreens.setFlag with true
                // instead of calling setValue directly.
                PartnerScreens.setFlag(this.$saveView, true);
                break;
            case 6:
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 7:
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 8:
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 9:
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 10:
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 11:
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 12:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 13:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 14:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 15:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 16:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 17:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 18:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 19:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 20:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 21:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 22:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 23:
                int flags = MainActivity.flags;
                this.$saveView.setValue(Boolean.TRUE);
                break;
            case 24:
                // Toggles the boolean state.
                this.$saveView.setValue(!(Boolean) this.$saveView.getValue());
                break;
            case 25:
                this.$saveView.setValue(Boolean.FALSE);
                break;
            case 26:
                // Cases 26 to 28 all clear the flag through FreeTimeBreaksKt.setFlag with false,
                // so they behave identically.
                PartnerScreens.setFlag(this.$saveView, false);
                break;
            case 27:
                PartnerScreens.setFlag(this.$saveView, false);
                break;
            case 28:
                PartnerScreens.setFlag(this.$saveView, false);
                break;
            default:
                this.$saveView.setValue(Boolean.TRUE);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
