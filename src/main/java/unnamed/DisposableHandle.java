package unnamed;

/** Takes back a registered handler. */
public interface DisposableHandle {
}
