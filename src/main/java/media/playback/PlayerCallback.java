/*
 * Player event listener extended with readiness and pause-state callbacks.
 */
package media.playback;

public interface PlayerCallback extends MediaPlayerControl.PlayerEventListener {
    void onReady();

    void onPauseChanged(boolean state);
}
