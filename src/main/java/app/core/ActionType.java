/*
 * Defines two shared Action instances, PRIMARY and SECONDARY, which have no fields of their own.
 */
package app.core;

public final class ActionType extends Action {

    public static final ActionType PRIMARY = new ActionType();
    public static final ActionType SECONDARY = new ActionType();
}
