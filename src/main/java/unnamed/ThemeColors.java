/*
 * Resolves colours and colour state lists from the context's theme. It also defines the
 * single-state arrays used to build ColorStateLists.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

/** Colours from the context's theme. */
public final class ThemeColors {
    /**
     * A negative attribute id matches when that state is absent, so this set means not enabled.
     */
    public static final int[] DISABLED_STATES = {-android.R.attr.state_enabled};
    public static final int[] PRESSED_STATES = {android.R.attr.state_pressed};
    public static final int[] FOCUSED_STATES = {android.R.attr.state_focused};
    public static final int[] CHECKED_STATES = {android.R.attr.state_checked};
    /**
     * An empty state set matches any state, so it belongs last in a ColorStateList as the
     * fallback.
     */
    public static final int[] DEFAULT_STATES = new int[0];

    public static int resolveColor(Context context, int attr) {
        // Resolves a one-element attribute array, so index 0 is that attribute.
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            // Gives 0, which is transparent, when the theme does not set the attribute.
            return values.getColor(0, 0);
        } finally {
            // Recycled in finally, so the pooled TypedArray is returned even if reading it throws.
            values.recycle();
        }
    }

    /** Null when the theme does not set the attribute. */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            return values.getColorStateList(0);
        } finally {
            values.recycle();
        }
    }

    /** The attribute's colour at the theme's android:disabledAlpha. */
    public static int resolveDisabledColor(Context context, int attr) {
        TypedValue disabledAlpha = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, disabledAlpha, true);
        int color = resolveColor(context, attr);
        // Keeps the RGB bits and scales the alpha by disabledAlpha; alpha 255 with disabledAlpha
        // 0.38 gives round(96.9) = 97, which is shifted into bits 24 to 31.
        return (color & 0xFFFFFF) | Math.round(Color.alpha(color) * disabledAlpha.getFloat()) << 24;
    }
}
