package unnamed;

/** Where a chunk's data lies. */
public interface DataSpec {
}
