/*
 * Action that carries an index and an enabled flag, both fixed at construction.
 */
package app.core;

public final class Selection extends Action {
    public final int index;
    public final boolean enabled;

    public Selection(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }
}
