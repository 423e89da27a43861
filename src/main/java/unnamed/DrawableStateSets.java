package unnamed;

public final class DrawableStateSets {
    /** No state. */
    public static final int[] DEFAULT = new int[0];
}
