/*
 * Maps system audio focus changes onto an AudioPlayer: gain resumes and restores full volume,
 * permanent loss stops, transient loss pauses, and a duckable loss lowers the volume to 0.2. A
 * null player makes every change a no-op. pausedByFocus links a transient pause to the next gain.
 */
package app.audio;

import android.media.AudioManager;

/**
 * Resumes, pauses, stops or ducks the player when the audio focus changes.
 */

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    private AudioPlayer player;
    private boolean pausedByFocus = false;
    private final boolean transientLoss;

    public AudioFocusListener(AudioPlayer player) {
        // With transientLoss false, a gain restarts only a player in state 1.
        this(player, false);
    }

    public AudioFocusListener(AudioPlayer player, boolean transientLoss) {
        this.player = player;
        this.transientLoss = transientLoss;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (player == null) {
            return;
        }
        int playerState = player.getPlayerState();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (playerState == 1) {
                    player.setPlayerState(2);
                    player.play();
                } else if (transientLoss && pausedByFocus) {
                    player.play();
                }
                pausedByFocus = false;
                player.setVolumeLevel(1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocus = false;
                if (player.getPlayerState() != 3) {
                    player.stop();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.getPlayerState() == 4) {
                    pausedByFocus = true;
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                pausedByFocus = false;
                if (playerState == 4) {
                    player.setVolumeLevel(0.2f);
                }
        }
    }
}
