package unnamed;

import java.util.AbstractList;

/** A read-only list of media period ids. */
public abstract class PeriodList extends AbstractList<Object> {
}
