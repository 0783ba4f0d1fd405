/*
 * Turns Android audio focus changes into calls on a MediaPlayerControl. On gain, a player in state
 * 1 is moved to state 2 and played; otherwise playback resumes only when enabled and a transient
 * loss paused it, and volume returns to full. A transient loss pauses a player in state 4 and
 * remembers to resume. A duckable loss lowers volume to 0.2 in state 4, and a permanent loss stops
 * the player. A null player ignores every change.
 */
package media.playback;

import android.media.AudioManager;

public class PlaybackFocusListener implements AudioManager.OnAudioFocusChangeListener {

    private MediaPlayerControl player;
    private final boolean playOnGain;
    /**
     * Set only when a transient loss pauses a player in state 4; cleared by gain, duck and
     * permanent loss.
     */
    private boolean resumeOnFocus = false;

    public PlaybackFocusListener(MediaPlayerControl player) {
        this(player, false);
    }

    public PlaybackFocusListener(MediaPlayerControl player, boolean playOnGain) {
        this.player = player;
        this.playOnGain = playOnGain;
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
                } else if (playOnGain && resumeOnFocus) {
                    player.play();
                }
                resumeOnFocus = false;
                player.setVolumeLevel(1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.getPlayerState() == 4) {
                    // Remember to resume once focus comes back.
                    resumeOnFocus = true;
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                resumeOnFocus = false;
                if (playerState == 4) {
                    player.setVolumeLevel(0.2f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                resumeOnFocus = false;
                player.stop();
                break;
        }
    }
}
