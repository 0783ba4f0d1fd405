/*
 * Plays one HLS source or plain video source through ExoPlayer. As an integer player state
 * changes, the view switches between a thumbnail, a progress spinner and the player view. A source
 * setter stores the source, a start position clamped to the clip, and a thumbnail, then either
 * calls play or shows the thumbnail. play releases any old player and requests audio focus; once
 * focus is granted, preparePlayer builds or reuses the player and loads the media, with hlsSource
 * winning over videoSource wherever both are checked. resumePosition carries the position across
 * releases, with the unset time marker meaning none. A repeating runnable refreshes the time
 * labels while the state is 4, and each state change is reported to the optional PlayerCallback.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.solbevo.VideoSource;
import com.google.android.exoplayer2.PlaybackParameters;
import media.playback.MediaPlayerControl;
import media.playback.PlaybackFocusListener;
import media.playback.PlayerCallback;
import app.config.GlideImageLoader;
import app.config.MediaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MediaPlayerControl so outside code can drive it through play, pause, stop and state
 * calls, and OnClickListener so a tap on the thumbnail starts playback.
 */
public class VideoPlayerView extends FrameLayout implements MediaPlayerControl, View.OnClickListener {

    /** Default speed for media tracks */
    private static final float DEFAULT_SPEED = 1.0f;

    /** Container where the player lives */
    protected FrameLayout playerContainer;
    /** ExoPlayer view */
    protected PlayerView playerView;
    /** Progress indeterminate view */
    protected View progressView;
    /** Thumbnail view frame for <code>hlsSource</code> */
    protected ImageView thumbnailView;
    /** Time bar view frame */
    protected VideoPlayerTimeBar timeBar;
    /** Position text view */
    protected TextView positionText;
    /** Duration text view */
    protected TextView durationText;
    /** ExoPlayer manager */
    protected SimpleExoPlayer player;
    /** ExoPlayer event listener */
    protected VideoPlayerEventListener playerListener;
    /** Track selector */
    protected DefaultTrackSelector trackSelector;
    /** Video source object */
    protected VideoSource videoSource;
    /** The URI to load */
    protected Uri uri;
    /** Player playback speed */
    protected float playbackSpeed = DEFAULT_SPEED;
    /** Resume position for track */
    protected long resumePosition = -9223372036854775807L;
    /** Current player state */
    protected int playerState = 0;
    /** Flag to enable/disable media controls */
    protected boolean mediaControlsEnabled = true;

    /**
     * Text shown in the position and duration labels before any time is known, and passed to
     * formatDuration as its fallback; it is loaded from resources in initView.
     */
    private String defaultTime = "";

    protected Handler handler;
    /**
     * Optional receiver of state, pause, ready, completion and error notifications; every use is
     * null-checked, so playback works without one.
     */
    protected PlayerCallback callback;

    /**
     * Created lazily by getAudioFocusManager and then reused, so the same listener object is
     * passed to both the request and the abandon calls.
     */
    protected PlaybackFocusListener audioFocusManager;

    /**
     * When set, this source takes precedence over videoSource for the time bar, the start and end
     * positions, and the media that is loaded.
     */
    protected HlsSource hlsSource;

    /**
     * Only the XML inflation constructor exists, and it inflates and wires the whole view tree
     * before it returns.
     */
    public VideoPlayerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull final Context context) {

        // Read first so that the labels found further down can be reset to it.
        defaultTime = getContext().getString(R.string.video_default_time);
        // The layout is inflated into this view itself, so the findViewById calls that follow
        // search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.tdx_view_video_player_default, this);
        playerContainer = findViewById(R.id.tdx_video_player_default);
        playerView = findViewById(R.id.tdx_video_player_default_view);
        progressView = findViewById(R.id.tdx_video_player_default_progress);
        thumbnailView = findViewById(R.id.tdx_video_player_default_thumbnail);
        thumbnailView.setContentDescription(getContext().getString(R.string.video_thumbnail));

        handler = new Handler();

        if (thumbnailView != null) {
            thumbnailView.setOnClickListener(this);
        }

        if (playerView != null) {
            // The controller becoming visible reports onPauseChanged(true), and any other
            // visibility reports false.
            playerView.setControllerVisibilityListener(visibility -> notifyControllerVisibility(visibility));
            playerView.setOnTouchListener((view, motionEvent) -> onPlayerTouch(view, motionEvent));
            // The position and duration labels and the time bar live inside the player view's
            // controller layout, so they are looked up there rather than in this view.
            positionText = (TextView) playerView.findViewById(R.id.tdx_video_player_position);
            durationText = (TextView) playerView.findViewById(R.id.tdx_video_player_duration);
            if (positionText != null) {
                positionText.setText(defaultTime);
            }
            if (durationText != null) {
                durationText.setText(defaultTime);
            }
            timeBar = playerView.findViewById(R.id.exo_progress);
        }
    }

    private void notifyControllerVisibility(int visibility) {
        if (callback != null) {
            callback.onPauseChanged(visibility == View.VISIBLE);
        }
    }

    /**
     * Runs for every touch event, not only for taps; each one calls performClick and onReady.
     * Returning false leaves the event unconsumed, so PlayerView can still handle it.
     */
    private boolean onPlayerTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        if (callback != null) {
            callback.onReady();
        }
        return false;
    }

    // <editor-fold desc="Audio Focus">

    @SuppressWarnings("deprecation")
    private void requestAudioFocus5(PlaybackFocusListener focus) {
        // Uses the stream-based request. Only when focus is granted at once does the state move to
        // 2 and the player get prepared; a null listener or a refused request leaves playback
        // unstarted.
        AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (focus != null && (audioManager.requestAudioFocus(focus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)) {
            setPlayerState(2);
            preparePlayer();
        }
    }

    @SuppressWarnings("deprecation")
    private void abandonAudioFocus5(PlaybackFocusListener focus) {
        // Passes the same listener that was used to request focus, which is how AudioManager
        // matches this release to that request.
        if (focus != null) {
            AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(focus);
        }
    }

    @NonNull
    private PlaybackFocusListener getAudioFocusManager() {
        if (audioFocusManager == null) {
            audioFocusManager = new PlaybackFocusListener(this);
        }
        return audioFocusManager;
    }

    // </editor-fold>

    // <editor-fold desc="Player View Initializer">

    private void preparePlayer() {
        // An existing player is reused; only a released or never-built player gets a new track
        // selector, speed parameters and event listener.
        boolean needNewPlayer = player == null;
        Context context = this.getContext();
        if (needNewPlayer) {
            trackSelector = new DefaultTrackSelector(context);
            player = new SimpleExoPlayer.Builder(context).build();
            // Applies the current playbackSpeed, so a speed set while no player existed takes
            // effect here.
            setPlayerParameters(player);
            playerListener = new VideoPlayerEventListener(this);
            player.addListener(playerListener);
        }

        // Data source factory carrying the cookie request header.
        com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory factory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory();
        Map<String, String> properties = new HashMap<>();
        properties.put("Cookie", "cookieValue");
        // The factory is handed to whichever source builds the media, so both source types send
        // this header.
        factory.setDefaultRequestProperties(properties);

        // The time bar is given the HLS source when one is set and the plain video source
        // otherwise, matching the precedence used when loading.
        if (timeBar != null) {
            if (hlsSource != null) {
                timeBar.setHlsSource(hlsSource);
            } else {
                timeBar.setSource(videoSource);
            }
        }

        // Only an unset resume position is replaced by the clip start; a position kept by
        // releasePlayer, or set by a setter or by seekTo, wins. A negative start is floored, so a
        // start of -500 resumes at 0.
        if (videoSource != null && resumePosition == -9223372036854775807L) {
            // Set the media source start (if applicable).
            resumePosition = Math.max(0,
                    (hlsSource != null) ? hlsSource.getStart() : videoSource.getStartPosition()
            );
        }

        // Seeking before setMediaSource and passing !haveResumePosition as the reset flag keeps
        // the seek: with a resume position of 30000, the media loads without a reset and starts at
        // 30000 ms in window 0.
        boolean haveResumePosition = resumePosition != -9223372036854775807L;
        if (haveResumePosition) {
            player.seekTo(0, resumePosition);
        }

        // Playback begins by itself as soon as preparation completes.
        player.setPlayWhenReady(true);

        if (player != null && context != null) {
            if (hlsSource != null) {
                player.setMediaSource(hlsSource.createMediaSource(context, factory), !haveResumePosition);
            } else if (videoSource != null && videoSource.createMediaSource(context, factory) != null) {
                player.setMediaSource(videoSource.createMediaSource(context, factory), !haveResumePosition);
            }
            player.prepare();
            if (playerView != null) {
                playerView.setPlayer(player);
                // The controller starts hidden so that it does not cover the video when playback
                // begins.
                playerView.hideController();
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views take no layout space; null views are
     * ignored.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            view.setVisibility(visibility);
        }
    }

    /**
     * Starts playing media content and showing media ui
     */
    @Override
    public void play() {

        // In state 3, an existing player only gets full volume and play-when-ready, without being
        // rebuilt.
        if (player != null) {
            int state = getPlayerState();
            if (state == 3) {
                player.setVolume(1f);
                player.setPlayWhenReady(true);
            }
        }

        // With a live player in any state other than 0, 2, 6 or 7, nothing more happens, so
        // calling play while playing does nothing. Otherwise the old player is released, its
        // position is kept in resumePosition, and a new one is started.
        if (player == null
                || getPlayerState() == 0
                || getPlayerState() == 2
                || getPlayerState() == 6
                || getPlayerState() == 7) {

            // if player has been released or is not actively playing then
            // release current player resources and start new player for this track.
            releasePlayer();

            setViewVisible(progressView, true);
            setViewVisible(thumbnailView, false);
            setViewVisible(playerView, true);

            // releasePlayer abandoned audio focus, so it is requested again before preparing
            if (getPlayerState() == 2) {
                requestAudioFocus5(getAudioFocusManager());
            } else {
                // Update player UI and play new content
                setPlayerState(1);
                // State 1 is set before the focus request, so the screen stays on and the callback
                // is notified even if focus is refused; a granted request then moves the state to
                // 2.
                requestAudioFocus5(getAudioFocusManager());
            }
        }
    }

    /**
     * Falls back to resumePosition when there is no player, and that value may be the unset
     * marker.
     */
    public long getCurrentPosition() {
        return player != null
                ? player.getCurrentPosition()
                : resumePosition;
    }

    /**
     * Shows the spinner and moves to state 3, which play treats as a player to resume rather than
     * rebuild.
     */
    public void showLoading() {
        setViewVisible(progressView, true);
        setPlayerState(3);
    }

    /**
     * Hides the spinner and moves to state 5, which also clears the keep-screen-on flag in
     * setPlayerState.
     */
    void showError() {
        setViewVisible(progressView, false);
        setPlayerState(5);
    }

    /**
     * State 4 must be set before posting, because the updater reschedules itself only while the
     * state is 4; the first update runs on a later pass of the view's message queue.
     */
    void startProgressUpdates() {
        setViewVisible(progressView, false);
        setPlayerState(4);
        playerContainer.post(progressUpdater);
    }

    /**
     * Updater that invoked at specified times to provide the latest visual information on the progress
     * of the player.
     */
    private final Runnable progressUpdater = new Runnable() {
        public void run() {
            if (player != null) {
                // totalDuration receives the current position and elapsedTime receives the media
                // duration, and the code below uses them in that way.
                long totalDuration = player.getCurrentPosition(),
                        elapsedTime = player.getDuration();

                // Nothing is shown until the player knows the duration, but the next update is
                // still scheduled below.
                if (elapsedTime != -9223372036854775807L) {
                    // minTime is the clip start; both labels are shifted by it so that the clip
                    // start reads as zero.
                    long minTime = (hlsSource != null) ? hlsSource.getStart() : videoSource.getStartPosition();
                    long maxTime =
                            (hlsSource != null)
                                    ? hlsSource.getEnd() > 0 ? hlsSource.getEnd() : elapsedTime
                                    : videoSource.getEndPosition() > 0 ? videoSource.getEndPosition() : elapsedTime;

                    // Times are capped at the clip end and shown relative to the clip start. With
                    // start 10000 and end 70000, a value of 90000 is capped to 70000 and formatted
                    // as 60000. An end of 0 or less means no cap.
                    elapsedTime = Math.min(maxTime, elapsedTime);

                    if (positionText != null) {
                        positionText.setText(MediaHelper.formatDuration(getContext(), totalDuration - minTime, defaultTime));
                    }
                    if (durationText != null) {
                        durationText.setText(MediaHelper.formatDuration(getContext(), elapsedTime - minTime, defaultTime));
                    }

                    // Once the position passes the capped end, the clip counts as finished even if
                    // the media runs longer: with an end of 70000, a position of 70200 ends
                    // playback and stops the rescheduling.
                    if (totalDuration > elapsedTime) {
                        onPlaybackEnded();
                        return;
                    }
                }
                // only post the next time update while playing.
                if (getPlayerState() == 4) {
                    // This gives about five updates a second; any state other than 4 ends the loop
                    // until startProgressUpdates posts it again.
                    playerContainer.postDelayed(this, 200);
                }
            }
        }
    };

    @Override
    public void pause() {
        // Only a player in state 4 is paused, and the state value itself is not changed here.
        if (player != null && getPlayerState() == 4) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Resets the player state and stops current playback.
     *
     * @return the player position if the player can resume playback.
     * <code>C.TIME_UNSET</code> if the position can not be determined.
     */
    @Override
    public long stop() {
        return stopPlayback();
    }

    /**
     * Negative positions are ignored. With a player, the seek happens at once; without one, the
     * position is kept for preparePlayer to seek to.
     */
    public void seekTo(long position) {
        if (position < 0) {
            return;
        }
        if (player != null) {
            player.seekTo(position);
        } else {
            resumePosition = position;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == thumbnailView) {
            play();
        }
    }

    /**
     * Sends callback notifications that playback has completed.
     */
    void onPlaybackEnded() {
        // stopPlayback stores the current position, so the position is cleared straight afterwards
        // to make the next play start from the clip start.
        stopPlayback();

        // reset position to beginning
        resumePosition = -9223372036854775807L;
        if (getPlayerState() != 7) {
            setPlayerState(7);
        }

        // clean up progress updater
        playerContainer.removeCallbacks(progressUpdater);

        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * The player is stopped and released, if active, before the callback is told about the error.
     */
    void onPlayerError(ExoPlaybackException error) {
        stopPlayback();
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * States 0, 6 and 7 count as already stopped and are left unchanged. Any other state pauses if
     * playing, releases the player, and returns to the thumbnail in state 7.
     */
    long stopPlayback() {
        int playerState = getPlayerState();
        if (playerState != 0
                && playerState != 6
                && playerState != 7) {

            // release player resources
            if (playerState == 4) {
                pause();
            }
            releasePlayer();

            // Update player UI
            setPlayerState(7);
            setViewVisible(thumbnailView, true);
            setViewVisible(progressView, false);
            setViewVisible(playerView, false);
        }
        return resumePosition;
    }

    /**
     * Audio focus is given up even when no player exists.
     */
    private void releasePlayer() {
        abandonAudioFocus5(getAudioFocusManager());
        if (player != null) {
            // Keeps the player's position, floored at 0, when isCurrentWindowSeekable() is true; otherwise stores the
            // unset marker.
            resumePosition = player.isCurrentWindowSeekable()
                    ? Math.max(0, player.getCurrentPosition())
                    : -9223372036854775807L;
            // The listener is detached before release, and all three references are cleared so
            // that preparePlayer builds a fresh player, selector and listener next time.
            player.removeListener(playerListener);
            player.release();
            player = null;
            trackSelector = null;
            playerListener = null;
        }
    }

    /**
     * Only the progress loop is stopped on detach; the player itself is not released here.
     */
    @Override
    protected void onDetachedFromWindow() {
        // clean up.
        playerContainer.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // these keys are consumed and reported to the callback, all others pass through
        int code = keyCode;
        switch (code) {
            case 23:    // KeyEvent.KEYCODE_DPAD_CENTER
            case 62:    // KeyEvent.KEYCODE_SPACE
            case 66:    // KeyEvent.KEYCODE_ENTER
            case 160:   // KeyEvent.KEYCODE_NUMPAD_ENTER
                if (callback != null) {
                    callback.onReady();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // </editor-fold>

    // <editor-fold desc="Setters">

    public void setEnableCaptions(boolean enable) {
        // INVISIBLE rather than GONE keeps the subtitle view's layout space; hasVisibleCaptions
        // reads this same visibility.
        if (playerView != null) {
            View view = playerView.getSubtitleView();
            if (view != null) {
                int visibility = enable ? View.VISIBLE : View.INVISIBLE;
                view.setVisibility(visibility);
            }
        }
    }

    public void setEnableMediaControls(boolean enable) {
        // The call is skipped when the value is unchanged; mediaControlsEnabled starts true, so a
        // first call with true does nothing.
        if (mediaControlsEnabled != enable) {
            mediaControlsEnabled = enable;
            playerView.setUseController(mediaControlsEnabled);
        }
    }

    /**
     * Sets the playback parameters for the given {@link SimpleExoPlayer}
     * to the ExoPlayer implementation
     *
     * @param player player that will be prepared
     */
    protected void setPlayerParameters(@NonNull SimpleExoPlayer player) {
        // The second argument is pitch, held at 1.0 so that a speed change does not alter pitch.
        PlaybackParameters parameters = new PlaybackParameters(playbackSpeed, 1.0f);
        player.setPlaybackParameters(parameters);
    }

    public void setCallback(PlayerCallback callback) {
        if (callback != this.callback) {
            this.callback = callback;
        }
    }

    public void setHlsSource(@NonNull HlsSource source, Uri uri, boolean autoStart, long startPos) {
        this.hlsSource = source;
        this.uri = uri;
        // The start position is clamped into the clip: for a clip from 10000 to 70000, a start of
        // 5000 becomes 10000 and 90000 becomes 70000; an end of 0 or less leaves it uncapped.
        // preparePlayer seeks to this value.
        this.resumePosition = Math.max(startPos, source.getStart());
        long endPos = source.getEnd();
        if (endPos > 0) {
            this.resumePosition = Math.min(this.resumePosition, endPos);
        }
        if (thumbnailView != null) {
            // The thumbnail's accessibility label takes the title only when it is non-empty;
            // otherwise the generic label from initView stays.
            if (!TextUtils.isEmpty(source.getTitle().toString())) {
                String thumbDesc = getContext().getString(R.string.a11y_video_thumbnail, source.getTitle().toString());
                thumbnailView.setContentDescription(thumbDesc);
            }
            if (uri != null) {
                // The uri passed in is used as the thumbnail image address; the media itself comes
                // from the source.
                GlideImageLoader.loadImage(String.valueOf(uri), thumbnailView, true, true);
            }
        }
        // With autoStart, the player replaces the thumbnail at once; otherwise only the thumbnail
        // shows until it is clicked.
        if (autoStart) {
            play();
        } else {
            setViewVisible(thumbnailView, true);
            setViewVisible(progressView, false);
            setViewVisible(playerView, false);
        }
    }

    /**
     * Takes the same steps as setHlsSource for a plain video source; hlsSource is not cleared
     * here, so an HLS source set earlier still takes precedence.
     */
    public void setVideoSource(@NonNull VideoSource source, Uri uri, boolean autoStart, long startPos) {
        this.videoSource = source;
        this.uri = uri;
        this.resumePosition = Math.max(startPos, source.getStartPosition());
        long endPos = source.getEndPosition();
        if (endPos > 0) {
            this.resumePosition = Math.min(this.resumePosition, endPos);
        }
        if (thumbnailView != null) {
            if (!TextUtils.isEmpty(source.getTitle().toString())) {
                String thumbDesc = getContext().getString(R.string.a11y_video_thumbnail, source.getTitle().toString());
                thumbnailView.setContentDescription(thumbDesc);
            }
            if (uri != null) {
                GlideImageLoader.loadImage(String.valueOf(uri), thumbnailView, true, true);
            }
        }
        if (autoStart) {
            play();
        } else {
            setViewVisible(thumbnailView, true);
            setViewVisible(progressView, false);
            setViewVisible(playerView, false);
        }
    }

    /**
     * A running player gets the new parameters at once; otherwise preparePlayer applies them when
     * it builds the player.
     */
    public void setSpeed(float speed) {
        if (speed != getSpeed()) {
            playbackSpeed = speed;
            if (player != null) {
                setPlayerParameters(player);
            }
        }
    }

    @Override
    public void setVolumeLevel(float volume) {
        // Ignored when there is no player, and play sets the volume back to 1 when resuming from
        // state 3.
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setPlayerState(int state) {
        // The callback hears only real changes, but the screen flag below is applied on every
        // call.
        if (state != playerState) {
            playerState = state;
            if (callback != null) {
                callback.onProgress(state);
            }
        }
        // keep the screen on while loading or playing, release it once stopped
        if (state == 1 || state == 4) {
            setKeepScreenOn(true);
        } else if (getKeepScreenOn() && (state == 5 || state == 6 || state == 7)) {
            setKeepScreenOn(false);
        }
    }

    // </editor-fold>

    // <editor-fold desc="Getters">

    /**
     * Returns the current player state
     */
    @Override
    public int getPlayerState() {
        return playerState;
    }

    /**
     * Returns <code>C.TIME_UNSET</code> if the duration can not be determined.
     */
    public long getDuration() {
        // Returns 0, not the unset marker, when there is no player.
        return player != null ? player.getDuration() : 0;
    }

    public int getPlaylistPosition() {
        return 0; // single track not in a playlist
    }

    /**
     * Returns <code>null</code> if there are no caption tracks.
     */
    public List<CaptionTrack> getCaptionTracks() {

        // check if current track selection state is available
        if (player != null && trackSelector != null) {

            // get current track info
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            // Mapped info that is null, like a missing player or selector, gives a null result.
            if (mappedTrackInfo != null) {
                List<CaptionTrack> formatList = null;
                int rendererIndex = -1;

                // get the caption renderer index, grab the first one
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    // Only the first renderer of type 3 is searched, so tracks of any later
                    // renderer of that type are not listed.
                    if (player.getRendererType(i) == 3) {
                        rendererIndex = i;
                        break;
                    }
                }

                // need a valid index to know what TrackGroupArray's are available
                TrackGroupArray trackGroupArray =
                        rendererIndex >= 0 ? mappedTrackInfo.getTrackGroups(rendererIndex) : null;
                // With no such renderer, or no groups, the method returns null rather than an
                // empty list.
                if (trackGroupArray != null && trackGroupArray.length > 0) {

                    for (int j = 0; j < trackGroupArray.length; j++) {
                        TrackGroup group = trackGroupArray.get(j);

                        for (int k = 0; k < group.length; k++) {
                            int isSupported = mappedTrackInfo.getTrackSupport(rendererIndex, j, k);
                            // only formats the renderer fully handles
                            if (isSupported == 4) {
                                Format format = group.getFormat(k);
                                // Only SubRip and WebVTT formats are collected; other text formats
                                // are skipped even when the renderer supports them.
                                if (TextUtils.equals("application/x-subrip", format.sampleMimeType) ||
                                        TextUtils.equals("text/vtt", format.sampleMimeType)) {
                                    // The list is created lazily, so groups with no matching
                                    // formats also yield null.
                                    if (formatList == null) {
                                        formatList = new ArrayList<>();
                                    }
                                    // The arguments are the renderer index, group index j and
                                    // track index k, which land in groupIndex, trackIndex and
                                    // formatIndex in that order.
                                    formatList.add(CaptionTrack.create(format.id, format.language, rendererIndex, j, k));
                                }
                            }
                        }
                    }
                }
                return formatList;
            }
        }
        return null;
    }

    public float getSpeed() {
        return playbackSpeed;
    }

    public float getVolumeLevel() {
        // Returns 0 when there is no player, the same value a muted player reports.
        return player != null ? player.getVolume() : 0;
    }

    public boolean hasVisibleCaptions() {
        return playerView != null
                && playerView.getSubtitleView() != null
                && playerView.getSubtitleView().getVisibility() == View.VISIBLE;
    }

    // </editor-fold>

    public static class CaptionTrack {
        public String trackId;
        public String language;
        public int groupIndex;
        public int trackIndex;
        public int formatIndex;

        /**
         * Fills the fields in argument order; getCaptionTracks is the caller in this class.
         */
        static CaptionTrack create(String trackId, String language, int groupIndex, int trackIndex, int formatIndex) {
            CaptionTrack track = new CaptionTrack();
            track.trackId = trackId;
            track.language = language;
            track.groupIndex = groupIndex;
            track.trackIndex = trackIndex;
            track.formatIndex = formatIndex;
            return track;
        }

        @Override
        @NonNull
        public String toString() {
            // Only the id and language appear; the three indices are left out.
            return String.format("Track { id: %s, lang: %s }", this.trackId, this.language);
        }
    }
}
