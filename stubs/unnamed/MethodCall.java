// Stands in for the Flutter engine, which is not part of this project.
package unnamed;

import java.util.Map;

/** A call from the Dart side, its method and arguments. */
public final class MethodCall {
    public final String method;
    public final Map arguments;

    public MethodCall(String method, Map arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** Null when the argument is absent. */
    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
