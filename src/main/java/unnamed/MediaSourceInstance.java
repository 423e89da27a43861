package unnamed;

/** A media item that a source plays. */
public interface MediaSourceInstance {
}
