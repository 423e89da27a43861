/*
 * Ordered array of periods with lookup by uid, plus a copy-out accessor that fills a
 * PeriodPosition supplied by the caller.
 */
package unnamed;

/** The periods of a piece of media, in order. */
public class Timeline {
    public final PeriodPosition[] periods;

    public Timeline(PeriodPosition... periods) {
        this.periods = periods;
    }

    public boolean isEmpty() {
        return periods.length == 0;
    }

    /** -1 when no period has that uid. */
    public int getIndexOfPeriod(Object uid) {
        for (int i = 0; i < periods.length; i++) {
            // A linear scan by equals, so with duplicate uids the first index wins; every stored
            // uid must be non-null.
            if (periods[i].uid.equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    public Object getUidOfPeriod(int index) {
        return periods[index].uid;
    }

    /** Fills and returns the given period; its uid only when setIds. */
    public PeriodPosition getPeriod(int index, PeriodPosition period, boolean setIds) {
        PeriodPosition source = periods[index];
        // Without setIds the uid is cleared to null, so a reused holder never keeps a uid left
        // over from an earlier call.
        period.uid = setIds ? source.uid : null;
        period.positionInWindowUs = source.positionInWindowUs;
        // The ad time array is shared, not copied, so writing to it changes this timeline.
        period.adGroupTimesUs = source.adGroupTimesUs;
        return period;
    }
}
