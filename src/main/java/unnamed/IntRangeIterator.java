/*
 * Iterates the ints from a start up to an exclusive end, and uses hasMore to record whether
 * another value remains.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Counts from the first value up to, not including, the end. */
public final class IntRangeIterator implements Iterator<Integer> {
    public int next;
    public final int end;
    public boolean hasMore;

    public IntRangeIterator(int from, int to) {
        next = from;
        end = to;
        // An empty or reversed range, such as (5, 5) or (5, 2), yields nothing.
        hasMore = from < to;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        if (!hasMore) {
            throw new NoSuchElementException();
        }
        int value = next++;
        // Checked after the increment, so (2, 4) yields 2 and then 3 and then stops.
        hasMore = next < end;
        return value;
    }
}
