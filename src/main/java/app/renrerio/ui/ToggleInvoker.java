/*
 * Zero-argument callback that either writes an inverted flag into a map or calls an action with a
 * key. The constructor used decides which.
 */
package app.renrerio.ui;

import java.util.Map;

public final class ToggleInvoker implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final boolean flag;
    public final Object target;
    public final int key;

    public ToggleInvoker(int key, kotlin.jvm.functions.Function1 target, boolean flag) {
        // The action constructor fixes kind 1; the map constructor fixes kind 0.
        this.kind = 1;
        this.flag = flag;
        this.target = target;
        this.key = key;
    }

    public ToggleInvoker(Map target, int key, boolean flag) {
        this.kind = 0;
        this.target = target;
        this.key = key;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                ((Map) target).put(key, !flag);
                return kotlin.Unit.INSTANCE;
            default:
                // The action runs only when flag is false; when it is true nothing happens.
                if (!flag) {
                    ((kotlin.jvm.functions.Function1) target).invoke(key);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
