/*
 * Holds a source sequence, a predicate and a keepMatches flag, all read by FilteringIterator. A
 * new FilteringIterator is created on each iterator call, so nothing is evaluated until iteration
 * starts.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class FilteringSequence implements Sequence {
    public final Function1 predicate;
    public final Sequence sequence;
    public final boolean keepMatches;

    public FilteringSequence(Sequence sequence, boolean keepMatches, Function1 predicate) {
        this.sequence = sequence;
        this.keepMatches = keepMatches;
        this.predicate = predicate;
    }

    @Override
    public final Iterator iterator() {
        return new FilteringIterator(this);
    }
}
