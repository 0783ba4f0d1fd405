/*
 * Single callback notified when playback ends.
 */
package media.playback;

public interface PlaybackEndListener {

    void onPlaybackEnded();

}
