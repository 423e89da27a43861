/*
 * Sends a MethodCall through ChannelMessenger with itself as the MethodResult, and keeps whichever
 * of success, error or notImplemented the handler calls. Tests read value, code or notImplemented
 * afterwards; replies posted from other threads arrive only after those threads finish and the
 * main looper runs.
 */
package unnamed;

import java.util.HashMap;

/** Sends a call through a messenger as the Dart side would, and records the reply. */
final class Reply implements MethodResult {
    Object value;
    String code;
    String message;
    boolean notImplemented;

    static Reply send(ChannelMessenger messenger, String channel, String method, Object... keysAndValues) {
        HashMap<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Keys sit at even indices and their values follow them.
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Reply reply = new Reply();
        messenger.send(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    @Override
    public void success(Object result) {
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }

    @Override
    public String toString() {
        // notImplemented wins over an error, and an error over a value; a success with null prints
        // "null".
        return notImplemented ? "notImplemented" : code != null ? "error " + code + ": " + message : String.valueOf(value);
    }
}
