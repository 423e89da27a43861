// Stands in for the Flutter engine, which is not part of this project.
package unnamed;

/** The reply to one method call. */
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
