/*
 * Decodes one asset's PCM on whatever thread runs it and stores it in the channel's sound table
 * under the asset name. It then posts a success or an error reply through a handler.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.ConcurrentHashMap;

/** Decodes one asset on the channel's executor and replies on the main looper. */
public final class LoadTask implements Runnable {
    public final LiteMixerChannel channel;
    public final String asset;
    public final MethodResult result;
    /** 1: load; the only kind. */
    public final int kind;

    public LoadTask(LiteMixerChannel channel, String asset, MethodResult result, int kind) {
        this.channel = channel;
        this.asset = asset;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        // periodMap is cast to Handler and used for every reply, so the result callback runs on
        // that handler's looper, not on the decoding thread.
        Handler handler = (Handler) channel.periodMap;
        try {
            short[] pcm = channel.decodeAudioAsset(asset);
            ((ConcurrentHashMap) channel.sounds).put(asset, pcm);
            handler.post(() -> result.success(null));
        } catch (Exception e) {
            // Any Exception from decoding or storing becomes an error reply with the code "load"
            // and the asset name in its message. A null PCM array also lands here, because
            // ConcurrentHashMap rejects null values, and the table is left unchanged.
            handler.post(() -> result.error("load", asset + ": " + e.getMessage(), null));
        }
    }
}
