/*
 * Fixed list of period ids over the array it was given; EMPTY holds none.
 */
package unnamed;

/** A PeriodList backed by an array. */
public final class ArrayPeriodList extends PeriodList {
    public static final ArrayPeriodList EMPTY = new ArrayPeriodList();

    private final Object[] ids;

    public ArrayPeriodList(Object... ids) {
        // Keeps the caller's array itself, so later writes to that array show through get.
        this.ids = ids;
    }

    @Override
    public Object get(int index) {
        return ids[index];
    }

    @Override
    public int size() {
        return ids.length;
    }
}
