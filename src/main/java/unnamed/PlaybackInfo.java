/*
 * Immutable snapshot that ties a timeline to the current period id and a position in microseconds.
 */
package unnamed;

/** What the player plays: the timeline, the period in it and the position. */
public final class PlaybackInfo {
    public final Timeline timeline;
    public final MediaPeriodId periodId;
    public final long positionUs;

    public PlaybackInfo(Timeline timeline, MediaPeriodId periodId, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.positionUs = positionUs;
    }
}
