/*
 * Holds a shared identity key; anything compared against it is matched by reference.
 */
package unnamed;

public final class ContextKeys {
    /** The key of the exception handler element. */
    public static final Object key = new Object();
}
