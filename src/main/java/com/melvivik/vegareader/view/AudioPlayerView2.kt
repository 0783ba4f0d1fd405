package com.melvivik.vegareader.view

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.audio.player.LocalPlayback
import app.audio.player.Playback
import app.audiobook.AudioBookManager
import com.melvivik.audiobook.data.audio.DLEAudioTrack

/**
 * The reader's audio sheet: plays the audio of one page (an audio element of a page, or the
 * manager's read-aloud playback) through a [LocalPlayback], with the track's title and a play/pause
 * button. Written from its callers (BaseReaderActivity, AudioPlayerFragment, VegaReaderWebActivity):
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

    /** Stops the local player and frees it. */
    fun release() {
        localPlayback?.stop()
        localPlayback?.releasePlayer()
        localPlayback = null
        setLocalState(PlaybackStateCompat.STATE_NONE)
    }

    companion object {
        const val LOCAL_PLAYING_STATE = PlaybackStateCompat.STATE_PLAYING
        const val LOCAL_PAUSED_STATE = PlaybackStateCompat.STATE_PAUSED
    }
}
