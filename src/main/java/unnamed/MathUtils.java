/*
 * Long arithmetic helpers: exact scaling with a chosen rounding, clamping, a
 * milliseconds-to-microseconds conversion and base-36 keys.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathUtils {
    /** value * multiplier / divisor, computed exactly, then rounded. */
    public static long scaleLong(long value, long multiplier, long divisor, RoundingMode rounding) {
        // BigDecimal keeps value * multiplier from overflowing a long. For (7, 3, 2, HALF_UP) the
        // exact value 21 / 2 = 10.5 rounds to 11. longValueExact throws ArithmeticException when
        // the result does not fit, and a zero divisor also throws.
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier))
                .divide(BigDecimal.valueOf(divisor), 0, rounding).longValueExact();
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static long msToUs(long timeMs) {
        return timeMs * 1000;
    }

    /** i in base 36. */
    public static String keyOf(int i) {
        return Integer.toString(i, 36);
    }
}
