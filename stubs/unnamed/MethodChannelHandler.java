package unnamed;

/** Stand-in for the Flutter engine: the handler of one method channel. */
public interface MethodChannelHandler {
    void handleMethodCall(MethodCall call, MethodResult result);
}
