/*
 * A fixed font result: the value and cacheable flag given at construction never change, unlike a
 * result that reads them from a FontOwner.
 */
package app.font;

public final class ValueResult implements FontResult {
    public final Object value;
    public final boolean cacheable;

    public ValueResult(Object value, boolean cacheable) {
        this.value = value;
        this.cacheable = cacheable;
    }

    @Override
    public final boolean isCacheable() {
        return this.cacheable;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
