/*
 * Holds one DRM event listener registration and keeps the listener it was given.
 */
package unnamed;

/** One registration of a DRM event listener. */
public final class DrmListenerRecord {
    public final DrmEventListener listener;

    public DrmListenerRecord(DrmEventListener listener) {
        this.listener = listener;
    }
}
