/*
 * Builds an insertion-ordered map from key-value entries; a repeated key keeps its first position
 * but takes the last value.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class MapUtil {
    /** The entries in the order given. */
    public static LinkedHashMap<String, Object> mapOf(KeyValue... entries) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (KeyValue entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}
