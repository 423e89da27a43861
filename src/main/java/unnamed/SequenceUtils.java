/*
 * Drains an iterable into a new ArrayList in iteration order; a one-shot sequence is used up by
 * this.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SequenceUtils {
    public static List<Object> toList(Iterable<Object> sequence) {
        ArrayList<Object> list = new ArrayList<>();
        sequence.forEach(list::add);
        return list;
    }
}
