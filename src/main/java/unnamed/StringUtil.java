/*
 * Joins two ints with a prefix and a separator; (3, 4, "a", "-") gives "a3-4".
 */
package unnamed;

public final class StringUtil {
    /** prefix + a + middle + b. */
    public static String concat(int a, int b, String prefix, String middle) {
        return prefix + a + middle + b;
    }
}
