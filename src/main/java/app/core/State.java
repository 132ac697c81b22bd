/*
 * Base of the states a purchase host is told: the shared StateType.ACTIVE, DONE and FAILED.
 */
package app.core;

public abstract class State {
}
