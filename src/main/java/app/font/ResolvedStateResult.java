/*
 * A font result that reads both its value and its cacheability live from a FontOwner, so later
 * changes to that owner show through each call.
 */
package app.font;

import P.V0_2;

public final class ResolvedStateResult implements FontResult, V0_2 {
    public final FontOwner state;

    public ResolvedStateResult(FontOwner state) {
        this.state = state;
    }

    @Override
    public final boolean isCacheable() {
        return this.state.cacheable;
    }

    @Override
    public final Object getValue() {
        return this.state.getValue();
    }
}
