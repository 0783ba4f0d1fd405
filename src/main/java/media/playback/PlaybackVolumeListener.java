/*
 * Single callback reporting whether loading is in progress.
 */
package media.playback;

public interface PlaybackVolumeListener {
    void onLoadingChanged(boolean isLoading);
}
