// Stands in for the Flutter engine, which is not part of this project.
package unnamed;

/** A named channel on a messenger. */
public final class MethodChannel {
    public final ChannelMessenger messenger;
    public final String name;

    public MethodChannel(ChannelMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodChannelHandler handler) {
        // A null handler throws here; Flutter unregisters the channel instead.
        messenger.handlers.put(name, handler);
    }
}
