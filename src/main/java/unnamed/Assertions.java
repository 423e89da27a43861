/*
 * Throws IllegalStateException with the given message and never returns normally.
 */
package unnamed;

public final class Assertions {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
