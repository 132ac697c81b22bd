/*
 * Runnable that drives a PurchaseHost by step number. Step 0 and every unlisted step set host.host
 * to TRUE and then invoke host.step. Steps 1 to 3 pass ACTIVE, FAILED or DONE to host.state. Step
 * 4 reads the shared FlagState flag to choose the state.
 */
package app.core;

public final class StepAction implements Runnable {
    public final PurchaseHost host;

    public final int step;

    public StepAction(PurchaseHost host, int step) {
        this.step = step;
        this.host = host;
    }

    @Override
    public final void run() {
        PurchaseHost host;
        switch (step) {
            case 0:
                host = this.host;
                host.host.setValue(Boolean.TRUE);
                host.step.invoke();
                break;

            case 1:
                host = this.host;
                State state = StateType.ACTIVE;
                host.state.invoke(state);
                break;
            case 2:
                host = this.host;
                state = StateType.FAILED;
                host.state.invoke(state);
                break;
            case 3:
                host = this.host;
                state = StateType.DONE;
                host.state.invoke(state);
                break;

            case 4:
                host = this.host;
                // The cast assumes FlagState.state holds a Boolean; a null value throws when
                // unboxed.
                boolean state2 = ((Boolean) FlagState.state.getValue()).booleanValue();

                state = state2
                        ? StateType.ACTIVE
                        : new CoverClickListener();
                host.state.invoke(state);
                break;
            // Step 6, which CompletionTask posts when premium is false, lands here because no case
            // matches it.
            default:
                host = this.host;
                host.host.setValue(Boolean.TRUE);
                host.step.invoke();
                break;
        }
    }
}
