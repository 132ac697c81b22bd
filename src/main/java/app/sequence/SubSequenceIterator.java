/*
 * Iterates a SubSequence: skips to startIndex on first use, then yields elements until endIndex.
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * position counts every source element consumed, both skipped and returned, so it compares
 * directly with startIndex and endIndex. With startIndex 2 and endIndex 5 over a to g, it yields
 * c, d, e.
 */
public final class SubSequenceIterator implements Iterator, KMappedMarker {
    public final SubSequence source;
    public final Iterator iterator;
    public int position;

    public SubSequenceIterator(SubSequence source) {
        this.source = source;
        this.iterator = source.sequence.iterator();
    }

    private void drop() {
        // This runs on every call but only does work until position reaches startIndex. A source
        // shorter than startIndex just ends with nothing yielded.
        while (position < source.startIndex && iterator.hasNext()) {
            iterator.next();
            position++;
        }
    }

    @Override
    public final boolean hasNext() {
        drop();
        return position < source.endIndex && iterator.hasNext();
    }

    @Override
    public final Object next() {
        drop();
        if (position >= source.endIndex) throw new NoSuchElementException();
        position++;
        return iterator.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
