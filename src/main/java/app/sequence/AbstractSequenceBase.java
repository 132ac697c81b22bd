/*
 * Abstract base that adds nothing of its own to its superclass.
 */
package app.sequence;

public abstract class AbstractSequenceBase extends O4.d_2 {
}
