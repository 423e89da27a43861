package unnamed;

/** Describes a codec. */
public interface CodecInfo {
}
