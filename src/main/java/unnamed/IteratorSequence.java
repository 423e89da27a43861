/*
 * Adapts an iterator to Iterable. Every iterator() call returns the same iterator, so a second
 * pass sees only what the first one left.
 */
package unnamed;

import java.util.Iterator;

/** The elements of an iterator as a sequence. */
public final class IteratorSequence implements Iterable<Object> {
    public final Iterator<Object> iterator;

    public IteratorSequence(Iterator<Object> iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator<Object> iterator() {
        return iterator;
    }
}
