package unnamed;

/** Runs when a job completes. */
public interface JobCallback {
}
