/*
 * Callback that a media source invokes with itself and its new timeline.
 */
package unnamed;

/** A caller of a media source, told of each new timeline. */
public interface SourceInfoListener {
    void onSourceInfoRefreshed(BaseMediaSource source, Timeline timeline);
}
