/*
 * Base for a loaded media chunk. It records where the chunk's bytes come from, which track format
 * it holds and why that track was chosen, and the time span it covers.
 */
package unnamed;

/** A chunk of media loaded from a data source for one track. */
public abstract class MediaChunk {
    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public final int type;
    public final TrackFormat trackFormat;
    public final int trackSelectionReason;
    public final Object trackSelectionData;
    /**
     * Both times are in microseconds.
     */
    public final long startTimeUs;
    public final long endTimeUs;

    public MediaChunk(
            DataSource dataSource,
            DataSpec dataSpec,
            int type,
            TrackFormat trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs) {
        // Stores every argument as given; none is checked, so nulls pass through.
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
