/*
 * Two seek points around a time, stored as given with no check on their order.
 */
package unnamed;

/** The seek points around a time; both are the same when one point fits. */
public final class SeekPoints {
    public final SeekPoint first;
    public final SeekPoint second;

    public SeekPoints(SeekPoint first, SeekPoint second) {
        this.first = first;
        this.second = second;
    }
}
