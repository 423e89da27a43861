/*
 * Loads a ColorStateList resource, so the theme attributes it references resolve against the
 * context's current theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ColorResources {
    /** A colour state list resource, resolved against the context's theme. */
    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getResources().getColorStateList(id, context.getTheme());
    }
}
