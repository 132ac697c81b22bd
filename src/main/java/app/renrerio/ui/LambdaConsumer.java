/*
 * One-argument callback with three behaviours chosen by kind. kind 0 records a boolean in a map at
 * index. kind 1 navigates to a tab unless it is already current. Any other kind forwards a slider
 * value to mainChoiceSlider.
 */
package app.renrerio.ui;

import app.detox.LambdaDispatcher;
import app.nav.NavBarKt;
import app.nav.TabItem;
import com.renrerio.service.LockScreenActivityKt;

import java.util.Map;

public final class LambdaConsumer implements H4.k_2 {
    public final int kind;
    public final int index;
    public final Object target;

    /**
     * This constructor always sets kind 1, so target is a J1.F_2 used for navigation.
     */
    public LambdaConsumer(int index, J1.F_2 target) {
        this.kind = 1;
        this.index = index;
        this.target = target;
    }

    public LambdaConsumer(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0:
                ((Boolean) input).booleanValue();
                ((Map) target).put(index, (Boolean) input);
                return s4.t_2.a;
            case 1:
                int currentIndex = ((Integer)input).intValue();
                // Selecting the tab equal to index does nothing. For example, index 0 with input 2
                // uses NavBarKt.tabs.get(2).route.
                if (currentIndex != index) {
                    String route = ((TabItem) NavBarKt.tabs.get(((Integer) input).intValue())).route;
                    LambdaDispatcher dispatcher = new LambdaDispatcher(21);
                    ((J1.F_2) target).l(route, dispatcher);
                }
                return s4.t_2.a;
            default:
                // The input must be a non-null Float; its unboxed value is passed along with
                // target and index.
                float slideValue = (Float) input;
                return LockScreenActivityKt.mainChoiceSlider((H4.k_2) target, index, slideValue);
        }
    }
}
