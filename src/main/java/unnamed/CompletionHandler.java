package unnamed;

/** Runs when a job is cancelled or completes. */
public interface CompletionHandler {
}
