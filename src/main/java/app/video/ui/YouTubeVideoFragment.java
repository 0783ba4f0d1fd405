/*
 * Shows a YouTube player view and tracks its playback. newInstance stores the video id, auto-play
 * flag and start offset as arguments. onActivityCreated reads them, takes the activity as
 * PlayerHost and EndedListener where it implements them, and initializes the player view when both
 * an id and an API key are present. The PlayerEventListener registered on the player sends state
 * strings back into handleState and writes duration and currentTime in milliseconds. Fragment
 * lifecycle order runs onCreateView before onActivityCreated, so playerView is already set when
 * loadPlayer uses it.
 */
package app.video.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.video.youtube.YouTubeView;

import app.content.ActionType;
import app.log.Logger;
import app.log.MediaHelper;
import app.audio.AudioPlayer;
import youtube.player.YouTubePlayer;

public class YouTubeVideoFragment extends Fragment implements AudioPlayer {
    protected String videoId;
    protected long   startAt = 0L;
    /**
     * Both values are in milliseconds, written by PlayerEventListener, and stay 0 until the player
     * reports them.
     */
    protected long   currentTime = 0;
    protected long   duration = 0;
    protected EndedListener endedListener;
    /**
     * host and endedListener are set in onActivityCreated; controls is set only through
     * setControls.
     */
    protected PlayerHost host;
    protected PlayerControls controls;
    private YouTubeView playerView;
    /**
     * Only ever assigned true or false, so unboxing it in isPlaying cannot meet null.
     */
    private Boolean playing = false;


    // region Static Methods

    public static YouTubeVideoFragment newInstance(@NonNull String videoId, boolean autoPlay, long startAt) {
        YouTubeVideoFragment video = new YouTubeVideoFragment();
        Bundle bundle = new Bundle();

        bundle.putString("YouTubeVideoFragment.VIDEO_ID", videoId);
        bundle.putBoolean("YouTubeVideoFragment.AUTO_PLAY", autoPlay);
        bundle.putLong("YouTubeVideoFragment.START_AT", startAt);
        video.setArguments(bundle);

        return video;
    }

    // endregion
    // region Private Methods

    private void handleState(String state) {
        // States are compared ignoring case; any state other than PLAYING, ENDED or PAUSED is
        // ignored.
        if (state.equalsIgnoreCase("PLAYING")) {
            if (controls != null)
                controls.onStateChanged(4);
            playing = true;
            if (host != null) {
                host.setPlaying(true);
            }
        } else if (state.equalsIgnoreCase("ENDED")) {
            playing = false;
            if (controls != null)
                controls.onFinished();
            if (endedListener != null)
                endedListener.onEnded();
        } else if (state.equalsIgnoreCase("PAUSED")) {
            playing = false;
            // On pause the host first receives a PAUSE action, then the controls and the host's
            // playing flag are updated.
            setPlayerAction(ActionType.PAUSE);
            if (controls != null)
                controls.onStateChanged(5);
            if (host != null) {
                host.setPlaying(false);
            }
        }
    }

    private void loadPlayer(String videoId) {
        // Registering playerView as an observer lets it receive this fragment's lifecycle events.
        getLifecycle().addObserver(playerView);

        // The view hands the ready player to the callback, which attaches a PlayerEventListener
        // for this video id.
        playerView.initialize(player -> initPlayer(videoId, player));
    }

    private void initPlayer(String videoId, final YouTubePlayer player) {
        player.addListener(new PlayerEventListener(this, player, videoId));
    }

    private void startPlayback(@NonNull String videoId, boolean autoPlay, long startAt) {
        this.videoId = videoId;

        // autoPlay and startAt are not used; the video is loaded once the player is ready.
        String apiKey = MediaHelper.getYoutubeApiKey(getActivity());

        // The API key is checked before the id, so when both are empty only the key error is
        // logged.
        if (!TextUtils.isEmpty(this.videoId) && !TextUtils.isEmpty(apiKey))
            loadPlayer(this.videoId);
        else if (TextUtils.isEmpty(apiKey))
            Logger.error("YouTubeVideo", "Invalid YouTube API key. Unable to playback.");
        else
            Logger.error("YouTubeVideo", "Invalid YouTube video ID. Unable to playback.");
    }

    public long getDuration() {
        return duration;
    }
    public long getCurrentTime() {
        return currentTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long positionInMillis)
    {

    }
    // endregion
    // region Protected Methods

    protected void setPlayerAction(ActionType action) {
        if (host != null) {
            host.sendPlayerAction(action, null);
        }
    }

    /**
     * The controls receive state changes, finish and error calls; until this is called those calls
     * are skipped.
     */
    public void setControls(PlayerControls controls){
        this.controls = controls;
    }
    // endregion
    // region AudioPlayer Implementation

    @Override
    public void play() {

    }

    @Override
    public int getPlayerState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void pause() {

    }

    @Override
    public void setPlayerState(int playerState) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVolumeLevel(float level)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long stop() {
        // Returns the last reported duration in milliseconds, 0 if none was reported.
        return getDuration();
    }

    // endregion
    // region Lifecycle Methods

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attach the host activity so we can interact directly with it.
        FragmentActivity activity = getActivity();

        // Each reference is set only when the activity implements that interface, otherwise null.
        if (activity != null) {
            host = activity instanceof PlayerHost ? (PlayerHost)activity : null;
            endedListener = activity instanceof EndedListener ? (EndedListener)activity : null;
        }

        // With no arguments the id is null, autoPlay false and startAt 0, and an empty id skips
        // playback.
        Bundle bundle = getArguments();
        videoId = bundle != null ? bundle.getString("YouTubeVideoFragment.VIDEO_ID"): null;
        boolean autoPlay = bundle != null && bundle.getBoolean("YouTubeVideoFragment.AUTO_PLAY");
        long startAt = bundle != null ? bundle.getLong("YouTubeVideoFragment.START_AT") : 0;

        if (!TextUtils.isEmpty(videoId)) {
            startPlayback(videoId, autoPlay, startAt);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_youtube, parent, false);
        // playerView must be found here because loadPlayer uses it later in onActivityCreated.
        playerView = root.findViewById(R.id.youTubePlayer);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restart playback if a start position was set.
        if (startAt > 0) {
            startPlayback(videoId, false, startAt);
        }

        // Once a duration has been reported, resuming tells the host that nothing is playing.
        if (duration > 0) {
            if (host != null) {
                host.setPlaying(false);
            }
        }
    }

    // endregion

    static void dispatchState(YouTubeVideoFragment player, String state) {
        player.handleState(state);
    }
}
