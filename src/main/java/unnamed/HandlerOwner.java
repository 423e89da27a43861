/*
 * Activity that, on create, makes a channel messenger and registers the audio mixer channel and
 * two method channels on it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/** The launcher activity: it answers the Dart side's method channels. */
public class HandlerOwner extends Activity {
    /** Where the engine delivers the Dart side's calls. */
    public ChannelMessenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any channel, because each channel is built on this messenger.
        messenger = new ChannelMessenger();
        new LiteMixerChannel(this, messenger);
        new MethodChannel(messenger, "innvox/device").setMethodCallHandler(new DeviceInfoHandler(this, this, 0));
        new MethodChannel(messenger, "innvox/locale").setMethodCallHandler(new DeviceInfoHandler(this));
    }
}
