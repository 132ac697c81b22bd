/*
 * A no-argument click callback that, when invoked, passes one route key (or null) to the stored
 * one-argument navigate function and returns Unit. The integer variant is fixed at construction
 * and is the only thing that decides which key is sent. So one class serves many click targets
 * that differ only in their destination.
 */
package app.renrerio.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Passes the route key selected by the variant to the navigation callback.
public final class ClickHandler implements Function0<Unit> {
    /**
     * Selects the branch in invoke: 0 to 24 each have a case, and any other value, negative ones
     * included, falls to the default key "block_list".
     */
    public final int variant;
    public final Function1 $navigate;

    public ClickHandler(Function1 function1, int i5) {
        this.variant = i5;
        this.$navigate = function1;
    }

    /**
     * The second argument is never stored or read, and variant is always 9, so an instance built
     * this way always sends "wallet".
     */
    public ClickHandler(Function1 function1, Function1 other) {
        this.variant = 9;
        this.$navigate = function1;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        Function1 navigate = this.$navigate;
        // Variants 0 to 3 and 11 to 15 send null rather than a key, so what happens then depends
        // wholly on the callback passed in. Several keys repeat across variants: "blocking" for 4
        // and 5, "wallet" for 6, 9 and 17, and "progress" for 8 and 10.
        switch (this.variant) {
            case 0:
                navigate.invoke(null);
                return unit;
            case 1:
                navigate.invoke(null);
                return unit;
            case 2:
                navigate.invoke(null);
                return unit;
            case 3:
                navigate.invoke(null);
                return unit;
            case 4:
                navigate.invoke("blocking");
                return unit;
            case 5:
                navigate.invoke("blocking");
                return unit;
            case 6:
                navigate.invoke("wallet");
                return unit;
            case 7:
                navigate.invoke("partner_approval");
                return unit;
            case 8:
                navigate.invoke("progress");
                return unit;
            case 9:
                navigate.invoke("wallet");
                return unit;
            case 10:
                navigate.invoke("progress");
                return unit;
            case 11:
                navigate.invoke(null);
                return unit;
            case 12:
                navigate.invoke(null);
                return unit;
            case 13:
                navigate.invoke(null);
                return unit;
            case 14:
                navigate.invoke(null);
                return unit;
            case 15:
                navigate.invoke(null);
                return unit;
            case 16:
                navigate.invoke("partner_approval");
                return unit;
            case 17:
                navigate.invoke("wallet");
                return unit;
            case 18:
                navigate.invoke("overlay_rules");
                return unit;
            case 19:
                navigate.invoke("website_block_list");
                return unit;
            case 20:
                navigate.invoke("lock_in_settings");
                return unit;
            case 21:
                navigate.invoke("detox");
                return unit;
            case 22:
                navigate.invoke("schedule");
                return unit;
            case 23:
                navigate.invoke("split_screen_apps");
                return unit;
            case 24:
                navigate.invoke("feed_block");
                return unit;
            case 26:
                navigate.invoke("grayscale_apps");
                return unit;
            // Reached by any variant outside 0 to 24; for example, variant 25 navigates to
            // "block_list".
            default:
                navigate.invoke("block_list");
                return unit;
        }
    }
}
