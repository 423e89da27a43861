// Stands in for the Flutter engine, which is not part of this project.
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** Carries calls from the Dart side to the channel handlers. */
public final class ChannelMessenger {
    public final ConcurrentHashMap<String, MethodChannelHandler> handlers = new ConcurrentHashMap<>();

    /** Hands the call to the handler registered under the channel's name. */
    public void send(String channel, MethodCall call, MethodResult result) {
        MethodChannelHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // Runs the handler on the caller's thread; Flutter uses the platform thread.
            handler.handleMethodCall(call, result);
        }
    }
}
