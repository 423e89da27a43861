package unnamed;

/** Listens to a source's media events. */
public interface MediaEventListener {
}
