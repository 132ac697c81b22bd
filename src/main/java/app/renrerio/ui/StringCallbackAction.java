/*
 * A no-argument callback that hands its stored string to the stored one-argument callback and
 * returns Unit.
 */
package app.renrerio.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class StringCallbackAction implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final String value;

    /**
     * The arguments come in the order variant, value, callback.
     */
    public StringCallbackAction(int i5, String str, Function1 function1) {
        this.variant = i5;
        this.callback = function1;
        this.value = str;
    }

    @Override
    public final Object invoke() {
        // All three branches do the same thing, so the variant has no effect on the outcome.
        switch (this.variant) {
            case 0:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
        }
    }
}
