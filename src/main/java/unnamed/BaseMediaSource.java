/*
 * Tracks which callers use a media source and drives its lifecycle. The first prepareSource call
 * records the calling thread's looper and starts subclass preparation, later callers receive the
 * already known timeline at once, and refreshSourceInfo pushes each new timeline to every prepared
 * caller. enable and disable keep a separate set of active callers and fire onEnabled or
 * onDisabled only when that set changes between empty and non-empty. When the last caller calls
 * releaseSource, all shared state resets and releaseSourceInternal runs.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/** Base class for media sources that tracks their callers, event listeners and timeline. */
public abstract class BaseMediaSource {
    /**
     * Looper of the thread that first prepared the source; non-null means prepared, and every
     * later prepareSource must come from the same looper.
     */
    public Looper looper;
    public Timeline timeline;
    public PlayerIdentity playerIdentity;

    /**
     * Every caller that has prepared and not yet released the source, in order; an ArrayList, so a
     * caller prepared twice is stored twice, notified twice and must release twice.
     */
    public final ArrayList eventListeners = new ArrayList<>(1);
    /**
     * Callers currently enabled; a set, so enabling the same caller twice counts once.
     */
    public final HashSet enabledListeners = new HashSet<>(1);

    public final EventDispatcher mediaEventDispatcher = new EventDispatcher(new CopyOnWriteArrayList<>(), 0, null);
    public final EventDispatcher drmEventDispatcher = new EventDispatcher(new CopyOnWriteArrayList<>(), 0, null);

    public abstract MediaSourceInstance getMediaItem();

    public abstract void prepareSourceInternal(SourceOptions mediaTransferListener);

    public abstract void maybeThrowError();

    public abstract MediaPeriod createPeriod(
            MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs);

    public abstract void releasePeriod(MediaPeriod mediaPeriod);

    public abstract void releaseSourceInternal();

    public abstract void disposeMediaPeriod(MediaSourceInstance instance);

    public Timeline getInitialTimeline() {
        return null;
    }

    public boolean isSingleWindow() {
        return true;
    }

    public final EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId) {
        return new EventDispatcher(this.mediaEventDispatcher.listenerAndHandlers, 0, mediaPeriodId);
    }

    public final void disable(SourceInfoListener mediaSourceCaller) {
        // Captured before removal so onDisabled fires only on the change from non-empty to empty;
        // removing an unknown caller from an empty set does nothing.
        boolean enabledListenersWasEmpty = this.enabledListeners.isEmpty();
        this.enabledListeners.remove(mediaSourceCaller);

        if (!enabledListenersWasEmpty && this.enabledListeners.isEmpty()) {
            onDisabled();
        }
    }

    public void onDisabled() {
    }

    public final void enable(SourceInfoListener mediaSourceCaller) {
        // Enabling is only allowed after prepareSource has set the looper.
        Objects.requireNonNull(this.looper);

        boolean enabledListenersWereEmpty = this.enabledListeners.isEmpty();
        this.enabledListeners.add(mediaSourceCaller);

        if (enabledListenersWereEmpty) {
            onEnabled();
        }
    }

    public void onEnabled() {
    }

    public final void prepareSource(
            SourceInfoListener mediaSourceCaller,
            SourceOptions mediaTransferListener,
            PlayerIdentity playerId) {
        Looper looper = Looper.myLooper();
        // Precondition: the source is either unprepared or this call runs on the same looper
        // thread as the first preparation.
        Checks.checkArgument(this.looper == null || this.looper == looper);
        this.playerIdentity = playerId;
        Timeline currentTimeline = this.timeline;

        this.eventListeners.add(mediaSourceCaller);

        if (this.looper == null) {
            this.looper = looper;
            // The first caller is enabled directly, without onEnabled, and then subclass
            // preparation begins.
            this.enabledListeners.add(mediaSourceCaller);
            prepareSourceInternal(mediaTransferListener);
            return;
        }

        // A later caller gets the cached timeline at once; if none has arrived yet, it waits for
        // refreshSourceInfo like the others.
        if (currentTimeline != null) {
            enable(mediaSourceCaller);
            mediaSourceCaller.onSourceInfoRefreshed(this, currentTimeline);
        }
    }

    public final void refreshSourceInfo(Timeline timeline) {
        // Stored before notifying so callers that prepare afterwards receive it from
        // prepareSource.
        this.timeline = timeline;

        ArrayList eventListeners = this.eventListeners;
        int size = eventListeners.size();
        for (int i = 0; i < size; i++) {
            ((SourceInfoListener) eventListeners.get(i)).onSourceInfoRefreshed(this, timeline);
        }
    }

    public final void releaseSource(SourceInfoListener mediaSourceCaller) {
        this.eventListeners.remove(mediaSourceCaller);

        // With the last caller gone, all shared state resets so the source can be prepared again
        // from any looper; enabledListeners is cleared without calling onDisabled.
        if (this.eventListeners.isEmpty()) {
            this.looper = null;
            this.timeline = null;
            this.playerIdentity = null;
            this.enabledListeners.clear();

            releaseSourceInternal();
        } else {
            disable(mediaSourceCaller);
        }
    }

    public final void removeDrmEventListener(DrmEventListener eventListener) {
        CopyOnWriteArrayList<DrmListenerRecord> listeners = this.drmEventDispatcher.listenerAndHandlers;

        // CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop is allowed;
        // every record whose listener is this same object is removed.
        for (DrmListenerRecord drmListenerEventListenerHolder : listeners) {
            if (drmListenerEventListenerHolder.listener == eventListener) {
                listeners.remove(drmListenerEventListenerHolder);
            }
        }
    }

    public final void removeEventListener(MediaEventListener eventListener) {
        CopyOnWriteArrayList<MediaEventRecord> listeners = this.mediaEventDispatcher.listenerAndHandlers;

        // Same removal rule as for DRM listeners: matching is by reference, and all matching
        // records go.
        for (MediaEventRecord mediaListenerEventListenerHolder : listeners) {
            if (mediaListenerEventListenerHolder.listener == eventListener) {
                listeners.remove(mediaListenerEventListenerHolder);
            }
        }
    }
}
