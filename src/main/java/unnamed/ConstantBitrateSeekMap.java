/*
 * Maps a playback time to a byte position in data made of fixed-size blocks that each cover the
 * same time span, so seeking is arithmetic: time gives a block index, and the block's offset is
 * dataStart plus index times blockSize.
 */
package unnamed;

import java.math.RoundingMode;

public final class ConstantBitrateSeekMap implements SeekMap {
    public final long dataStart;
    public final StreamFormat format;
    public final int bitrate;
    public final long durationUs;
    public final long frameCount;

    public ConstantBitrateSeekMap(StreamFormat format, int bitrate, long dataStart, long dataEnd) {
        this.format = format;
        this.bitrate = bitrate;
        this.dataStart = dataStart;
        // Integer division drops any trailing partial block, e.g. 1000 bytes with a blockSize of
        // 300 gives 3 frames.
        this.frameCount = (dataEnd - dataStart) / format.blockSize;
        this.durationUs = toTimeUs(frameCount);
    }

    public final long toTimeUs(long frameIndex) {
        return MathUtils.scaleLong(frameIndex * bitrate, 1000000L, format.timescale, RoundingMode.DOWN);
    }

    @Override public final boolean isSeekable() {
        return true;
    }

    @Override public final long getDurationUs() {
        return durationUs;
    }

    @Override public final SeekPoints getSeekPoints(long positionUs) {
        // Reverses toTimeUs with truncating division, then clamps so a position past the end lands
        // on the last whole block.
        long frameIndex = MathUtils.clamp((positionUs * format.timescale) / (bitrate * 1000000L), 0L, frameCount - 1L);
        long timeUs = toTimeUs(frameIndex);
        var seekPoint = new SeekPoint(timeUs, dataStart + (frameIndex * format.blockSize));

        // When the chosen block starts before the requested time, the next block is also returned,
        // so the two points bracket the position; the last block has no successor.
        if (timeUs < positionUs && frameIndex != frameCount - 1L) {
            long nextFrameIndex = frameIndex + 1L;
            return new SeekPoints(seekPoint, new SeekPoint(toTimeUs(nextFrameIndex), dataStart + (nextFrameIndex * format.blockSize)));
        }

        return new SeekPoints(seekPoint, seekPoint);
    }
}
