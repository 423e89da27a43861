/*
 * Source-over compositing of two ARGB colours, done with integer math.
 */
package unnamed;

import android.graphics.Color;

public final class ColorMath {
    /** The foreground drawn over the background, by their alphas. */
    public static int compositeColors(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        // The result alpha is 1 - (1 - fa)(1 - ba) on a 0..255 scale; for fa 128 and ba 255 it is
        // 255 - 127 * 0 / 255 = 255.
        int a = 255 - (255 - fa) * (255 - ba) / 255;
        return Color.argb(a, composite(Color.red(foreground), fa, Color.red(background), ba, a),
                composite(Color.green(foreground), fa, Color.green(background), ba, a),
                composite(Color.blue(foreground), fa, Color.blue(background), ba, a));
    }

    private static int composite(int f, int fa, int b, int ba, int a) {
        // Weights the foreground by its alpha and the background by its alpha times what the
        // foreground lets through, then divides by the result alpha. A zero result alpha gives 0,
        // which avoids a division by zero.
        return a == 0 ? 0 : (f * fa * 255 + b * ba * (255 - fa)) / (a * 255);
    }
}
