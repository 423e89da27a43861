/*
 * Wraps an iterable so that only its first iterator() call succeeds. The flag flips atomically, so
 * two racing callers cannot both get an iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/** A sequence that can be iterated once; a second iteration throws IllegalStateException. */
public final class OnceSequence implements Iterable<Object> {
    public final Iterable<Object> sequence;
    private final AtomicBoolean used = new AtomicBoolean();

    public OnceSequence(Iterable<Object> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Object> iterator() {
        // getAndSet tests and marks in one step, so the first call uses up the sequence even if
        // its iteration later fails.
        if (used.getAndSet(true)) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
