/*
 * Bridges YouTube player callbacks into a YouTubeVideoFragment. When the player is ready it loads
 * the video from the start, state strings go to the fragment's handleState through dispatchState,
 * and errors go to the controls. Duration and current-second reports are converted to milliseconds
 * and stored on the fragment, where its getters read them.
 */
package app.video.ui;

import androidx.annotation.NonNull;

import youtube.player.PlayerListener;
import youtube.player.YouTubePlayer;
import youtube.player.YouTubeUtils;

class PlayerEventListener implements PlayerListener {

    final YouTubeVideoFragment fragment;
    final YouTubePlayer player;
    final String videoId;

    PlayerEventListener(YouTubeVideoFragment fragment, YouTubePlayer player, String videoId) {
        this.fragment = fragment;
        this.player = player;
        this.videoId = videoId;
    }

    @Override
    public void onReady() {
        // host is null unless the activity implements PlayerHost, so every host call is guarded.
        if (fragment.host != null) {
            fragment.host.setPlaying(false);
        }

        // Load the video at t=0.
        player.loadVideo(videoId, 0);
    }

    @Override
    public void onStateChange(@NonNull String state) {
        YouTubeVideoFragment.dispatchState(fragment, state);
    }

    @Override
    public void onError(@NonNull String error) {
        if (fragment.controls != null) {
            fragment.controls.onError(new RuntimeException(error));
            if (fragment.host != null)
                fragment.host.setPlaying(false);
        }
    }

    @Override
    public void onVideoDuration(float duration) {
        // The float seconds pass through YouTubeUtils.toMillisString and are parsed as a long;
        // Long.parseLong throws NumberFormatException if that string is not a whole number.
        fragment.duration = Long.parseLong(YouTubeUtils.toMillisString(duration));
    }

    @Override
    public void onCurrentSecond(float second) {
        fragment.currentTime = Long.parseLong(YouTubeUtils.toMillisString(second));
    }
}
