/*
 * Iterates over an indexed source by position and supports removing the last returned element. The
 * kind field decides whether elements are read with get, with getValue, or from an array, and
 * which removeAt is called. The index and size fields track progress, and remove shrinks size so
 * iteration stays aligned with the shrinking source.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator, MutableIteratorMarker {
    public int index;
    /**
     * Set by next and cleared by remove, so each next allows at most one remove.
     */
    public boolean canRemove;
    /**
     * Taken when the iterator is created and changed only by remove, so changes made to the source
     * in other ways are not seen.
     */
    public int size;
    // 0 and 1 read from a ListSource, 2 from an ArrayHolder.
    public int kind;
    public Object source;

    public IndexedIterator(ArrayHolder source) {
        this(source.size);
        this.kind = 2;
        this.source = source;
    }

    public IndexedIterator(ListSource source, int kind) {
        this(source.size);
        this.kind = kind;
        switch (kind) {
            case 1:
                this.source = source;
                break;
            default:
                this.source = source;
        }
    }

    /**
     * The other constructors call this first and then set kind and source.
     */
    public IndexedIterator(int size) {
        this.size = size;
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        Object result;

        switch (kind) {
            case 0:
                result = ((ListSource) source).get(index);
                break;
            case 1:
                // Kind 1 reads through getValue instead of get.
                result = ((ListSource) source).getValue(index);
                break;
            default:
                result = ((ArrayHolder) source).values[index];
        }

        index++;
        canRemove = true;

        return result;
    }

    @Override
    public final void remove() {
        if (canRemove) {
            // Stepping back makes index point at the element next just returned; after it is
            // removed, the following element moves into that slot. For example, after next returns
            // element 2, index is 3; remove resets index to 2, deletes slot 2, and the next call
            // reads the old element 3.
            index--;

            switch (kind) {
                case 0:
                    ((ListSource) source).removeAt(index);
                    break;
                case 1:
                    ((ListSource) source).removeAt(index);
                    break;
                default:
                    ((ArrayHolder) source).removeAt(index);
            }

            size--;
            canRemove = false;
        } else {
            // Reached on a second remove, or on a remove before any next.
            Assertions.fail("Call next() before removing an element.");
        }
    }
}
