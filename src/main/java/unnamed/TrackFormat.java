package unnamed;

/** The format of a track. */
public interface TrackFormat {
}
