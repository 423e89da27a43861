/*
 * Wraps a playback snapshot with read accessors and remembers the looper of the constructing
 * thread for thread checks.
 */
package unnamed;

import android.os.Looper;

/** The player's state, to be read on the looper it was made on. */
public final class PlayerState {
    public final PlaybackInfo playbackInfo;
    /**
     * Null when the constructor runs on a thread without a looper; verifyApplicationThread then
     * passes only on other threads that have no looper.
     */
    public final Looper looper = Looper.myLooper();

    public PlayerState(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    /**
     * The accessors here do not call this check, so callers must call it themselves.
     */
    public void verifyApplicationThread() {
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public Timeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }

    public boolean isPlayingAd() {
        // adGroupIndex -1 means main content; any other value means an ad.
        return playbackInfo.periodId.adGroupIndex != -1;
    }

    public int getCurrentAdGroupIndex() {
        return isPlayingAd() ? playbackInfo.periodId.adGroupIndex : -1;
    }

    public int getCurrentAdIndexInAdGroup() {
        return isPlayingAd() ? playbackInfo.periodId.adIndexInAdGroup : -1;
    }

    /** In ms. */
    public long getCurrentPosition() {
        // Integer division truncates, so 1999 µs gives 1 ms.
        return playbackInfo.positionUs / 1000;
    }
}
