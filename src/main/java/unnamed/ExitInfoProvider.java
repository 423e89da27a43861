/*
 * Reads the system's recorded process exit reasons for a package.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;

import java.util.List;

public final class ExitInfoProvider {
    /** Every recorded exit of the package, as the system orders them. */
    public static List<ApplicationExitInfo> getHistoricalExitInfo(ActivityManager am, String packageName) {
        // pid 0 matches every process of the package, and maxNum 0 puts no limit on how many
        // records come back.
        return am.getHistoricalProcessExitReasons(packageName, 0, 0);
    }
}
