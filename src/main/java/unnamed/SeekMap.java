/*
 * Lets a reader learn a stream's duration, whether it can seek, and the byte positions for a time.
 */
package unnamed;

/** Maps a time in a stream to the positions to read from. */
public interface SeekMap {
    boolean isSeekable();

    long getDurationUs();

    SeekPoints getSeekPoints(long positionUs);
}
