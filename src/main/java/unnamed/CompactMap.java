/*
 * Read-only map that serves get and entrySet from an unmodifiable wrapper around a given map.
 * AbstractMap builds every other read on top of entrySet.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A read-only map. */
public final class CompactMap extends AbstractMap<Object, Object> {
    public static final CompactMap EMPTY = new CompactMap(new LinkedHashMap<>());

    private final Map<Object, Object> map;

    public CompactMap(Map<Object, Object> map) {
        // Wraps rather than copies, so later writes through the original map still show here.
        this.map = Collections.unmodifiableMap(map);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return map.entrySet();
    }
}
