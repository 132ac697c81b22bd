/*
 * Iterates a MappingSequence by pulling each element from the source sequence's own iterator and
 * passing it through the source's transformer. hasNext only asks the underlying iterator, so the
 * transformer runs once per next call and never ahead.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class MappingIterator implements Iterator, KMappedMarker {
    public final Iterator iterator;
    public final MappingSequence source;

    public MappingIterator(MappingSequence source) {
        this.source = source;
        this.iterator = source.sequence.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.source.transformer.invoke(this.iterator.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
