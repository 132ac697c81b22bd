/*
 * Base of the actions a host is handed: the shared ActionType.PRIMARY and SECONDARY, or a
 * Selection of one index with its enabled flag.
 */
package app.core;

public abstract class Action {
}
