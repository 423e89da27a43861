package unnamed;

/** Gives out the buffers that a period loads into. */
public interface Allocator {
}
