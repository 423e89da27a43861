/*
 * Base for read-only lists: subclasses supply getSize and get, and AbstractList's mutators throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;

/** A read-only list whose size is getSize(). */
public abstract class ImmutableListBase extends AbstractList<Object> {
    /** The argument is not used. */
    public ImmutableListBase(int unused) {
    }

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
