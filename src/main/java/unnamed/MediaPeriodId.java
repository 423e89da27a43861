/*
 * Value object that names a period and, inside it, an ad slot. Equality covers all four fields, so
 * ids that differ only in their ad position are distinct map keys.
 */
package unnamed;

import java.util.Objects;

/** Identifies a period, and within it an ad (adGroupIndex -1 outside ads). */
public final class MediaPeriodId {
    public final Object periodUid;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final int nextAdGroupIndex;

    public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }

    @Override
    public boolean equals(Object that) {
        // The receiver's periodUid must be non-null, because equals is called on it directly; the
        // other id's uid may be null.
        return that instanceof MediaPeriodId other && periodUid.equals(other.periodUid)
                && adGroupIndex == other.adGroupIndex && adIndexInAdGroup == other.adIndexInAdGroup
                && nextAdGroupIndex == other.nextAdGroupIndex;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal ids land in the same bucket.
        return Objects.hash(periodUid, adGroupIndex, adIndexInAdGroup, nextAdGroupIndex);
    }
}
