/*
 * Software mixer for one-shot sounds. Other threads enqueue MixerVoice items or the SILENCE
 * marker. A worker thread turns the active voices into 3528-frame blocks, writes each block to a
 * streaming float AudioTrack and records it in a ring. Frame numbers count from the first mixed
 * frame, so a voice's offset is an absolute frame number compared with historyEnd. Only the worker
 * touches the voice list, and the queue is the sole handoff to it. close stops the worker before
 * the track is released.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mixes the queued voices block by block on its worker thread into a mono float track at 44100
 * Hz, and keeps the last 176400 mixed frames in a ring for "drain".
 */
public final class AudioMixer {
    public final AudioTrack track;
    /** MixerVoice, or LiteMixerChannel.SILENCE. */
    public final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
    public final Thread worker = new Thread(this::run, "lite-mixer");
    /**
     * Ring indexed by absolute frame modulo 176400, which is 4 s at 44100 Hz; frame f sits at f %
     * 176400 until it is overwritten one lap later.
     */
    public final float[] history = new float[176400];
    /** Frames mixed so far; the next frame to mix. */
    public volatile long historyEnd;
    /** Read and written by the channel only. */
    public long drainedUntil;
    /** Frames the track took. */
    public volatile long written;
    /** Voices queued for a frame that was already mixed. */
    public final AtomicInteger lateCount = new AtomicInteger();

    /**
     * Read and changed only on the worker, so it is a plain ArrayList with no locking.
     */
    private final ArrayList<MixerVoice> voices = new ArrayList<>();
    private volatile boolean closed;

    public AudioMixer() {
        // The track buffer has room for two blocks of 4-byte mono floats.
        track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                        .setSampleRate(44100)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build())
                .setBufferSizeInBytes(3528 * 4 * 2)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        track.play();
    }

    private void run() {
        float[] block = new float[3528];
        ByteBuffer bytes = ByteBuffer.allocateDirect(block.length * 4).order(ByteOrder.nativeOrder());
        // closed is checked once per block, so close waits for at most one mix and one blocking
        // write before the loop ends.
        while (!closed) {
            // The block's first absolute frame; every voice in this block is positioned against
            // it.
            long start = historyEnd;
            for (Object item; (item = queue.poll()) != null; ) {
                if (item == LiteMixerChannel.SILENCE) {
                    voices.clear();
                } else {
                    MixerVoice voice = (MixerVoice) item;
                    // The voice's start lies in a frame that was already mixed, so its head is cut
                    // and it plays from frame start on; for start 7056 and offset 7000, sample 56
                    // plays first.
                    if (voice.offset < start) {
                        lateCount.incrementAndGet();
                    }
                    voices.add(voice);
                }
            }

            for (int f = 0; f < block.length; f++) {
                float sum = 0f;
                for (MixerVoice voice : voices) {
                    long i = start + f - voice.offset;
                    if (i >= 0 && i < voice.length) {
                        float sample = voice.pcm[(int) i] / 32768f;
                        // Frames left after this one. Within the last fade frames the sample is
                        // scaled by left/fade; for length 100 and fade 10, i 95 gives 4/10 and the
                        // last frame gives 0.
                        long left = voice.length - 1 - i;
                        sum += left < voice.fade ? sample * left / voice.fade : sample;
                    }
                }
                // Summed voices can exceed full scale, so each frame is clipped to [-1, 1].
                block[f] = Math.max(-1f, Math.min(1f, sum));
                history[(int) ((start + f) % 176400L)] = block[f];
            }
            // Written only after the block is in history, so a thread that reads this volatile
            // value also sees those frames.
            historyEnd = start + block.length;

            bytes.clear();
            // The float view starts at the buffer's position 0, and writing through it leaves the
            // buffer's own position and limit alone, so the whole block is handed to the track.
            bytes.asFloatBuffer().put(block);
            int took = track.write(bytes, block.length * 4, AudioTrack.WRITE_BLOCKING);
            if (took > 0) {
                // took counts bytes, so dividing by 4 gives float frames; a negative error code
                // adds nothing.
                written += took / 4;
            }
            // A voice is dropped once its last frame, offset + length - 1, lies before historyEnd.
            voices.removeIf(voice -> voice.offset + voice.length <= historyEnd);
        }
    }

    /** Stops and joins the worker, then stops and releases the track. */
    public void close() {
        // Volatile, so the worker sees it at its next loop check.
        closed = true;
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Stopped and released only after the join, so the worker is no longer writing to the
        // track.
        track.stop();
        track.release();
    }
}
