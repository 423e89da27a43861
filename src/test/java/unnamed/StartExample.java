/*
 * Launches HandlerOwner and sends the mixer, device and locale calls in order, printing each
 * reply, with writes slowed to a device's pace so the clock moves. Its helpers are shared by the
 * other tests: feedAsset makes the media shadows return given data for an asset, wavSamples reads
 * a WAV asset's samples, and finishLoads waits for a load's decoding and then delivers its reply.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaFormat;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: launches HandlerOwner and sends the Dart side's calls to its three channels,
 * printing every reply. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The folder the channel opens assets from.
     */
    static final String ASSETS = "flutter_assets/packages/innvox_lite/assets/";

    /** Feeds the extractor and codec shadows with data for the asset, in the given format. */
    static void feedAsset(Context context, String name, MediaFormat format, byte[] data) throws IOException {
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(ASSETS + name)) {
            // Every file descriptor maps to "asset@" plus its offset, so the channel's extractor,
            // opened on this asset's descriptor, finds the track registered under the same key;
            // each call adds one more track to that key.
            DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource("asset@" + descriptor.getStartOffset()), format, data);
        }
        // A raw decoder that copies each input buffer to its output, so fed bytes come out
        // unchanged.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    /** The 16-bit samples of a WAV asset, after its 44-byte header. */
    static byte[] wavSamples(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(ASSETS + name)) {
            byte[] file = in.readAllBytes();
            return Arrays.copyOfRange(file, 44, file.length);
        }
    }

    /** Waits for the channel's decoder thread, then runs the replies it posted to the main looper. */
    static void finishLoads(HandlerOwner owner) throws Exception {
        LiteMixerChannel channel = (LiteMixerChannel) owner.messenger.handlers.get("innvox/lite-mixer");
        ((ExecutorService) channel.executor).submit(() -> { }).get();
        // Delivers the replies the decoding posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // Output paced as a device's: a block of 3528 frames takes 80 ms.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        HandlerOwner owner = Robolectric.buildActivity(HandlerOwner.class).setup().get();
        feedAsset(owner, "click.wav", MediaFormat.createAudioFormat("audio/raw", 44100, 1), wavSamples(owner, "click.wav"));
        ChannelMessenger messenger = owner.messenger;
        String mixer = "innvox/lite-mixer";

        System.out.println("open: " + Reply.send(messenger, mixer, "open"));
        Reply load = Reply.send(messenger, mixer, "load", "asset", "click.wav");
        finishLoads(owner);
        System.out.println("load: " + load);
        // Read the written frame count so the voice can be scheduled ahead of it.
        long written = ((Number) ((Map) Reply.send(messenger, mixer, "clock").value).get("written")).longValue();
        // 7056 frames, two blocks, past what was already written, so the voice lands in the future
        // rather than late.
        System.out.println("play: " + Reply.send(messenger, mixer, "play", "asset", "click.wav", "frames", 0, "frame", written + 7056));
        // About six 80 ms blocks, enough for the click to be mixed.
        Thread.sleep(500);
        Map drained = (Map) Reply.send(messenger, mixer, "drain").value;
        float[] pcm = (float[]) drained.get("pcm");
        float peak = 0f;
        for (float sample : pcm) {
            // The peak of absolute values shows whether the click made it into the drained frames.
            peak = Math.max(peak, Math.abs(sample));
        }
        System.out.println("drain: frame=" + drained.get("frame") + ", frames=" + pcm.length + ", peak=" + peak);
        System.out.println("clock: " + Reply.send(messenger, mixer, "clock"));
        System.out.println("close: " + Reply.send(messenger, mixer, "close"));
        System.out.println("model: " + Reply.send(messenger, "innvox/device", "model"));
        System.out.println("lastExits: " + Reply.send(messenger, "innvox/device", "lastExits"));
        System.out.println("signals: " + Reply.send(messenger, "innvox/locale", "signals"));
    }
}
