/*
 * Bundles a shared listener list with the window index and period id that events are reported for.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** The listener records of a source, for one window and period. */
public final class EventDispatcher {
    /**
     * A copy-on-write list iterates over a snapshot, so listeners can be added or removed while
     * events are being sent.
     */
    public final CopyOnWriteArrayList listenerAndHandlers;
    public final int windowIndex;
    public final MediaPeriodId mediaPeriodId;

    public EventDispatcher(CopyOnWriteArrayList listenerAndHandlers, int windowIndex, MediaPeriodId mediaPeriodId) {
        this.listenerAndHandlers = listenerAndHandlers;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
