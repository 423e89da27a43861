/*
 * Default tint blend mode SRC_IN: the tint colour replaces the drawn pixels and keeps their alpha.
 */
package unnamed;

import android.graphics.PorterDuff;

public final class DefaultTintMode {
    public static final PorterDuff.Mode MODE = PorterDuff.Mode.SRC_IN;
}
