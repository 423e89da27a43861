// Stands in for the Flutter engine, which is not part of this project.
package unnamed;

/** The process-wide holder of the engine's asset loader. */
public final class AppContainer {
    private static final AppContainer INSTANCE = new AppContainer();

    public final ResourcePaths loader = new ResourcePaths();

    public static AppContainer getInstance() {
        return INSTANCE;
    }
}
