/*
 * Tests the lite mixer channel through the launched activity's messenger while holding its worker
 * thread in step with the test. A ShadowAudioTrack listener parks the worker inside every
 * AudioTrack write: open() returns once block 0 is written, and each step() lets exactly one more
 * block through. Blocks are 3528 frames at 44100 Hz, so frame 7056 starts block 2. Sounds come
 * either through load, fed by extractor and codec shadows, or are put straight into
 * channel.sounds. After each test the worker is freed and the mixer closed, and the static
 * listener is removed.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaExtractor;

/** The lite mixer channel, through the messenger of a launched HandlerOwner. */
@RunWith(RobolectricTestRunner.class)
public class LiteMixerChannelTest {
    /**
     * The name the channel is registered under in the messenger's handlers map.
     */
    static final String MIXER = "innvox/lite-mixer";

    HandlerOwner owner;
    LiteMixerChannel channel;
    // The worker parks inside each write until the test lets it mix the next block.
    final Semaphore parked = new Semaphore(0);
    /**
     * Each permit lets one parked write return, so the worker mixes one more block.
     */
    final Semaphore go = new Semaphore(0);
    /**
     * Volatile so the worker thread sees it; once true, writes pass without parking, which lets a
     * worker finish and stop.
     */
    volatile boolean free;
    /**
     * Registered statically with ShadowAudioTrack, so it runs for every write of every track until
     * removed in release.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener stepper = (track, data, format) -> {
        if (!free) {
            // Telling the test first that a block was written, then waiting, keeps the test from
            // reading the mixer while the worker is mid-block.
            parked.release();
            go.acquireUninterruptibly();
        }
    };

    @Before
    public void launch() {
        ShadowAudioTrack.addAudioDataListener(stepper);
        owner = Robolectric.buildActivity(HandlerOwner.class).setup().get();
        // Taken from the handlers map so tests can inspect its mixer, sounds and executor fields
        // directly.
        channel = (LiteMixerChannel) owner.messenger.handlers.get(MIXER);
    }

    @After
    public void release() {
        free = true;
        // Freeing first and then handing out spare permits lets any worker parked in a write
        // return before close runs.
        go.release(100);
        send("close");
        ShadowAudioTrack.removeAudioDataListener(stepper);
    }

    /**
     * Arguments are alternating keys and values.
     */
    Reply send(String method, Object... keysAndValues) {
        return Reply.send(owner.messenger, MIXER, method, keysAndValues);
    }

    /** Opens; the worker has mixed block 0 and waits. */
    void open() {
        // open answers with the output sample rate, 44100.
        assertEquals(44100, send("open").value);
        parked.acquireUninterruptibly();
    }

    /** The worker mixes one more block and waits. */
    void step() {
        go.release();
        parked.acquireUninterruptibly();
    }

    float[] drain() {
        // The "pcm" array holds every frame mixed since the previous drain.
        return (float[]) ((Map) send("drain").value).get("pcm");
    }

    /**
     * Puts a constant sample array under "tone", skipping load and its decoder thread.
     */
    short[] sound(int length, int sample) {
        short[] pcm = new short[length];
        Arrays.fill(pcm, (short) sample);
        ((ConcurrentHashMap) channel.sounds).put("tone", pcm);
        return pcm;
    }

    @Test
    public void openStartsTheWorkerAndReopenClosesTheFirstMixer() {
        open();
        AudioMixer first = (AudioMixer) channel.mixer;
        assertTrue(first.worker.isAlive());
        // Frees the first worker from its parked write, so the second open can close that mixer
        // and its thread ends before the reply returns.
        free = true;
        go.release();
        assertEquals(44100, send("open").value);
        assertFalse(first.worker.isAlive());
        assertTrue(((AudioMixer) channel.mixer).worker.isAlive());
    }

    @Test
    public void loadDecodesTheAssetAndPlayedSoundDrainsAtItsFrame() throws Exception {
        // The asset's samples after the WAV header, fed through the shadows as raw mono 16-bit at
        // 44100 Hz, so the decoder passes them through unchanged.
        byte[] bytes = StartExample.wavSamples(owner, "click.wav");
        StartExample.feedAsset(owner, "click.wav", MediaFormat.createAudioFormat("audio/raw", 44100, 1), bytes);
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);

        // load decodes on the channel's executor and replies later on the main looper, so
        // finishLoads must run before the reply is read.
        Reply load = send("load", "asset", "click.wav");
        StartExample.finishLoads(owner);
        assertNull(load.code);
        assertArrayEquals(samples, (short[]) ((ConcurrentHashMap) channel.sounds).get("click.wav"));
        // Loaded already: answers at once.
        assertTrue(send("load", "asset", "click.wav").toString().equals("null"));

        open();
        // Frame 7056 is the start of block 2; block 0 was mixed at open and two steps mix blocks 1
        // and 2, giving 3 × 3528 frames. Frame 7055 is still silent, and from 7056 on each sample
        // is the loaded short divided by 32768.
        assertNull(send("play", "asset", "click.wav", "frames", 0, "frame", 7056L).code);
        step();
        step();
        float[] pcm = drain();
        assertEquals(3 * 3528, pcm.length);
        assertEquals(0f, pcm[7055], 0f);
        for (int i = 0; i < 3528; i++) {
            assertEquals(samples[i] / 32768f, pcm[7056 + i], 0f);
        }
    }

    @Test
    public void loadAveragesChannelsAndScalesFloat() throws Exception {
        MediaFormat stereo = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        stereo.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_FLOAT);
        ByteBuffer floats = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // Two stereo float frames: (0.25, 0.75) and (-1, -1).
        floats.putFloat(0.25f).putFloat(0.75f).putFloat(-1f).putFloat(-1f);
        StartExample.feedAsset(owner, "click.wav", stereo, floats.array());
        send("load", "asset", "click.wav");
        StartExample.finishLoads(owner);
        // Channels are averaged and scaled by 32767: 0.5 × 32767 = 16383.5 truncates to 16383, and
        // -1 gives -32767.
        assertArrayEquals(new short[] {16383, -32767}, (short[]) ((ConcurrentHashMap) channel.sounds).get("click.wav"));
    }

    /** Counts the extractors made and not yet released. */
    @Implements(MediaExtractor.class)
    public static class CountedExtractor extends ShadowMediaExtractor {
        /**
         * Counts extractors built minus those released; static, so it spans every load in the
         * test.
         */
        static final AtomicInteger open = new AtomicInteger();

        public CountedExtractor() {
            open.incrementAndGet();
        }

        @Implementation
        protected void release() {
            open.decrementAndGet();
        }
    }

    @Test
    @Config(shadows = CountedExtractor.class)
    public void loadRefusesMissingAssetNoAudioTrackAndOtherRates() throws Exception {
        Reply load = send("load", "asset", "gone.wav");
        StartExample.finishLoads(owner);
        // A missing asset fails with "load", the asset name and the exception text.
        assertTrue(load.toString().startsWith("error load: gone.wav: "));

        // A video-only track: the extractor has no audio track to pick.
        StartExample.feedAsset(owner, "click.wav", MediaFormat.createVideoFormat("video/raw", 2, 2), new byte[4]);
        load = send("load", "asset", "click.wav");
        StartExample.finishLoads(owner);
        assertEquals("error load: click.wav: no audio track", load.toString());

        // A second track, the first audio one.
        StartExample.feedAsset(owner, "click.wav", MediaFormat.createAudioFormat("audio/raw", 22050, 1), new byte[4]);
        load = send("load", "asset", "click.wav");
        StartExample.finishLoads(owner);
        assertEquals("error load: click.wav: sample rate 22050, want 44100", load.toString());
        // Every extractor built by the three failed loads was released.
        assertEquals(0, CountedExtractor.open.get());
    }

    @Test
    public void cutSoundFadesToZeroAndLateVoiceCounts() {
        // 16384 / 32768 gives a level of 0.5.
        sound(10000, 16384);
        open();
        // 2000 of 10000 frames: a fade of 1000.
        send("play", "asset", "tone", "frames", 2000, "frame", 3528L);
        step();
        float[] pcm = drain();
        // Frames before the fade keep the full 0.5; the gain then falls by 1/1000 per frame, so
        // offset 1000 gives 0.5 × 999/1000 and offset 1999 reaches 0.
        assertEquals(0.5f, pcm[3528 + 999], 0f);
        assertEquals(0.5f * 999 / 1000, pcm[3528 + 1000], 1e-6f);
        assertEquals(0f, pcm[3528 + 1999], 0f);
        // After the 2000 requested frames the voice stops, though the sound is 10000 frames long.
        assertEquals(0f, pcm[3528 + 2000], 0f);
        // The voice started ahead of the mixed frames, so it is not late.
        assertEquals(0, ((Map) send("clock").value).get("late"));

        // Frame 0 was mixed already: the voice is late, and sounds from the next frame on.
        send("play", "asset", "tone", "frames", 0, "frame", 0L);
        step();
        assertEquals(1, ((Map) send("clock").value).get("late"));
        // The late voice starts at the first frame of the next block mixed; drain returns that
        // block first, so index 0 already holds 0.5.
        assertEquals(0.5f, drain()[0], 0f);
    }

    @Test
    public void silenceDropsPlayingAndWaitingVoices() {
        // 8192 / 32768 gives 0.25, and 20000 frames would still sound through blocks 2 and 3.
        sound(20000, 8192);
        open();
        send("play", "asset", "tone", "frames", 0, "frame", 3528L);
        step();
        assertEquals(0.25f, drain()[3528], 0f);
        send("play", "asset", "tone", "frames", 0, "frame", 10584L);
        // Drops both the voice already sounding and the one waiting for frame 10584; otherwise
        // blocks 2 and 3 would not be silent.
        send("silence");
        step();
        step();
        for (float sample : drain()) {
            assertEquals(0f, sample, 0f);
        }
    }

    @Test
    public void drainReturnsEachFrameOnceAndClockCountsWrites() {
        open();
        // The first drain returns block 0; a second drain with nothing new mixed is empty, not an
        // error.
        assertEquals(3528, drain().length);
        assertEquals(0, drain().length);
        step();
        Map drained = (Map) send("drain").value;
        // "frame" is the position of the first returned sample: block 1 starts at 3528.
        assertEquals(3528L, drained.get("frame"));
        assertEquals(3528, ((float[]) drained.get("pcm")).length);

        Map clock = (Map) send("clock").value;
        // Block 1's write is still parked, so only block 0's 3528 frames count as written.
        assertEquals(3528L, clock.get("written"));
        assertEquals(0L, clock.get("frame"));
        assertEquals(0, clock.get("underruns"));
        assertTrue((Long) clock.get("ageNs") > 0);
    }

    @Test
    public void closeClearsSoundsAndErrorsWithoutMixer() {
        sound(100, 1);
        // Without a mixer, play fails with code "play" and the asset, while drain and clock use
        // code "closed".
        assertEquals("error play: tone: mixer is not open", send("play", "asset", "tone", "frames", 0, "frame", 0L).toString());
        assertEquals("error closed: mixer is not open", send("drain").toString());
        assertEquals("error closed: mixer is not open", send("clock").toString());
        open();
        free = true;
        go.release();
        send("close");
        // close clears the mixer reference, so a later open starts from nothing.
        assertNull(channel.mixer);
        assertEquals(44100, send("open").value);
        // close also emptied the sounds, so the tone placed earlier is no longer loaded.
        assertEquals("error play: tone: not loaded", send("play", "asset", "tone", "frames", 0, "frame", 0L).toString());
        assertTrue(send("fade").notImplemented);
    }
}
