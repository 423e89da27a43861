package unnamed;

public final class SystemProps {
    /** Reading it loads the class. */
    public static final int LOADED = 1;
}
