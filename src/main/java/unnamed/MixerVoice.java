/*
 * Immutable description of one scheduled sound, read by the mixer frame by frame.
 */
package unnamed;

/** One sound queued to play: frame i of pcm sounds at frame offset + i, for i below length. */
public final class MixerVoice {
    public final short[] pcm;
    public final long offset;
    /**
     * Must not exceed pcm.length, because the mixer reads pcm[i] for every i below length; a
     * smaller value plays only a prefix.
     */
    public final int length;
    /** The last fade frames ramp down to zero. */
    public final int fade;

    public MixerVoice(short[] pcm, long offset, int length, int fade) {
        this.pcm = pcm;
        this.offset = offset;
        this.length = length;
        this.fade = fade;
    }
}
