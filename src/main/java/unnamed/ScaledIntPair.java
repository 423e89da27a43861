package unnamed;

/**
 * Immutable value of a float scale and two ints. IDENTITY has scale 1 and both ints zero.
 */
public final class ScaledIntPair {
    public static final ScaledIntPair IDENTITY = new ScaledIntPair(1F, 0, 0);

    public final int major;
    public final int minor;
    public final float scale;

    static {
        // Return values are not used.
        MathUtils.keyOf(0);
        MathUtils.keyOf(1);
        MathUtils.keyOf(3);
    }

    public ScaledIntPair(float scale, int major, int minor) {
        this.major = major;
        this.minor = minor;
        this.scale = scale;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }

        if (that instanceof ScaledIntPair) {
            var other = (ScaledIntPair) that;
            return major == other.major && minor == other.minor && Float.compare(scale, other.scale) == 0;
        }

        return false;
    }

    /**
     * Seed 7, then multiply by 31 before adding each field, so field order changes the hash. The
     * scale enters by its float bits, as equals compares it.
     */
    @Override
    public final int hashCode() {
        int result = 7;
        result = result * 31 + major;
        result = result * 31 + minor;
        result = result * 31 + Float.floatToIntBits(scale);
        return result;
    }
}
