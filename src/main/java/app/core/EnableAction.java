/*
 * Runnable that writes its captured boolean into the shared FlagState.state when run.
 */
package app.core;

public final class EnableAction implements Runnable {
    public final boolean value;

    public EnableAction(boolean value) {
        this.value = value;
    }

    @Override
    public final void run() {
        FlagState.state.setValue(value);
    }
}
