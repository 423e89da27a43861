/*
 * Loads drawables through the context, which resolves them against its theme, and builds the
 * PorterDuff colour filters that tint them.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Gives the app's drawables and the filters that tint them. */
public class DrawableProvider {
    /**
     * The class is not final, so a subclass may override this lookup.
     */
    public Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static PorterDuffColorFilter createTintFilter(int color, PorterDuff.Mode mode) {
        return new PorterDuffColorFilter(color, mode);
    }
}
