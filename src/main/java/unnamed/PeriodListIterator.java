package unnamed;

/** A position in a PeriodList; PeriodList.EMPTY_ITERATOR is the empty list's. */
public final class PeriodListIterator {
}
