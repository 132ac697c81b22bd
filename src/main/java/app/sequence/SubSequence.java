/*
 * A view of a wrapped sequence limited to positions from startIndex inclusive to endIndex
 * exclusive, checked at construction. drop and take build new views over the same underlying
 * sequence rather than nesting, so chains of slicing stay one level deep. Iteration is handed to a
 * separate iterator object.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class SubSequence implements Sequence, SlicingSequence {
    public final int endIndex;
    public final Sequence sequence;
    public final int startIndex;

    public SubSequence(Sequence sequence, int startIndex, int endIndex) {
        this.sequence = sequence;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // Together these checks keep 0 <= startIndex <= endIndex, so end - start below is never
        // negative.
        if (startIndex < 0) {
            throw new IllegalArgumentException(("startIndex should be non-negative, but is " + startIndex).toString());
        }
        if (endIndex < 0) {
            throw new IllegalArgumentException(("endIndex should be non-negative, but is " + endIndex).toString());
        }
        if (endIndex < startIndex) {
            throw new IllegalArgumentException(("endIndex should be not less than startIndex, but was " + endIndex + " < " + startIndex).toString());
        }
    }

    @Override
    public final Sequence drop(int n) {
        int end = this.endIndex;
        int start = this.startIndex;
        int size = end - start;
        // Dropping n moves the start forward, so view 2..8 (size 6) drop 4 gives 6..8; dropping
        // size or more returns the shared empty sequence.
        return n >= size ? EmptySequence.EMPTY : new SubSequence(this.sequence, start + n, end);
    }

    @Override
    public final Iterator iterator() {
        return new SubSequenceIterator(this);
    }

    @Override
    public final Sequence take(int n) {
        int end = this.endIndex;
        int start = this.startIndex;
        int size = end - start;
        // Taking n moves the end to start + n, so view 2..8 take 3 gives 2..5. Because n is below
        // size here, start + n stays under endIndex and cannot overflow.
        return n >= size ? this : new SubSequence(this.sequence, start, n + start);
    }
}
