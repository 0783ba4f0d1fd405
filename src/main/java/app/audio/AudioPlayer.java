/*
 * Declares the playback controls that AudioFocusListener drives, with integer player states and a
 * volume level, plus a listener for errors, state changes and completion.
 */
package app.audio;

public interface AudioPlayer {

    interface PlayerListener {

        void onError(Throwable t);

        void onStateChanged(int state);

        void onFinished();
    }

    public void play();

    public void pause();

    public long stop();

    public int getPlayerState();

    public void setPlayerState(int playerState);

    public void setVolumeLevel(float level);
}
