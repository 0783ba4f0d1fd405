package com.melvivik.vegareader.view

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.audio.player.DelegatingPlaybackCallback
import app.audio.player.LocalPlayback
import app.audio.player.Playback
import app.audio.player.RemotePlaybackController
import app.audio.player.SkipOption
import app.audiobook.AudioBookManager
import app.binding3.LayoutAudioBinding
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.NetworkMonitor
import playlist.PlaylistMeta
import theme.Theme

/**
 * The reader's audio sheet: plays the audio of one page (an audio element of a page) through a
 * [LocalPlayback], with the track's title and a play/pause button; or the book's read-aloud tracks
 * through the audio service (DLEAudioService, driven by a [RemotePlaybackController]) in the
 * playlist view of [LayoutAudioBinding] (its mini player, or the player header over the pages).
 * Used by BaseReaderActivity, AudioPlayerFragment and VegaReaderWebActivity;
 * its local player's state is a PlaybackStateCompat state ([LOCAL_PLAYING_STATE],
 * [LOCAL_PAUSED_STATE]), the state that is saved and restored with the reader.
 */
class AudioPlayerView2(context: Context) : FrameLayout(context) {

    /** Told when a track of the read-aloud playlist is chosen in the sheet. */
    interface TrackSelectionHandler

    private var localPlayback: LocalPlayback? = null
    private var localState = PlaybackStateCompat.STATE_NONE
    private var title: String? = null
    private var url: String? = null
    private var pageId: String? = null
    private var panelState = -1
    private var embeddedAudio = false
    private var playlistExpanded = false

    /** The read-aloud playback of the book's tracks in the audio service, once [playRemoteAudio] starts it. */
    var remotePlayback: RemotePlaybackController? = null
        private set
    var attachedActivity: AppCompatActivity? = null
        private set
    var binding: LayoutAudioBinding? = null
        private set

    /** The remote (streamed) player's bottom-sheet state, shared with the reader's tool bar. */
    var remoteAudioPlayerSheetState: Int
        @JvmName("remoteSheetState") get() = AudioBookManager.getInstance().remoteAudioPlayerSheetState
        set(value) {
            AudioBookManager.getInstance().remoteAudioPlayerSheetState = value
        }

    private val titleView = TextView(context)
    private val playPause = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_media_pause)
        contentDescription = "Play or pause"
        setOnClickListener { if (localState == LOCAL_PLAYING_STATE) pause() else resumePlayerView() }
    }

    private val listener = object : Playback.PlaybackListener {
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            playbackState?.let { setLocalState(it.state) }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {}

        override fun onPlaybackComplete() {
            setLocalState(PlaybackStateCompat.STATE_STOPPED)
        }

        override fun onSessionUpdated(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {}

        override fun onPlaybackError(e: Throwable?, errorCode: Int) {
            setLocalState(PlaybackStateCompat.STATE_ERROR)
        }
    }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(playPause)
            addView(titleView)
        })
    }

    private fun setLocalState(state: Int) {
        localState = state
        AudioBookManager.getInstance().localAudioPlayerState = state
        playPause.setImageResource(
            if (state == LOCAL_PLAYING_STATE) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    fun setEmbeddedAudioFlag(embedded: Boolean) {
        embeddedAudio = embedded
    }

    /** Plays [audioUrl] of the page [pageId] from [seekTime], sending [requestHeader] with it. */
    fun playLocalAudio(
        chapterName: String, audioUrl: String, seekTime: Long, playerState: Int,
        playingState: Int, pageId: String, requestHeader: Map<String, String>?
    ) {
        title = chapterName
        url = audioUrl
        this.pageId = pageId
        panelState = playerState
        titleView.text = chapterName
        val playback = localPlayback ?: LocalPlayback(context, true).also { localPlayback = it }
        playback.setListener(listener)
        val track = DLEAudioTrack.createWithExtras(
            pageId, 0, "", chapterName, "", Uri.parse(audioUrl), requestHeader?.let { HashMap(it) }, null
        )
        playback.startTrackAt(track, true, maxOf(0L, seekTime), false)
        setLocalState(LOCAL_PLAYING_STATE)
    }

    /**
     * Plays [tracks] (the book's pages' audio, [playlist]'s) one after another in the audio
     * service from the first, shown in the playlist view: the player's controls and a picked page
     * play through the service's session, and the playing state goes to the manager.
     */
    fun playRemoteAudio(activity: AppCompatActivity, playlist: DLEAudioPlaylistData, tracks: List<DLEAudioTrack>, isCollapsed: Boolean) {
        attachedActivity = activity
        val remote = RemotePlaybackController(activity, DataManager.productId, false).also { remotePlayback = it }
        val meta = PlaylistMeta(DataManager.productId, "DLE_Audiobook_notification_channel_1", DataManager.bookthumbnailURL)
        // the playlist view's players take the place of the local play/pause row
        removeAllViews()
        val playlistView = LayoutAudioBinding.inflate(LayoutInflater.from(context), this, true).also { binding = it }.playlistView
        playlistView.setEventListener(object : DelegatingPlaybackCallback() {
            override fun onTrackSelected(mediaId: String, startPositionInMillis: Long, locationInApp: String?) {
                DLEAudioService.playFromPosition(activity, tracks, meta, mediaId, startPositionInMillis, false)
            }

            override fun onShuffle() = onTrackSelected(tracks.first().id(), 0L, null)

            // the views leave resuming (play after a pause) to their listener
            override fun onPlay(locationInApp: String?) = remote.play(false)

            override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
                playbackState?.let { AudioBookManager.getInstance().remoteAudioPlayerState = it.state }
            }
        })
        playlistView.setupPlaylist(
            playlist, remote, resources.getBoolean(R.bool.is_tablet), false, true, meta.channelId, tracks.first().id(), null,
            0L, 0L, null, getPlayerTheme(), DataManager.isBeta, false, isCollapsed, false, false, false, null, DataManager.isGlobalApp,
            SkipOption.SECONDS_10
        )
        playlistView.setNetworkAvailable(NetworkMonitor.isNetworkAvailable())
        playlistView.applyPlayback(remote, playlist, tracks.first().id(), getPlayerTheme(), DataManager.isBeta, DataManager.isGlobalApp)
    }

    /** The playlist view's theme, the reader's (2 sepia, 3 dark, else light). */
    fun getPlayerTheme(): Theme = when (DataManager.currentTheme) {
        2 -> Theme.SEPIA
        3 -> Theme.DARK
        else -> Theme.LIGHT
    }

    /** Shows the manager's running playback for the page [pageId]. */
    fun showLocalPlayback(playback: LocalPlayback, isCollapsed: Boolean, pageId: String) {
        localPlayback = playback
        this.pageId = pageId
        playlistExpanded = !isCollapsed
        playback.setSecondaryListener(listener)
        setLocalState(playback.state)
    }

    fun isCurrentPage(pageId: String): Boolean = pageId == this.pageId

    /** The audiobook page the sheet belongs to as the reader turns to it. */
    fun setScrollTarget(pageId: String) {
        this.pageId = pageId
    }

    fun getLocalAudioPlayerState(): Int = localState

    fun getLocalPlayBackTitle(): String? = title

    fun getLocalPlayBackURL(): String? = url

    fun getLocalPlayBackPosition(): Long = localPlayback?.position ?: 0L

    fun getLocalPlayBackState(): Int = panelState

    /** The player this sheet plays through (the manager hands it to the next sheet of the reader). */
    fun getLocalPlayback(): LocalPlayback? = localPlayback

    fun getRemoteAudioPlayerSheetState(): Int = remoteAudioPlayerSheetState

    /** The sheet's player view (this one: the sheet holds its controls itself). */
    fun getAudioPlayerView(): AudioPlayerView2 = this

    fun setPlaylistExpanded(expanded: Boolean) {
        playlistExpanded = expanded
    }

    fun pause() {
        localPlayback?.pause()
        setLocalState(LOCAL_PAUSED_STATE)
    }

    fun pausePlayerView() = pause()

    fun resumePlayerView() {
        localPlayback?.play(false)
        if (localPlayback != null) setLocalState(LOCAL_PLAYING_STATE)
    }

    /** Stops the local player and frees it; stops the read-aloud playback and shuts the audio service down. */
    fun release() {
        localPlayback?.stop()
        localPlayback?.releasePlayer()
        localPlayback = null
        setLocalState(PlaybackStateCompat.STATE_NONE)
        remotePlayback?.let {
            it.stop()
            it.onActivityStop()
            attachedActivity?.lifecycle?.removeObserver(it)
            DLEAudioService.shutdown(context)
        }
        remotePlayback = null
    }

    companion object {
        const val LOCAL_PLAYING_STATE = PlaybackStateCompat.STATE_PLAYING
        const val LOCAL_PAUSED_STATE = PlaybackStateCompat.STATE_PAUSED
    }
}
