/*
 * Two-argument composable wrapper whose constructor fixes kind. The String constructor sets 0, and
 * invoke then calls showDeniedContent; the List constructor sets 1, and invoke calls
 * uninstallBlockPanel. Both pass value, the two callbacks, index, the composer and the unboxed
 * change flags through. Because trailing holds a different function type for each kind, invoke
 * casts it back to the type its constructor accepted.
 */
package com.renrerio.service;

import java.util.List;

public final class LockInComposeAdapter implements H4.n_2 {
    public final int index;
    public final int kind;
    public final H4.a_2 leading;
    // Holds a no-argument callback for kind 0 and a two-argument composable for kind 1.
    public final s4.c_2 trailing;
    public final Object value;

    public LockInComposeAdapter(String value, H4.a_2 leading, H4.a_2 trailing, int index) {
        this.kind = 0;
        this.value = value;
        this.leading = leading;
        this.trailing = trailing;
        this.index = index;
    }

    /**
     * Here trailing comes before leading, the reverse of the String constructor, so check argument
     * order at call sites.
     */
    public LockInComposeAdapter(List value, H4.n_2 trailing, H4.a_2 leading, int index) {
        this.kind = 1;
        this.value = value;
        this.trailing = trailing;
        this.leading = leading;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.showDeniedContent((String) this.value, this.leading, (H4.a_2) this.trailing, this.index, (P.m_2) composer, (Integer) changed);
            default:
                return LockScreenActivityKt.uninstallBlockPanel((List) this.value, (H4.n_2) this.trailing, this.leading, this.index, (P.m_2) composer, (Integer) changed);
        }
    }
}
