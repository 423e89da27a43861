/*
 * Small helpers: a reusable half-open int range, clamping, and null-tolerant equality.
 */
package unnamed;

import java.util.Objects;

public final class StdlibUtils {
    /** from, from + 1, ..., to - 1. */
    public static Iterable<Integer> until(int from, int to) {
        // Each iterator() call makes a fresh IntRangeIterator, so the range can be walked more
        // than once.
        return () -> new IntRangeIterator(from, to);
    }

    public static int coerceIn(int value, int min, int max) {
        // min must not exceed max; if it does, min is returned.
        return Math.max(min, Math.min(max, value));
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
