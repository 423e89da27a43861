/*
 * Collects entries in insertion order in a LinkedHashMap, then wraps that map as a CompactMap.
 */
package unnamed;

import java.util.LinkedHashMap;

/** Builds a CompactMap; a key put again keeps its first place. */
public final class ListBuilder {
    private final LinkedHashMap<Object, Object> map;

    public ListBuilder(int capacity) {
        map = new LinkedHashMap<>(capacity);
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    /**
     * The map is wrapped, not copied, so puts made after build change the built map.
     */
    public CompactMap build() {
        return new CompactMap(map);
    }
}
