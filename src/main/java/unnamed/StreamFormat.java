/*
 * Immutable pair of a block size in bytes and a timescale for a constant-bitrate stream.
 */
package unnamed;

/** A constant-bitrate stream: the size of a block in bytes and the timescale. */
public final class StreamFormat {
    public final int blockSize;
    public final int timescale;

    public StreamFormat(int blockSize, int timescale) {
        this.blockSize = blockSize;
        this.timescale = timescale;
    }
}
