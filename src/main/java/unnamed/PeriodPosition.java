/*
 * Mutable period record; Timeline.getPeriod also fills one in place.
 */
package unnamed;

/** A period: its uid, where it starts in its window, and the times of its ad groups. */
public final class PeriodPosition {
    public Object uid;
    public long positionInWindowUs;
    public long[] adGroupTimesUs;

    public PeriodPosition(Object uid, long positionInWindowUs, long... adGroupTimesUs) {
        this.uid = uid;
        this.positionInWindowUs = positionInWindowUs;
        this.adGroupTimesUs = adGroupTimesUs;
    }

    /** The first ad group after the position in the period, else -1. */
    public int getAdGroupIndexAfterPositionUs(long positionUs) {
        for (int i = 0; i < adGroupTimesUs.length; i++) {
            if (adGroupTimesUs[i] > positionUs) {
                return i;
            }
        }
        return -1;
    }
}
