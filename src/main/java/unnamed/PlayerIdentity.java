package unnamed;

/** The player that prepares a source. */
public interface PlayerIdentity {
}
