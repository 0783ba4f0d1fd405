package app.video.ui;

import android.view.MotionEvent;
import android.view.View;

import com.dratetia.aquila.common.data.ConceptCheck;
import com.dratetia.aquila.media.video.VideoStat;

import app.audio.AudioPlayer;

/**
 * The video player control bar.
 */
public interface PlayerControls extends AudioPlayer.PlayerListener {

    /**
     * Attach the control view.
     */
    public void attachView(View control);

    /**
     * Notify the controls of a change to the playback state.
     * @param isPlaying true if the player is currently playing, otherwise false
     */
    public void setPlaying(boolean isPlaying);

    /**
     * Set the current playback position.
     */
    public void setPosition(long position);

    /**
     * Set the duration.
     */
    public void setDuration(long duration);

    /**
     * Set the playback state.
     */
    public void setPlaybackState(int playbackState);

    /**
     * Update the playback state of the controls.
     */
    public void updateVideoState(boolean isPlaying, VideoStat videoStat, Boolean isReplay);

    /**
     * Show the controls and playback progress.
     */
    public void showControls();

    /**
     * Hide the controls and playback progress.
     */
    public void hideControls();

    /**
     * Called when a touch event occurs.
     */
    public void onTouch(View v, MotionEvent event);

    /**
     * Set the controls-visible flag.
     */
    public void setControlsVisible(boolean isVisible);

    /**
     * Called when the fullscreen button is clicked.
     */
    public void onFullscreenToggle();

    /**
     * Called when the player closes.
     */
    public void onClosed();

    /**
     * Gives the controls a ConceptCheck question from outside the player.
     */
    public void setExtConceptQuestion(ConceptCheck question);

    /**
     * Jumps to a specific point in the video.
     */
    public void seekTo(long time);

    /**
     * Set the volume level.
     */
    public void setVolume(int percent);

    /**
     * Reports a named playback event for the given VideoStat, with one integer value attached.
     */
    public void onVideoEvent(VideoStat videoStat, String event, int value);

    /**
     * Called when the play control is clicked.
     */
    public void onPlayClicked();
    /**
     * Turns repeated playback of the current video on or off.
     */
    public void setLooping(boolean isLooping);

    /** Told that the user seeks ahead of, or back from, the current position. */
    default void onSeekForward(long position) {
    }

    default void onSeekBackward(long position) {
    }

    /** Told that playback starts over after the end (auto replay). */
    default void onReplay() {
    }

    default void setTranscriptVisible(boolean visible) {
    }

    default void setTranscriptIndex(int index) {
    }

    /** Told when transcript data was handed to the player. */
    default void onTranscriptLoaded() {
    }

}
