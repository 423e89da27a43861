// Stands in for the Flutter engine, which is not part of this project.
package unnamed;

/** The handler of one method channel. */
public interface MethodChannelHandler {
    void handleMethodCall(MethodCall call, MethodResult result);
}
