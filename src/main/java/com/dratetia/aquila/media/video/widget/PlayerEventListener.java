package com.dratetia.aquila.media.video.widget;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import player.PlayerEventAdapter;

class PlayerEventListener extends PlayerEventAdapter {
    private VideoPlayerView playerView;

    PlayerEventListener(@NonNull VideoPlayerView view) {
        playerView = view;
    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
        if (playerView == null) return;
        playerView.onError((ExoPlaybackException) error);
    }

    /**
     * The IDLE state and unknown states are ignored. READY maps to play or pause depending on
     * whether playback should start.
     */
    @Override
    public void onPlayerStateChanged(boolean isPlayWhenReady, int playbackState) {
        if (playerView == null) return;
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                playerView.onBuffering();
                break;
            case Player.STATE_READY:
                if (isPlayWhenReady) {
                    playerView.onPlay();
                } else {
                    playerView.onPause();
                }
                break;
            case Player.STATE_ENDED:
                // The end of playback is reported only while play-when-ready is set, so an ended
                // player that is already paused stays silent.
                if (isPlayWhenReady) {
                    playerView.onComplete2();
                }
                break;
            default:
                break;
        }
    }
}
