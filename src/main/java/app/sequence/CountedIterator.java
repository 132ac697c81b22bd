/*
 * Iterates a CountedSequence. The one-argument constructor skips the first count elements (drop);
 * the overload with a marker byte yields at most count elements (take).
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Both modes share left, which starts at the source count and only falls. With count 3 over a, b,
 * c, d, e, drop mode yields d, e and take mode yields a, b, c.
 */
public final class CountedIterator implements Iterator, KMappedMarker {
    public final boolean take;
    public final Iterator iterator;
    public int left;

    public CountedIterator(CountedSequence source) {
        this.take = false;
        this.iterator = source.sequence.iterator();
        this.left = source.count;
    }

    public CountedIterator(CountedSequence source, byte marker) {
        this.take = true;
        this.iterator = source.sequence.iterator();
        this.left = source.count;
    }

    private void drop() {
        // The skip runs lazily on the first hasNext or next call. After it, left stays 0, so later
        // calls pass straight through to the source.
        while (left > 0 && iterator.hasNext()) {
            iterator.next();
            left--;
        }
    }

    @Override
    public final boolean hasNext() {
        if (take) return left > 0 && iterator.hasNext();
        drop();
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        if (take) {
            // The check comes before the decrement, so left never goes below zero. The drop branch
            // leaves it to the source iterator to throw at its end.
            if (left == 0) throw new NoSuchElementException();
            left--;
            return iterator.next();
        }
        drop();
        return iterator.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
