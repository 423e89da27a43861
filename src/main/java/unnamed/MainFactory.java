package unnamed;

/** Makes the main dispatcher. */
public final class MainFactory {
}
