/*
 * Read-only window over another list that shifts each index by offset into the source. A view
 * taken from a view refers to the original source, not to this view.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubListView extends ImmutableListBase implements RandomAccess {
    public final ImmutableListBase source;
    public final int offset;
    public final int size;

    public SubListView(ImmutableListBase that, int offset, int toIndex) {
        super(0);
        source = that;
        this.offset = offset;
        // The range is checked against the source's size before size is derived from it.
        CollectionsKt_UStringsKt.checkRange(offset, toIndex, that.getSize());
        size = toIndex - offset;
    }

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(StringUtil.concat(index, size, "index: ", ", size: "));
        }
        return source.get(offset + index);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        CollectionsKt_UStringsKt.checkRange(fromIndex, toIndex, this.getSize());
        // Offsets add up, so nested views read the source directly, e.g. a view at offset 2 with
        // subList(1, 3) gives offsets 3 to 5 of the source.
        return new SubListView(source, offset + fromIndex, offset + toIndex);
    }
}
