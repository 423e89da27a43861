package unnamed;

/** A job that a parent job can own. */
public interface ChildJob {
}
