/*
 * Media chunk carrying a sequence index, from which it derives the index of the chunk that
 * follows.
 */
package unnamed;

import java.util.Objects;

public abstract class MediaChunkBase extends MediaChunk {
  public final long chunkIndex;

  public MediaChunkBase(
      DataSource dataSource,
      DataSpec dataSpec,
      TrackFormat trackFormat,
      int trackSelectionReason,
      Object trackSelectionData,
      long startTimeUs,
      long endTimeUs,
      long chunkIndex) {
    super(
        dataSource,
        dataSpec,
        1,
        trackFormat,
        trackSelectionReason,
        trackSelectionData,
        startTimeUs,
        endTimeUs);
    Objects.requireNonNull(trackFormat);
    this.chunkIndex = chunkIndex;
  }

  public long getNextChunkIndex() {
    // -1 marks an unknown index and carries over: index 7 gives 8, while -1 gives -1.
    return chunkIndex != -1L ? chunkIndex + 1 : -1L;
  }

  public abstract boolean isLoadCompleted();
}
