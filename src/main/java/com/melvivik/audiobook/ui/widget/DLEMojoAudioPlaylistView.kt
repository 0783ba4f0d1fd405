package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.audio.player.Playback
import app.audio.player.PlayerControls
import app.audio.player.SkipOption
import app.expandable.PlaylistAdapter
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioUIConfiguration
import databinding.AudioPlaylistBinding
import theme.Theme

/**
 * The audiobook player with its playlist (dle_view_mojo_audio_playlist): the player header over
 * the chapter list, or the mini player alone; the settings panel and, on tablets, the vertical
 * seek bar. Player controls go to the event listener; the player views drive the playback
 * themselves. Used by EmbeddedAudioPlayer (the twin of aquila's
 * MojoAudioPlaylistView).
 */
class DLEMojoAudioPlaylistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = AudioPlaylistBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = PlaylistAdapter()
    private var eventListener: PlayerControls? = null
    private var playback: Playback? = null
    private var playlist: DLEAudioPlaylistData? = null
    private var theme: Theme = Theme.LIGHT
    private var isBeta = false
    private var isGlobalApp = false
    private var isTablet = false
    private var miniPlayerShown = false
    private var scrollToMediaId: String? = null

    /** Whether the track played to its end (the player header's, or the mini player's). */
    val playbackCompletedStatus: Boolean
        get() = if (miniPlayerShown) binding.miniPlayer.playbackCompleted
        else binding.mojoPlayerViewHeader.getPlaybackCompletedStatus()

    init {
        binding.mojoPlaylistRecyclerView.layoutManager = DLEMojoAudioLayoutManager(context)
        binding.mojoPlaylistRecyclerView.adapter = adapter
        binding.closeEmbeddedAudio.setOnClickListener { eventListener?.onClose() }
        binding.expandIcon.setOnClickListener { eventListener?.onExpand() }
        binding.headerMinimiseIcon.setOnClickListener { eventListener?.onMinimize() }
    }

    fun setEventListener(listener: PlayerControls) {
        eventListener = listener
        adapter.playbackListener = listener as? app.audio.player.DelegatingPlaybackCallback
        binding.mojoPlayerViewHeader.setEventListener(listener)
        binding.miniPlayer.eventListener = listener
        binding.verticalSeekBarContainer.eventListener = listener
    }

    /** Read-along: with it the skip buttons move by paragraph through the listener, without it by 10 s. */
    fun setSyleVikEnabled(enabled: Boolean) {
        binding.mojoPlayerViewHeader.syleVikEnabled = enabled
        binding.audioSettingsView.syleVikEnabled = enabled
    }

    /**
     * Shows [playlist] with [playback] loaded in the player header (in the mini player when
     * [isCollapsed]): its chapters in the list
     * (expanded at [scrollToMediaId]), the header's theme, the close button and the skip option.
     */
    fun setupPlaylist(
        playlist: DLEAudioPlaylistData,
        playback: Playback?,
        isTablet: Boolean,
        isContextual: Boolean,
        autoPlay: Boolean,
        notificationChannelId: String?,
        mediaId: String?,
        uiConfiguration: DLEAudioUIConfiguration?,
        startPositionInMillis: Long,
        totalDurationInMillis: Long,
        scrollToMediaId: String?,
        theme: Theme,
        isBeta: Boolean,
        isBetaLabelNeeded: Boolean,
        isCollapsed: Boolean,
        showCloseButton: Boolean,
        shouldShowSyncButton: Boolean,
        shouldShowPlayAfterChapter: Boolean,
        chapterTitle: String?,
        isGlobalApp: Boolean,
        forwardBackOption: SkipOption
    ) {
        this.playlist = playlist
        this.playback = playback
        this.isTablet = isTablet
        this.isBeta = isBeta
        this.isGlobalApp = isGlobalApp
        this.scrollToMediaId = scrollToMediaId
        binding.mojoPlayerViewHeader.setTablet(isTablet)
        binding.mojoPlayerViewHeader.skipOptionMode = forwardBackOption
        binding.miniPlayer.skipOptionMode = forwardBackOption
        binding.audioSettingsView.skipParagraph = forwardBackOption
        binding.betaLabel.visibility = if (isBetaLabelNeeded) View.VISIBLE else View.GONE
        binding.closeEmbeddedAudio.visibility = if (showCloseButton) View.VISIBLE else View.GONE
        adapter.isTablet = isTablet
        adapter.currentMediaId = mediaId
        adapter.scrollTargetId = scrollToMediaId
        adapter.resumePosition = startPositionInMillis
        adapter.updateItems(playlist.chapters)
        adapter.notifyDataSetChanged()
        binding.playlistHeader.text = playlist.title
        if (!miniPlayerShown) {
            if (isCollapsed) {
                binding.mojoPlayerViewHeader.setPlayBack(null)
                binding.miniPlayer.playBack = playback
            } else binding.mojoPlayerViewHeader.setPlayBack(playback)
        }
        if (totalDurationInMillis > 0) binding.mojoPlayerViewHeader.updateProgress(startPositionInMillis, totalDurationInMillis)
        setTheme(theme)
        if (isCollapsed) setMiniPlayerShown(true)
        // autoPlay: the track at mediaId starts through the listener, once the playback has had time to connect
        if (autoPlay && mediaId != null) postDelayed({ eventListener?.onTrackSelected(mediaId, startPositionInMillis) }, 500)
    }

    fun setNetworkAvailable(networkAvailable: Boolean) {
        binding.mojoPlayerViewHeader.setNetworkAvailable(networkAvailable)
        binding.miniPlayer.networkAvailable = networkAvailable
        binding.verticalSeekBarContainer.setNetworkAvailable(networkAvailable)
        adapter.networkAvailable = networkAvailable
    }

    fun setHideSettingButton(hide: Boolean) {
        binding.mojoPlayerViewHeader.hideSettingButton = hide
    }

    /** The mini player alone (the header and the list hidden), or the header over the list. */
    fun setMiniPlayerShown(shown: Boolean) {
        miniPlayerShown = shown
        binding.miniPlayer.visibility = if (shown) View.VISIBLE else View.GONE
        binding.mojoPlayerViewHeader.visibility = if (shown) View.GONE else View.VISIBLE
        binding.recycleViewContainer.visibility = if (shown) View.GONE else View.VISIBLE
        binding.playlistHeaderContainer.visibility = if (shown) View.GONE else View.VISIBLE
    }

    /**
     * Loads [playback] into the player that shows (the mini player or the header; one playback
     * has one listener), with the track's title from [playlist] at [mediaId] when given.
     */
    fun applyPlayback(
        playback: Playback?,
        playlist: DLEAudioPlaylistData?,
        mediaId: String?,
        theme: Theme,
        isBeta: Boolean,
        isGlobalApp: Boolean
    ) {
        this.playback = playback
        this.isBeta = isBeta
        this.isGlobalApp = isGlobalApp
        if (miniPlayerShown) {
            binding.mojoPlayerViewHeader.setPlayBack(null)
            binding.miniPlayer.playBack = playback
            playlist?.chapters?.firstOrNull { mediaId != null && it.containsMedia(mediaId) }
                ?.let { binding.miniPlayer.currentMediaTitle = it.title }
        } else {
            binding.miniPlayer.playBack = null
            binding.mojoPlayerViewHeader.setPlayBack(playback)
        }
        setTheme(theme)
    }

    fun setTheme(theme: Theme) {
        this.theme = theme
        adapter.theme = theme
        adapter.notifyDataSetChanged()
        binding.mojoPlayerViewHeader.configure(theme, isBeta, isGlobalApp)
        binding.audioSettingsView.setTheme(theme)
        if (isTablet) binding.verticalSeekBarContainer.applyTheme(theme, isBeta, isGlobalApp)
        else binding.miniPlayer.applyTheme(theme, isBeta, isGlobalApp)
    }

    fun setEmbeddedCloseVisible(visible: Boolean) {
        binding.closeEmbeddedAudio.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Back at the list's place after a change of order: the playing track's row, else the top. */
    fun restoreScrollPosition() {
        val target = adapter.currentMediaId ?: scrollToMediaId
        val position = target?.let { adapter.indexOfMediaId(it) } ?: -1
        binding.mojoPlaylistRecyclerView.scrollToPosition(if (position >= 0) position else 0)
    }
}
