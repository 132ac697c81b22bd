/*
 * Shared sequence with no elements. drop and take return the same EMPTY instance for any n, and
 * every iterator call returns one shared iterator object.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

public final class EmptySequence implements Sequence, SlicingSequence {
    public static final EmptySequence EMPTY = new EmptySequence();

    @Override
    public final Sequence drop(int n) {
        return EMPTY;
    }

    @Override
    public final Iterator iterator() {
        return CollectionsKt.emptyList().iterator();
    }

    @Override
    public final Sequence take(int n) {
        return EMPTY;
    }
}
