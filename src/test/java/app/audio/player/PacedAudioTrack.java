package app.audio.player;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * For the players' tests that watch a clip while it plays: Robolectric's AudioTrack counts every written frame as
 * played at once, so the player can render a whole clip within one step of its thread. This one plays the written
 * frames at the track's sample rate in wall-clock time while the track is playing, as a device's track does.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long playedNanos;
    private long since = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = System.nanoTime();
        if (since >= 0) playedNanos += now - since;
        since = track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ? now : -1;
        return (int) Math.min(super.getPlaybackHeadPosition(), playedNanos * track.getSampleRate() / 1_000_000_000L);
    }

    @Implementation
    @Override
    protected void play() {
        super.play();
        since = System.nanoTime();
    }

    @Implementation
    protected void pause() {
        getPlaybackHeadPosition();
        Shadow.directlyOn(track, AudioTrack.class, "pause");
        since = -1;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        playedNanos = 0;
    }
}
