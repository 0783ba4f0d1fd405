/*
 * Control surface for a media player: integer state, play, pause, stop, volume, and a listener for
 * progress, errors and completion.
 */
package media.playback;

public interface MediaPlayerControl {

    int getPlayerState();

    void setPlayerState(int state);

    void play();

    void pause();

    long stop();

    void setVolumeLevel(float level);

    interface PlayerEventListener {
        void onProgress(int percentProgress);

        void onError(Throwable ex);

        void onComplete();
    }
}
