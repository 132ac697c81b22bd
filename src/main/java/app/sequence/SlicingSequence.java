/*
 * Sequence that can return skipped or shortened views of itself directly.
 */
package app.sequence;

import kotlin.sequences.Sequence;

public interface SlicingSequence extends Sequence {
    Sequence drop(int n);

    Sequence take(int n);
}
