package unnamed;

/** Stand-in for the Flutter engine: a named channel on a messenger. */
public final class MethodChannel {
    public final ChannelMessenger messenger;
    public final String name;

    public MethodChannel(ChannelMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodChannelHandler handler) {
        messenger.handlers.put(name, handler);
    }
}
