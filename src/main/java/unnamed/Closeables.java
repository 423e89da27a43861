/*
 * Closes a resource at the end of a block without letting a close failure hide the block's own
 * earlier failure.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    /** Closes; a failure of close is added to a non-null cause, else thrown. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        try {
            closeable.close();
        } catch (Throwable e) {
            // With no earlier failure the close failure is rethrown; otherwise it is attached to
            // cause as suppressed and the method returns normally.
            if (cause == null) {
                throw e;
            }
            cause.addSuppressed(e);
        }
    }
}
