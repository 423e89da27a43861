package unnamed;

/** Reads the data of a chunk. */
public interface DataSource {
}
