package unnamed;

/** Listens to a source's DRM events. */
public interface DrmEventListener {
}
