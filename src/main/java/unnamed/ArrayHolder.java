/*
 * Wraps an array whose live prefix is tracked by size, and removes an element by shifting the tail
 * down.
 */
package unnamed;

/** The first size elements of an array. */
public final class ArrayHolder {
    public int size;
    public final Object[] values;

    public ArrayHolder(Object[] values) {
        this.values = values;
        size = values.length;
    }

    /** Shifts the rest down and shrinks size. */
    public void removeAt(int index) {
        shiftOut(values, index, size);
        size--;
    }

    /**
     * Copies slots index+1..size-1 down by one and nulls the old last slot; for size 3 and index
     * 1, [a, b, c] becomes [a, c, null].
     */
    static void shiftOut(Object[] array, int index, int size) {
        System.arraycopy(array, index + 1, array, index, size - index - 1);
        array[size - 1] = null;
    }
}
