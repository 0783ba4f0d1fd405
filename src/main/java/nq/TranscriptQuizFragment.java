/*
 * Plays the quiz's YouTube video through YouTubeVideoPlayer while PlainQuizFragment keeps the
 * question timing. The player's callbacks store the current second and the duration, and the
 * position and duration methods turn these into milliseconds for the poll and getVideoDuration.
 */
package nq;

import android.view.View;

import com.dratetia.assessment.mediashare.solbevo.youtubevideoplayer.view.YouTubeVideoPlayer;

import app.log.MediaHelper;
import events.PlayerEventListener;
import settings.PlayerOptions;
import state.PlayerState;

/**
 * The video quiz for a YouTube video: the same questions and summary as PlainQuizFragment, with
 * the video played by the YouTube player (which shows the video's captions); the position comes
 * from the player's events.
 */
@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public class TranscriptQuizFragment extends PlainQuizFragment implements PlayerEventListener {
    /**
     * Last second reported by onCurrentSecond; it stays 0 until the player reports.
     */
    private double currentSecond;
    private double durationSeconds;

    @Override
    protected View createPlayer() {
        return new YouTubeVideoPlayer(requireContext());
    }

    @Override
    protected void startPlayer(String src, long positionMs) {
        PlayerOptions options = new PlayerOptions();
        // ccLoadPolicy 1 and controls 1 are the YouTube player parameters that show captions and
        // the player controls.
        options.ccLoadPolicy = 1;
        options.controls = 1;
        YouTubeVideoPlayer youTube = (YouTubeVideoPlayer) player;
        youTube.load(MediaHelper.getYoutubeVideoId(src), options, this);
        // The start position is cut to whole seconds, so 30900 ms starts at 30 s.
        youTube.loadVideo(MediaHelper.getYoutubeVideoId(src), positionMs / 1000L);
    }

    @Override
    protected void pausePlayer() {
        ((YouTubeVideoPlayer) player).pause();
    }

    @Override
    protected void resumePlayer() {
        ((YouTubeVideoPlayer) player).play();
    }

    @Override
    protected long playerPosition() {
        // For example, a reported 12.5 s gives 12500 ms, which the poll compares with the
        // interactions' times.
        return (long) (currentSecond * 1000);
    }

    @Override
    protected long playerDuration() {
        return (long) (durationSeconds * 1000);
    }

    @Override
    public void onDestroyView() {
        ((YouTubeVideoPlayer) player).release();
        // The player is released before the view is destroyed.
        super.onDestroyView();
    }

    @Override
    public void onStateChange(PlayerState newState) {
        // The host reads 0 as play and 1 as pause.
        if (listener == null || quiz == null) return;
        // Any other state reports nothing to the host.
        if (newState == PlayerState.PLAYING) listener.onPlayerStateChanged(quiz.video.src(), 0);
        else if (newState == PlayerState.PAUSED) listener.onPlayerStateChanged(quiz.video.src(), 1);
    }

    @Override
    public void onError(String errorMessage) {
        // A player error reaches the host as an IllegalStateException carrying the message.
        if (listener != null) listener.onError(new IllegalStateException(errorMessage));
    }

    @Override
    public void onCurrentSecond(double second) {
        currentSecond = second;
    }

    @Override
    public void onDuration(double duration) {
        durationSeconds = duration;
    }

    /**
     * The quiz does not use these player events.
     */
    @Override
    public void onLog(String log) {
    }

    @Override
    public void onPlaybackQualityChange(String quality) {
    }

    @Override
    public void onPlaybackRateChange(String rate) {
    }

    @Override
    public void onVideoLoaded() {
    }

    @Override
    public void onCueChange(String cue) {
    }
}
