/*
 * Base for context elements that carry a fixed key, set once at construction.
 */
package unnamed;

/** A context element stored under its key. */
public abstract class AbstractContextElement implements ContextElement {
    public final Object key;

    public AbstractContextElement(Object key) {
        this.key = key;
    }
}
