/*
 * Holds the handler through which work for the main thread is posted, plus an immediate flag; both
 * are fixed at construction.
 */
package unnamed;

import android.os.Handler;

/** Dispatches to the main thread through its handler. */
public final class MainDispatcher {
    public final Handler handler;
    public final boolean immediate;

    public MainDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
    }
}
