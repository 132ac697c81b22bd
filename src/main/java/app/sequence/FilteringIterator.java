/*
 * Iterates a FilteringSequence: looks ahead for the next element whose predicate result equals
 * keepMatches (nextState -1 unknown, 0 done, 1 has an item), as the stdlib filtering iterator does.
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * hasNext finds and caches the next kept element, so repeated hasNext calls consume nothing more.
 * next hands that element over and resets nextState to -1, so the following call searches again.
 * For a source 1, 2, 3, 4 with an evenness predicate and keepMatches false, the iterator yields 1
 * and 3.
 */
public final class FilteringIterator implements Iterator, KMappedMarker {
    public final Iterator iterator;
    public final FilteringSequence source;
    public int nextState = -1;
    public Object nextItem;

    public FilteringIterator(FilteringSequence source) {
        this.source = source;
        this.iterator = source.sequence.iterator();
    }

    private void calcNext() {
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // The cast unboxes the predicate's result, so the predicate must return a non-null
            // Boolean.
            if (((Boolean) source.predicate.invoke(item)) == source.keepMatches) {
                nextItem = item;
                nextState = 1;
                return;
            }
        }
        nextState = 0;
    }

    @Override
    public final boolean hasNext() {
        if (nextState == -1) calcNext();
        return nextState == 1;
    }

    @Override
    public final Object next() {
        if (nextState == -1) calcNext();
        if (nextState == 0) throw new NoSuchElementException();
        Object result = nextItem;
        // Clearing nextItem drops this iterator's reference to the returned element.
        nextItem = null;
        nextState = -1;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
