/*
 * Three shared State instances, ACTIVE, DONE and FAILED, that StepAction passes to
 * PurchaseHost.state.
 */
package app.core;

public final class StateType extends State {

    public static final StateType ACTIVE = new StateType();
    public static final StateType DONE = new StateType();
    public static final StateType FAILED = new StateType();
}
