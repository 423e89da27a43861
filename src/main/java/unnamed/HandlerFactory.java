/*
 * Builds handlers on a looper whose messages are marked asynchronous.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {
    /** A handler whose messages are asynchronous: sync barriers do not hold them. */
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
