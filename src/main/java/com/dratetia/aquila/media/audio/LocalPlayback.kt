/*
 * Plays one track at a time through an ExoPlayer that prepare() builds on first need and
 * release3() drops, so a later play() builds a fresh one for the same track. onPlayerChanged maps
 * player callbacks onto PlaybackStateCompat states, and setState reports each real change to every
 * registered listener. The chosen speed is kept here as well as in the player, so it survives a
 * release and is applied again on the next prepare.
 */
package com.dratetia.aquila.media.audio

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.audio.player.PlaybackSpeed
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The AudioPlayer that AudioService plays its tracks with: one ExoPlayer for the current track.
 * Audio focus, the becoming-noisy pause and the Wi-Fi/wake lock are left to ExoPlayer, which also
 * resumes after a transient focus loss (autoStartAfterTransientLoss = true is what AudioService asks).
 * repeatMode reports the PlaybackStateCompat state, as PlaybackManager reads it.
 */
class LocalPlayback(context: Context, private val autoStartAfterTransientLoss: Boolean = true) : AudioPlayer {
    private val context = context.applicationContext
    /**
     * A copy-on-write set lets listeners add or remove themselves while a callback loop walks the
     * set.
     */
    private val listeners = CopyOnWriteArraySet<AudioPlayer.Listener>()
    private var exoPlayer: ExoPlayer? = null
    private var track: Track? = null
    private var state = PlaybackStateCompat.STATE_NONE
    private var speed = PlaybackSpeed.NORMAL

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) = onPlayerChanged(playbackState)

        // Pausing or resuming while READY changes only playWhenReady, so the current state is
        // re-read to move between PLAYING and PAUSED.
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) =
            onPlayerChanged(exoPlayer?.playbackState ?: Player.STATE_IDLE)

        override fun onPlayerError(error: PlaybackException) {
            setState(PlaybackStateCompat.STATE_ERROR)
            listeners.forEach { it.onError(error) }
        }
    }

    override val repeatMode: Int get() = state
    override val currentPosition: Long get() = exoPlayer?.currentPosition ?: 0L
    /**
     * Before the duration is known the player reports TIME_UNSET, which is shown here as 0.
     */
    override val duration: Long get() = exoPlayer?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L
    override val isPlaying: Boolean get() = state == PlaybackStateCompat.STATE_PLAYING
    override val playbackSpeed: PlaybackSpeed get() = speed

    override fun getMetadata(): MediaMetadataCompat? = track?.let {
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.id())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.title())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, it.album)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            .build()
    }

    override fun setPlaybackSpeed(speed: PlaybackSpeed) {
        this.speed = speed
        // Without a player only the stored speed changes, and prepare() applies it later.
        exoPlayer?.playbackParameters = PlaybackParameters(speed.fraction)
    }

    override fun prepare() {
        val current = track ?: return
        // The true argument lets ExoPlayer handle audio focus. An existing player is reused and
        // only gets the new media item.
        val player = exoPlayer ?: ExoPlayer.Builder(context)
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(),
                true
            )
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .build()
            .also { it.addListener(playerListener); exoPlayer = it }
        player.setMediaItem(MediaItem.fromUri(current.uri))
        player.playbackParameters = PlaybackParameters(speed.fraction)
        player.prepare()
    }

    override fun play() {
        // After stop() or release3() this rebuilds the player for the kept track. With no track,
        // prepare() returns and nothing plays.
        if (exoPlayer == null) prepare()
        exoPlayer?.play()
    }

    override fun pause() {
        exoPlayer?.pause()
    }

    override fun resume() = play()

    override fun seekTo(position: Long) {
        exoPlayer?.seekTo(position)
    }

    override fun fastForward() {
        exoPlayer?.seekForward()
    }

    override fun skipToNext() {
        exoPlayer?.seekForward()
    }

    override fun setTrack(track: Track, autoPlay: Boolean) = playTrack(track, autoPlay, 0L)

    override fun playTrack(track: Track, autoPlay: Boolean, startPositionInMillis: Long) {
        // An equal track with a live player is not prepared again, only sought, so setTrack() on
        // the current track restarts it at 0 without reloading.
        if (track != this.track || exoPlayer == null) {
            this.track = track
            prepare()
            listeners.forEach { it.onMetadataChanged(getMetadata()) }
        }
        exoPlayer?.seekTo(startPositionInMillis)
        if (autoPlay) play()
    }

    /** Releases the player and returns the position it had reached. */
    override fun stop(): Long {
        // Read first, because once the player is released currentPosition falls back to 0.
        val position = currentPosition
        release3()
        return position
    }

    override fun release3() {
        exoPlayer?.let {
            // Detached first so the released player no longer calls into this object.
            it.removeListener(playerListener)
            it.release()
        }
        exoPlayer = null
        setState(PlaybackStateCompat.STATE_STOPPED)
    }

    override fun refresh() {
        val playbackState = buildState()
        listeners.forEach { it.onPlaybackUpdate(getMetadata(), playbackState) }
    }

    override fun addListener(listener: AudioPlayer.Listener?) {
        listener?.let { listeners.add(it) }
    }

    override fun removeListener(listener: AudioPlayer.Listener?) {
        listeners.remove(listener)
    }

    private fun onPlayerChanged(playbackState: Int) {
        val player = exoPlayer ?: return
        // STATE_IDLE has no branch, so an idle player leaves the last state in place.
        when (playbackState) {
            Player.STATE_BUFFERING -> setState(PlaybackStateCompat.STATE_BUFFERING)
            Player.STATE_READY -> setState(
                if (player.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            )
            Player.STATE_ENDED -> {
                setState(PlaybackStateCompat.STATE_STOPPED)
                listeners.forEach { it.onPlaybackComplete() }
            }
        }
    }

    private fun setState(newState: Int) {
        // Repeated equal states, such as several READY callbacks while playing, reach listeners
        // only once.
        if (newState == state) return
        state = newState
        val playbackState = buildState()
        listeners.forEach { it.onPlaybackStateChanged(playbackState) }
    }

    /**
     * Position and speed are sampled when the state is built, so each listener call carries a
     * fresh snapshot.
     */
    private fun buildState(): PlaybackStateCompat = PlaybackStateCompat.Builder()
        .setState(state, currentPosition, speed.fraction)
        .build()
}
