/*
 * A named null, returned where a reply must say it has no value.
 */
package unnamed;

/** The reply that stands for no value. */
public final class NullMarker {
    public static final Object value = null;
}
