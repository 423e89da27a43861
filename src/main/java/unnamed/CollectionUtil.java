/*
 * Gives an initial capacity guess: the real size for a Collection, else 10 for any other iterable.
 */
package unnamed;

import java.util.Collection;

public final class CollectionUtil {
    /** A collection's size, else 10. */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
