/*
 * A sequence that passes each element of the source sequence through transformer, lazily, one
 * MappingIterator per iterator call (the stdlib transforming sequence).
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class MappingSequence implements Sequence {
    public final Sequence sequence;
    public final Function1 transformer;

    public MappingSequence(Sequence sequence, Function1 transformer) {
        this.sequence = sequence;
        this.transformer = transformer;
    }

    @Override
    public final Iterator iterator() {
        return new MappingIterator(this);
    }
}
