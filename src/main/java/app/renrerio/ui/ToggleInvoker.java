/*
 * Zero-argument callback that either writes an inverted flag into a map or calls an action with a
 * key. The constructor used decides which.
 */
package app.renrerio.ui;

import java.util.Map;

public final class ToggleInvoker implements H4.a_2 {
    public final int kind;
    public final boolean flag;
    public final Object target;
    public final int key;

    public ToggleInvoker(int key, H4.k_2 target, boolean flag) {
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
                return s4.t_2.a;
            default:
                // The action runs only when flag is false; when it is true nothing happens.
                if (!flag) {
                    ((H4.k_2) target).invoke(key);
                }
                return s4.t_2.a;
        }
    }
}
