/*
 * Lazily slices a wrapped sequence by a count, in one of two modes chosen by kind, and the
 * constructor rejects negative counts. drop and take merge repeated slicing into one wrapper over
 * the underlying sequence instead of stacking wrappers. They switch to SubSequence when a skip is
 * followed by a take. CountedIterator builds the iterator, and its constructor overload selects
 * the mode.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

// Kind 0 skips the first count elements of the sequence, kind 1 keeps only the first count elements.
public final class CountedSequence implements Sequence, SlicingSequence {
    public final int kind;
    public final Sequence sequence;
    public final int count;

    public CountedSequence(Sequence sequence, int count, int kind) {
        this.kind = kind;
        // Both branches store the same fields and make the same check; kind matters only later, in
        // drop, iterator and take.
        switch (kind) {
            case 1:
                this.sequence = sequence;
                this.count = count;
                if (count >= 0) {
                    return;
                }
                StringBuilder sb = new StringBuilder("count must be non-negative, but was ");
                sb.append(count);
                sb.append('.');
                throw new IllegalArgumentException(sb.toString().toString());
            default:
                this.sequence = sequence;
                this.count = count;
                if (count >= 0) {
                    return;
                }
                StringBuilder builder = new StringBuilder("count must be non-negative, but was ");
                builder.append(count);
                builder.append('.');
                throw new IllegalArgumentException(builder.toString().toString());
        }
    }

    @Override
    public final Sequence drop(int n) {
        switch (this.kind) {
            case 0:
                // Skipping count and then n more is one skip of count + n, so skip 3 then drop 4
                // becomes skip 7 on the original. A sum below zero, for example when count + n
                // passes Integer.MAX_VALUE, wraps this sequence instead of merging.
                int total = this.count + n;
                return total < 0 ? new CountedSequence(this, n, 0) : new CountedSequence(this.sequence, total, 0);
            default:
                // Keeping count and then dropping n leaves positions n up to count, so keep 10
                // then drop 3 gives SubSequence 3..10; dropping count or more leaves the shared
                // empty sequence.
                return n >= this.count ? EmptySequence.EMPTY : new SubSequence(this.sequence, n, this.count);
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new CountedIterator(this);
            default:
                return new CountedIterator(this, (byte) 0);
        }
    }

    @Override
    public final Sequence take(int n) {
        switch (this.kind) {
            case 0:
                // After skipping count, taking n covers original positions count to count + n, so
                // skip 2 then take 5 gives SubSequence 2..7; if the sum overflows, this sequence
                // is wrapped instead.
                int total = this.count + n;
                return total < 0 ? new CountedSequence(this, n, 1) : new SubSequence(this.sequence, this.count, total);
            default:
                // Taking at least count returns this unchanged; a smaller n replaces the limit on
                // the original sequence, so keep 10 then take 4 becomes keep 4.
                return n >= this.count ? this : new CountedSequence(this.sequence, n, 1);
        }
    }
}
