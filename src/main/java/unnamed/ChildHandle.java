package unnamed;

/** The link between a job and a child it owns. */
public interface ChildHandle {
}
