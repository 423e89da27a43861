package unnamed;

/** What the player hands to a source when it prepares it. */
public interface SourceOptions {
}
