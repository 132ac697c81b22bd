/*
 * Runnable that routes its numeric kind to an ActionHost when run. Kinds 0 and 1 send PRIMARY or
 * SECONDARY to the host's onAction callback, and any other kind sets the host's busy value to
 * TRUE.
 */
package app.core;

public final class DelayedAction implements Runnable {
    public final int kind;
    public final ActionHost host;

    public DelayedAction(ActionHost host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                host.onAction.invoke(ActionType.PRIMARY);
                break;

            case 1:
                host.onAction.invoke(ActionType.SECONDARY);
                break;

            default:
                host.busy.setValue(Boolean.TRUE);
                break;
        }
    }
}
