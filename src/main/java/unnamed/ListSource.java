/*
 * Keeps parallel key and value arrays with a shared live size; removing an index removes the pair
 * from both arrays.
 */
package unnamed;

import java.util.Arrays;

/** Keys and their values, side by side in two arrays. */
public final class ListSource {
    public int size;
    public final Object[] keys;
    public final Object[] values;

    public ListSource(Object[] keys, Object[] values) {
        this.keys = keys;
        this.values = values;
        size = keys.length;
    }

    public Object get(int index) {
        return keys[index];
    }

    public Object getValue(int index) {
        return values[index];
    }

    /** Shifts the rest down and shrinks size. */
    public void removeAt(int index) {
        // Both arrays shift with the same size before it shrinks, so the pairs stay aligned;
        // removing index 1 from keys [a, b, c] and values [1, 2, 3] leaves [a, c, null] and [1, 3,
        // null].
        ArrayHolder.shiftOut(keys, index, size);
        ArrayHolder.shiftOut(values, index, size);
        size--;
    }
}
