package unnamed;

/** Stand-in for the Flutter engine: the process-wide holder of its asset loader. */
public final class AppContainer {
    private static final AppContainer INSTANCE = new AppContainer();

    public final Object loader = new ResourcePaths();

    public static AppContainer getInstance() {
        return INSTANCE;
    }
}
