/*
 * Relays player events to a VideoPlayerView and does nothing when that view is null. Errors are
 * passed on as ExoPlaybackException. Ready with playWhenReady starts progress updates, ready
 * without it shows the error state, buffering shows loading, ended reports the end of playback,
 * and any other state is ignored.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import player.PlayerEventAdapter;

class VideoPlayerEventListener extends PlayerEventAdapter {

    private VideoPlayerView playerView;

    VideoPlayerEventListener(@NonNull VideoPlayerView playerView) {
        super();
        this.playerView = playerView;
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        if (null != playerView) playerView.onPlayerError((ExoPlaybackException) error);
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (null == playerView) return;
        switch (playbackState) {
            case Player.STATE_READY:
                if (playWhenReady) playerView.startProgressUpdates();
                else playerView.showError();
                break;
            case Player.STATE_BUFFERING:
                playerView.showLoading();
                break;
            case Player.STATE_ENDED:
                playerView.onPlaybackEnded();
                break;
        }
    }
}
