/*
 * Holds one media event listener registration and keeps the listener it was given.
 */
package unnamed;

/** One registration of a media event listener. */
public final class MediaEventRecord {
    public final MediaEventListener listener;

    public MediaEventRecord(MediaEventListener listener) {
        this.listener = listener;
    }
}
