// Stand-in for the WebView YouTube player view that the solbevo YouTubeVideoFragment drives (an
// outside player, which plays from YouTube's servers; not served here): a plain stand-in that plays
// nothing. It keeps the cued video, the position and the playing state, and reports them to the
// listener the way the player's events do.
package com.dratetia.assessment.mediashare.solbevo.youtubevideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import events.PlayerEventListener;
import settings.PlayerOptions;
import state.PlayerState;

public class YouTubeVideoPlayer extends FrameLayout {
    private PlayerEventListener listener;
    private String videoId;
    private double second;

    public YouTubeVideoPlayer(Context context) {
        super(context);
    }

    public YouTubeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the player for videoId; the listener hears onVideoLoaded once it is ready. */
    public void load(String videoId, PlayerOptions options, PlayerEventListener listener) {
        this.listener = listener;
        this.videoId = videoId;
        if (listener != null) listener.onVideoLoaded();
    }

    /** Cues a video at startSeconds without playing it. */
    public void cueVideo(String videoId, long startSeconds) {
        this.videoId = videoId;
        seekTo(startSeconds);
    }

    /** Loads a video at startSeconds and plays it. */
    public void loadVideo(String videoId, long startSeconds) {
        this.videoId = videoId;
        seekTo(startSeconds);
        play();
    }

    public void seekTo(double seconds) {
        second = seconds;
        if (listener != null) listener.onCurrentSecond(second);
    }

    public void play() {
        if (listener != null && videoId != null) listener.onStateChange(PlayerState.PLAYING);
    }

    public void pause() {
        if (listener != null && videoId != null) listener.onStateChange(PlayerState.PAUSED);
    }

    /** Clears the loaded video. */
    public void clear() {
        videoId = null;
        second = 0;
    }

    /** Releases the player; it reports nothing more. */
    public void release() {
        clear();
        listener = null;
    }
}
