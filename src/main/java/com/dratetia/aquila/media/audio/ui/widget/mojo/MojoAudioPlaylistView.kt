/*
 * Builds an audio playlist screen out of a player header, a RecyclerView driven by
 * AudioPlaylistAdapter, a mini player and, on tablets, a vertical seek bar container. Callers set
 * an event listener first, then call bindPlaylist, which stores the flags, applies the theme,
 * sizes the header spacer, builds the track queue and finally attaches playerListener and the
 * player to the header view. Player callbacks reach playerListener, which updates the adapter's
 * current media id, expansions and scroll position and forwards each event to the external
 * listener, often followed by a progress report. The pending-change flags are set by the mark
 * methods, showControls and hideQueue and cleared once a metadata change finds a highlighted row.
 * The current media id and scroll target survive view recreation through the saved-state bundle.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.common.ui.widget.VerticalSeekBar
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem

import app.audio.player.PlaybackSpeed
import app.audio.playlist.AudioPlayerTheme
import app.audio.playlist.PlaylistMapper
import chapters.ExpandableRecyclerAdapter as ExpandableChapterAdapter
import audio.holder.AudioPlaylistAdapter
import app.playback2.DelegatingPlayerListener
import app.binding2.PlaylistBinding
import app.scroll.PlayerHeaderScrollListener

import java.util.LinkedList

/**
 * Implements ViewItemPositionListener so the adapter can ask this view to move accessibility focus
 * to a row.
 */
class MojoAudioPlaylistView : FrameLayout, AudioPlaylistAdapter.ViewItemPositionListener {

    companion object {
    }

    /**
     * Inflated with attachToParent true inside a property initializer, which runs before the
     * constructor body, so the findViewById calls there find the inflated children.
     */
    private val binding: PlaylistBinding = PlaylistBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set in the constructor. Several methods cast recyclerView.layoutManager to
     * LinearLayoutManager, so whatever is installed here must satisfy that cast.
     */
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var miniPlayerView: MojoMiniAudioPlayerView
    private lateinit var playerView: MojoAudioPlayerView
    private lateinit var titleView: MathMlTextView
    /**
     * Created once in the constructor and shared with the RecyclerView; every later state change
     * goes through this instance.
     */
    private var adapter: AudioPlaylistAdapter? = null
    private var currentTitle: String? = null
    private var eventListener: DelegatingPlayerListener? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Scroll target from bindPlaylist or restored state; read by updateCurrentMedia and by
     * onPlaybackUpdate, which copies it into the adapter.
     */
    private var scrollToMediaId: String? = null
    private var mediaId: String? = null

    private var playlist: AudioPlaylist? = null
    private var isBeta: Boolean = false
    private var isBetaLabelNeeded: Boolean = false
    private var isGlobalApp: Boolean = false
    private var viewItems: ArrayList<ViewItem>? = null
    /**
     * First element of PlaylistMapper.buildTrackList; updatePlayerControls compares its ends with
     * the current media id.
     */
    private var trackQueue: LinkedList<Track>? = null
    /**
     * Handed to the adapter and the vertical seek bar container during bindPlaylist.
     */
    private var playbackState: Int = 0
    private var isTablet: Boolean = false
    private var isMinimised: Boolean = false
    /**
     * Header height plus a margin adjustment, measured after tablet layout; used as the seek bar's
     * top margin when it is not minimised.
     */
    private var headerOffset: Int = 0
    private var isContextual: Boolean = false
    /**
     * Set by showControls or markTrackChangePending; the next qualifying metadata change acts on
     * it and clears it.
     */
    private var trackChangePending: Boolean = false
    /**
     * Set by hideQueue or markSeekBarChangePending; handled with the same rules as
     * trackChangePending.
     */
    private var seekBarChangePending: Boolean = false
    private var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT
    private var notificationChannelId: String? = null

    /**
     * Receives every callback from the header player view, updates this view's list state and
     * relays the event to eventListener.
     */
    private val playerListener: DelegatingPlayerListener = object : DelegatingPlayerListener() {
        override fun showControls() {
            super.showControls()
            // Flags the change so the next metadata change in repeat mode 3 can press the next
            // button.
            trackChangePending = true
            eventListener?.showControls()
            sendPlaybackProgress()
        }
        override fun seekTo(position: Long) {
            super.seekTo(position)
            eventListener?.seekTo(position)
        }
        override fun setSpeed(newSpeed: PlaybackSpeed) {
            super.setSpeed(newSpeed)
            eventListener?.setSpeed(newSpeed)
            sendPlaybackProgress()
        }
        override fun onStateChanged(newState: AudioPlayerUi.PlayerMode) {
            super.onStateChanged(newState)
            eventListener?.onStateChanged(newState)
        }
        override fun onError(error: Throwable?) {
            super.onError(error)
            eventListener?.onError(error)
        }
        // Does not call super and always returns true, so every long click counts as handled
        // whether or not a listener is set.
        override fun onViewLongClick(view: View): Boolean {
            eventListener?.onViewLongClick(view)
            return true
        }
        override fun onPlaybackComplete() {
            super.onPlaybackComplete()
            // Contextual lists keep their expansion state when playback completes; the others
            // collapse every row.
            if (!isContextual) {
                adapter?.collapseAll()
            }
            eventListener?.onPlaybackComplete()
        }
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            if (!isContextual) {
                // Runs when the adapter has no media id yet or holds one other than the new
                // track's. For example, a current id of a1 and metadata id a2 pass; equal ids skip
                // the block. Kotlin's equals on a nullable String compares null safely.
                if (TextUtils.isEmpty(adapter?.currentMediaId) || (!TextUtils.isEmpty(adapter?.currentMediaId)
                            && !adapter?.currentMediaId.equals(metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)))) {
                    // With repeat mode 1 the adapter keeps its old id. With repeat mode 2 the id
                    // and controls update, but no progress is sent.
                    if (playerView.playBack?.repeatMode != 1) {
                        adapter?.currentMediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        updatePlayerControls()
                        if (playerView.playBack?.repeatMode != 2) {
                            sendPlaybackProgress()
                        }
                    }
                }
                // Pending changes are only acted on in repeat mode 3.
                if (trackChangePending || seekBarChangePending) {
                    if (playerView.playBack?.repeatMode == 3) {
                        // A media id ending in the character 0 counts as an intro track, for
                        // example ch2_0. A null id yields the text null, so it is treated as not
                        // an intro.
                        val isChapterIntroTrack = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                            ?.lastOrNull().toString() == "0"
                        if (!isChapterIntroTrack) {
                            when {
                                // If both flags are set, the track change wins and the shuffle
                                // button is not pressed.
                                trackChangePending -> playerView.clickNextButton()
                                seekBarChangePending -> playerView.clickShuffleButton()
                            }
                        }
                        // Finds the first highlighted row and stops there, so at most one row's
                        // expansion is handled per metadata change.
                        for (i in 0 until adapter?.items!!.size) {
                            if (adapter?.items!![i].isHighlight) {
                                // Expands a highlighted chapter that has no urls of its own
                                val newExpand = if (adapter?.items!![i].type == ExpandableChapterAdapter.ViewType.Chapter &&
                                        (adapter?.items!![i].item as Chapter).urls == null) {
                                    adapter?.expandItem(adapter?.items!![i], i)
                                    true
                                } else {
                                    false
                                }
                                // After a chapter is expanded, the row right after it is also
                                // expanded when it is a module with null urls, which opens two
                                // levels in one pass.
                                if (newExpand) {
                                    if (adapter?.items!![i + 1].type == ExpandableChapterAdapter.ViewType.Module &&
                                        (adapter?.items!![i + 1].item as Module).urls == null) {
                                        adapter?.expandItem(adapter?.items!![i + 1], i + 1)
                                    }
                                } else if (adapter?.items!![i].type == ExpandableChapterAdapter.ViewType.Module &&
                                    (adapter?.items!![i].item as Module).urls == null ) {
                                    adapter?.expandItem(adapter?.items!![i], i)
                                }
                                // Brings the current track's row into view when the adapter can
                                // locate it; an index of -1 leaves the scroll position alone.
                                adapter?.currentMediaId?.let { currentMediaId ->
                                    val itemPosition = adapter?.indexOfMediaId(currentMediaId)!!
                                    if (itemPosition != -1) {
                                        recyclerView.scrollToPosition(itemPosition)
                                    }
                                }
                                // Both flags are cleared only when a highlighted row was found;
                                // otherwise they stay set for the next metadata change.
                                trackChangePending = false
                                seekBarChangePending = false
                                break
                            }
                        }
                    }
                }
            }
            // Forwarded in every case, after any local list changes.
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(playbackState)
            if (!isContextual) {
                // Non-contextual lists refresh the track rows for the current id and repeat mode.
                // Contextual lists refresh only row 0 and pass the repeat mode as the change
                // payload.
                adapter?.notifyTrackUpdates(adapter?.currentMediaId, playerView.playBack?.repeatMode!!)
            } else {
                adapter?.notifyItemChanged(0, playerView.playBack?.repeatMode)
            }
            eventListener?.onPlaybackStateChanged(playbackState)
        }
        override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
            super.onPlaybackUpdate(metadata, playbackState)
            // A missing media id is stored as an empty string.
            adapter?.currentMediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
            eventListener?.onPlaybackUpdate(metadata, playbackState)
            if (adapter?.currentMediaId != null) {
                // Hands the scroll target to the adapter before update rebuilds the rows from its
                // saved chapters and items.
                adapter?.scrollMediaId = scrollToMediaId
                adapter?.update(adapter?.chapters, adapter?.savedItems)
            }
        }
        override fun onPlaybackStarted() {
            super.onPlaybackStarted()
            if (!isContextual) {
                // Qualified call to the outer view's method, which refreshes the lock state and
                // may scroll to the current track.
                this@MojoAudioPlaylistView.updateCurrentMedia()
            }
        }
        override fun updateProgress(mediaId: String, currentPosition: Long, totalDuration: Long) {
            super.updateProgress(mediaId, currentPosition, totalDuration)
            eventListener?.updateProgress(mediaId, currentPosition, totalDuration)
        }
        override fun onPlaybackEnded() {
            super.onPlaybackEnded()
            eventListener?.onPlaybackEnded()
            sendPlaybackProgress()
        }

        override fun onPlayerReady() {
            super.onPlayerReady()
            eventListener?.onPlayerReady()
            sendPlaybackProgress()
        }

        override fun showQueue() {
            super.showQueue()
            eventListener?.showQueue()
            sendPlaybackProgress()
        }
        override fun hideQueue() {
            super.hideQueue()
            // Flags the change so the next metadata change in repeat mode 3 can press the shuffle
            // button.
            seekBarChangePending = true
            eventListener?.hideQueue()
            sendPlaybackProgress()
        }

        override fun onBuffering() {
            super.onBuffering()
            eventListener?.onBuffering()
            sendPlaybackProgress()
        }
    }

    /**
     * Tablet layout: swaps the horizontal seek bar and close button for the minimise and
     * transcript buttons and the vertical seek bar, then sizes everything once measurements exist.
     */
    private fun setupTabletControls() {

        val miniFramePadding = resources.getInteger(R.integer.minimized_vertical_seek_bar_padding)
        binding.mojoPlayerViewHeader.horizontalSeekBarContainer.visibility = View.GONE
        binding.closeButton.visibility = View.GONE
        binding.minimizeButton.visibility = View.VISIBLE
        binding.transcriptButton.visibility = View.VISIBLE
        binding.verticalSeekBarContainer.visibility = View.VISIBLE
        // Heights are only valid after layout, so sizing runs in a post. For example, a player 480
        // px tall with a 120 px title gives the adapter a 360 px header spacer. A distance of 0
        // leaves the adapter unchanged. Contextual lists get no spacer.
        binding.mojoPlayerViewHeader.mojoAudioPlayerContainer.post {
            if (!isContextual) {
                val distance = playerView.height - titleView.height
                if (distance != 0) {
                    adapter?.playerHeaderHeight = distance
                    adapter?.notifyDataSetChanged()
                }
            } else {
                adapter?.playerHeaderHeight = 0
                adapter?.notifyDataSetChanged()
            }
            // Falls back to 0 for the margin adjustment when context is null.
            headerOffset = binding.mojoPlayerViewHeader.height + (context?.resources?.getDimensionPixelSize(R.dimen.mojo_playlist_vertical_bar_margin_adjust) ?: 0)
            postSeekBarContainerLayout(binding.verticalSeekBarContainer)
            // Reapplies the saved minimised state without calling setCollapsed on the listener.
            setSeekBarExpanded(isMinimised, false)
        }
        // Minimising pads the mini tablet player and reports the collapse through
        // setSeekBarExpanded.
        binding.minimizeButton.setOnClickListener {
            binding.verticalSeekBarContainer.setIsPlayerMinimised(true)
            val view = binding.verticalSeekBarContainer.miniTabletPlayerContainer
            view.setPadding(miniFramePadding, 0, miniFramePadding, 0)
            view.requestLayout()
            setSeekBarExpanded(true, true)
        }
        // Expanding removes that padding and reports the expansion.
        binding.verticalSeekBarContainer.seekBarExpandIcon.setOnClickListener {
            binding.verticalSeekBarContainer.setIsPlayerMinimised(false)
            val view = binding.verticalSeekBarContainer.miniTabletPlayerContainer
            view.setPadding(0, 0, 0, 0)
            view.requestLayout()
            setSeekBarExpanded(false, true)
        }
        binding.transcriptButton.setOnClickListener {
            eventListener?.showTranscript()
        }
    }

    /**
     * Waits 300 ms so the row's view holder has time to be laid out. A position of -1 or a row
     * with no bound holder is ignored.
     */
    private fun requestFocusDelayed(position: Int) {
        if (position != -1) {
            Handler().postDelayed( {
                recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
            }, 300)
        }
    }

    /**
     * Only beta contextual screens move the label to the left of closeExpandContainer with an end
     * margin from resources.
     */
    private fun updateBetaLabelLayout() {
        if (isBeta && isContextual) {
            val margin = resources.getDimension(R.dimen.mojo_beta_label_margin).toInt()
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                addRule(RelativeLayout.LEFT_OF, R.id.closeExpandContainer)
                marginEnd = margin
            }
            binding.betaLabel.layoutParams = params
        }
    }
    
    /**
     * JvmOverloads produces the one-, two- and three-argument constructors that XML inflation
     * needs. Inside apply, plain layoutManager and adapter refer to the RecyclerView's properties,
     * and the qualified names refer to this view's fields. Under touch exploration, item
     * animations are switched off and paging by scroll actions is installed.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        layoutManager = MojoAudioLayoutManager(context)
        miniPlayerView = findViewById(R.id.miniPlayer)
        playerView = findViewById(R.id.mojoPlayerViewHeader)
        titleView = findViewById(R.id.trackTitle)
        recyclerView = findViewById(R.id.mojoPlaylistRecyclerView)
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = this@MojoAudioPlaylistView.layoutManager
            this@MojoAudioPlaylistView.adapter = AudioPlaylistAdapter()
            adapter = this@MojoAudioPlaylistView.adapter
        }
        setupCloseClick()
        setupMiniPlayerClick()
        setupBetaLabelClick()
        adapter?.setViewItemPositionListener(this@MojoAudioPlaylistView)
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isTouchExplorationEnabled) {
            recyclerView.itemAnimator = null
            setupAccessibilityScroll()
        }
    }

    /**
     * After layout, reserves the seek bar container's width as the list's right margin, so a 72 px
     * container gives a 72 px margin. It then shows the container and realigns the header.
     */
    private fun postSeekBarContainerLayout(verticalSeekBarContainer: FrameLayout) {
        verticalSeekBarContainer.post {

            recyclerView.apply {
                val padding = verticalSeekBarContainer.width
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.rightMargin = padding
                requestLayout()
            }
            verticalSeekBarContainer.visibility = View.VISIBLE

            playerView.alignAfterLayout()
        }
    }

    /**
     * The beta label starts playback through onPlayClick and tells screen readers it is a button.
     */
    private fun setupBetaLabelClick() {
        binding.betaLabel.setOnClickListener {
            eventListener?.onPlayClick()
        }
        ViewCompat.setAccessibilityDelegate(binding.betaLabel, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setRoleDescription(context.resources.getString(R.string.button))
            }
        })
    }

    /**
     * Locks skipping on the first queued track, locks play on the last and clears locks in
     * between. In a one-track queue first and last match, so the skip lock wins. A null or empty
     * queue or a null current id leaves the locks as they were.
     */
    private fun updatePlayerControls() {
        trackQueue?.apply {
            if (isNotEmpty()) {
                if (adapter?.currentMediaId != null) {
                    if (first.id() == adapter?.currentMediaId.toString()) {
                        playerView.setSkipLocked()
                    } else if (last.id() == adapter?.currentMediaId.toString()) {
                        playerView.setPlayLocked()
                    } else {
                        playerView.clearLocks()
                    }
                }
            }
        }
    }

    /**
     * The playlist container fills the width when expanded and has zero width otherwise, and it is
     * always placed below the header container.
     */
    private fun setPlaylistHeaderLayout(expandRecycleView: Boolean) {
        val parameters = RelativeLayout.LayoutParams(if (expandRecycleView)
            RelativeLayout.LayoutParams.MATCH_PARENT else 0, RelativeLayout.LayoutParams.MATCH_PARENT)
        parameters.addRule(RelativeLayout.BELOW, R.id.playlistHeaderContainer)
        binding.playlistContainer.layoutParams = parameters
    }

    private fun setupCloseClick() {
        binding.closeButton.setOnClickListener {
            eventListener?.showLoading()
        }
    }

    /**
     * Does nothing unless beta; when beta, the label shows only if it is not hidden and is needed.
     */
    private fun updateBetaLabelVisibility(hide: Boolean) {
        if (isBeta) {
            binding.betaLabel.visibility = if (!hide && isBetaLabelNeeded) View.VISIBLE else View.GONE
        }
    }

    private fun setPlaylistHeaderHidden(hide: Boolean) {
        binding.playlistHeader.visibility = if (hide) View.GONE else View.VISIBLE
    }
    private fun setPlaylistContainerHidden(hide: Boolean) {
        binding.playlistHeaderContainer.visibility = if (hide) View.GONE else View.VISIBLE
    }

    private fun setupMiniPlayerClick() {
        binding.miniPlayer.setOnClickListener {
            eventListener?.hideTranscript()
        }
    }

    /**
     * Views whose layout params do not support margins are left unchanged.
     */
    private fun setViewMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    /**
     * Here show true means minimised: the seek bar loses its top offset, the expand icon, divider
     * and play button appear, and the playlist is hidden with zero width. canSendCallback decides
     * whether the listener hears about it.
     */
    private fun setSeekBarExpanded(show: Boolean, canSendCallback: Boolean) {
        isMinimised = show
        val top = if (show) 0 else headerOffset
        setViewMargins(binding.verticalSeekBarContainer, 0, top, 0, 0)
        binding.verticalSeekBarContainer.setIsPlayerMinimised(show)
        binding.verticalSeekBarContainer.seekBarExpandIcon.visibility = if (show) View.VISIBLE else View.GONE
        binding.verticalSeekBarContainer.headerDivider.visibility = if (show) View.VISIBLE else View.GONE
        binding.verticalSeekBarContainer.verticalPlayPauseBtn.visibility = if (show) View.VISIBLE else View.GONE
        binding.playlistContainer.visibility = if (show) View.GONE else View.VISIBLE
        binding.playlistHeaderContainer.visibility = if (show) View.GONE else View.VISIBLE
        setPlaylistHeaderLayout(!show)
        if (canSendCallback) {
            eventListener?.setCollapsed(show)
        }
    }

    /**
     * Colours and drawables come from the theme's resources. The header line is 2 dp thick for
     * LIGHT and 1 dp otherwise, so at a density of 3 it is 6 px or 3 px.
     */
    private fun applyTheme() {
        binding.playlistContainer.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
        binding.playlistBackground.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
        binding.playlistHeaderContainer.background = ContextCompat.getDrawable(context, theme.headerBackground)
        binding.headerBottomLine.background = ContextCompat.getDrawable(context, theme.headerBottomColor)
        binding.headerBottomLine.layoutParams.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, if (theme == AudioPlayerTheme.LIGHT) 2F else 1F,
            context.resources.displayMetrics
        ).toInt()
        binding.playlistHeader.setTextColor(ContextCompat.getColor(context,
            if (theme == AudioPlayerTheme.DARK) android.R.color.white else android.R.color.black))
        ImageViewCompat.setImageTintList(
            binding.closeButton,
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    if (isGlobalApp && isBeta) theme.minimisedIconTintGlobalApp else theme.minimisedIconTint
                )
            )
        )
        ImageViewCompat.setImageTintList(binding.minimizeButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
        ImageViewCompat.setImageTintList(binding.transcriptButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
        // The beta label is hidden when not beta or while the mini player is visible; otherwise it
        // follows isBetaLabelNeeded.
        binding.betaLabel.visibility = when {
            !isBeta -> View.GONE
            binding.miniPlayer.visibility == View.VISIBLE -> View.GONE
            isBetaLabelNeeded -> View.VISIBLE
            else -> View.GONE
        }
        if (isBeta) {
            // Global-app labels use teal chosen by theme; the others use purple on DARK and plum
            // on any other theme.
            binding.betaLabel.setTextColor(ContextCompat.getColor(context, when {
                isGlobalApp -> {
                    if (theme == AudioPlayerTheme.DARK) R.color.aquila_teal_dark
                    else R.color.aquila_teal_light
                }
                theme == AudioPlayerTheme.DARK -> R.color.aquila_purple
                else -> R.color.aquila_plum
            }))
        }

        playerView.setTheme(theme, isBeta, isGlobalApp)
    }

    /**
     * -1 means no row is visible, for example an empty list, and it also counts as being at the
     * top.
     */
    fun isListAtTop(): Boolean {
        val firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        return firstVisiblePosition == 0 || firstVisiblePosition == -1
    }

    fun markTrackChangePending() {
        trackChangePending = true
    }

    fun markSeekBarChangePending() {
        seekBarChangePending = true
    }

    fun refreshAdapter() { adapter?.notifyDataSetChanged() }

    fun scrollToTopIfNotEmpty() {
        if (adapter?.itemCount!! > 0) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Waits 100 ms, then places the row for the id at the very top with no offset.
     */
    fun scrollToMediaIdDelayed(mediaId: String) {
        Handler().postDelayed( {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(adapter?.indexOfMediaId(mediaId)!!, 0)
        }, 100)
    }


    /**
     * Jumps to the first row and realigns the header to match.
     */
    fun resetScrollState() {
        recyclerView.scrollToPosition(0)
        playerView.alignAfterLayout()
    }

    /**
     * Stores the flags before setTheme so the theme reads them. The mini player receives the
     * listener held at this moment, so setEventListener must come first.
     */
    fun setupMiniPlayer(playback: AudioPlayer?, playlist: AudioPlaylist?, mediaId: String?, theme: AudioPlayerTheme, isBeta: Boolean, isGlobalApp: Boolean) {
        this.isBeta = isBeta
        this.isGlobalApp = isGlobalApp
        setTheme(theme)
        binding.miniPlayer.apply {
            this.playBack = playback
            this.eventListener = this@MojoAudioPlaylistView.eventListener
            if (playlist != null && mediaId != null) {
                currentMediaTitle = PlaylistMapper.buildTrackList(playlist, mediaId).second
            }
        }
    }

    fun getElapsedTime(): String = binding.verticalSeekBarContainer.elapsedTime

    fun getPlaylistHeaderContainerHeight(): Int = binding.playlistHeaderContainer.height

    fun getVerticalSeekBar(): VerticalSeekBar = binding.verticalSeekBarContainer.verticalSeekBar

    fun getVerticalSeekBarContainer(): View = binding.verticalSeekBarContainer

    fun getVerticalSeekBarY(): Int = binding.verticalSeekBarContainer.verticalSeekBarY

    fun getViewItems(): ArrayList<ViewItem>? = adapter?.items

    // Refreshes the player controls for the current media and scrolls to it when a scroll target is set.
    //
    fun updateCurrentMedia() {
        val currentMediaId = adapter?.ensureMediaId()
        updatePlayerControls()
        // A scroll only happens when a scroll target exists, but it goes to the current media id,
        // not to the target.
        if (scrollToMediaId != null && currentMediaId != null) {
            scrollToMediaIdDelayed(currentMediaId)
        }
    }

    /**
     * Main setup entry; call it after setEventListener, because the adapter, the seek bar
     * container and autoplay read eventListener during or after this call.
     */
    fun bindPlaylist(
        playlist: AudioPlaylist?,
        playback: AudioPlayer?,
        isTablet: Boolean,
        isContextual: Boolean,
        autoPlay: Boolean,
        notificationChannelId: String?,
        mediaId: String?,
        viewItems: ArrayList<ViewItem>?,
        startPositionInMillis: Long,
        totalDurationInMillis: Long,
        scrollToMediaId: String?,
        theme: AudioPlayerTheme,
        isBeta: Boolean,
        isBetaLabelNeeded: Boolean,
        isGlobalApp: Boolean) {

        // Flags are stored first because applyTheme and the adapter setup below read them.
        this.isBeta = isBeta
        this.isBetaLabelNeeded = isBetaLabelNeeded
        this.isGlobalApp = isGlobalApp
        this.theme = theme
        this.isTablet = isTablet
        this.viewItems = viewItems
        this.isContextual = isContextual
        this.mediaId = mediaId
        this.scrollToMediaId = scrollToMediaId

        playerView.resetPlayback()
        applyTheme()
        playerView.isTablet = isTablet
        adapter?.apply {
            setTheme(theme)
            autoExpand = isBeta
            showTrackList = isGlobalApp
            isEmpty = isContextual
        }

        // Posted so the title height is measured before it becomes the list's top margin.
        playerView.post {
            recyclerView.apply {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = playerView.titleHeight
            }
        }

        if (isTablet) {
            setPlaylistHeaderLayout(false)
            setupTabletControls()
        } else {
            setPlaylistHeaderLayout(true)
            updateBetaLabelLayout()
            playerView.alignAfterLayout()
            if (!isContextual) {
                playerView.post {
                    // For example, an initial player height of 400 px and a 100 px title give a
                    // 300 px spacer row. A distance of 0 leaves the adapter unchanged.
                    val distance = playerView.initialHeight - playerView.titleHeight
                    if (distance != 0) {
                        adapter?.playerHeaderHeight = distance
                        adapter?.notifyDataSetChanged()
                    }
                }
            } else {
                adapter?.playerHeaderHeight = 0
                adapter?.notifyDataSetChanged()
            }
        }

        if (isContextual) {
            playerView.setPlaybackButtonsHidden(true)
            // Queued after the title-height post on the same view, so the full player height
            // replaces that margin. The play and pause row uses a weight sum of 5 here and 7 for
            // full playlists.
            playerView.post {
                binding.mojoPlayerViewHeader.playPauseContainer.weightSum = 5F
                recyclerView.apply {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = playerView.height
                }
                playerView.alignPlayPauseContainer()
            }
            setPlaylistHeaderHidden(true)
            adapter?.notifyTrackUpdates()
        } else {
            playerView.setPlaybackButtonsHidden(false)
            playerView.post {
                playerView.playPauseContainer.weightSum = 7F
            }
            setPlaylistHeaderHidden(false)
            this@MojoAudioPlaylistView.notificationChannelId = notificationChannelId
            this@MojoAudioPlaylistView.playlist = playlist
            playlist?.also {
                // Builds the queue and the title from the stored media id; the queue drives the
                // play and skip locks.
                PlaylistMapper.buildTrackList(it, this@MojoAudioPlaylistView.mediaId).apply {
                    this@MojoAudioPlaylistView.trackQueue = first
                    this@MojoAudioPlaylistView.currentTitle = second
                }
                if (mediaId != null) {
                    if (autoPlay) {
                        // The listener is read when the 500 ms delay ends, so a listener set
                        // during the wait is the one that loads the media.
                        Handler().postDelayed({
                            eventListener?.loadMedia(mediaId, startPositionInMillis)
                        }, 500)
                    }
                }

                playerView.apply {
                    currentMediaTitle = this@MojoAudioPlaylistView.currentTitle
                    updateProgress(startPositionInMillis, totalDurationInMillis)
                    adapter?.apply {
                        playbackState =
                            this@MojoAudioPlaylistView.playbackState
                        currentMediaId = this@MojoAudioPlaylistView.mediaId
                        scrollMediaId = this@MojoAudioPlaylistView.scrollToMediaId
                        lastMediaId = this@MojoAudioPlaylistView.currentTitle
                        positionMs = startPositionInMillis
                        durationMs = totalDurationInMillis
                        this@MojoAudioPlaylistView.viewItems?.also {
                            // Autoplay opens the rows down to the playing track. A scroll target
                            // is opened only when the adapter does not find it among the current
                            // rows, that is when its index is -1.
                            if (mediaId != null && autoPlay) {
                                expandItemsForMedia(it, mediaId, false)
                            }
                            if (scrollToMediaId != null &&
                                adapter?.indexOfMediaId(scrollToMediaId) == -1) {
                                expandItemsForMedia(it, scrollToMediaId!!, true)
                            }
                        }
                        // Here it is the playlist again, since the inner also's parameter is out
                        // of scope.
                        update(it.chapters, this@MojoAudioPlaylistView.viewItems)
                        if (scrollToMediaId != null) {
                            this@MojoAudioPlaylistView.scrollToMediaIdDelayed(scrollToMediaId)
                        }
                    }
                }
            }
            // Replaces any earlier scroll listener. Header movement is forwarded only while a
            // spacer row exists, so contextual lists with height 0 skip it.
            recyclerView.setOnScrollListener(object : PlayerHeaderScrollListener() {
                override fun onHeaderOffset(
                    playerHeaderBottomPosition: Int,
                    scrollY: Int
                ) {
                    if (adapter?.playerHeaderHeight != 0) {
                        playerView.onScrollChanged(
                            playerHeaderBottomPosition,
                            scrollY
                        )
                    }
                }

                override fun onAtTop() = Unit
                override fun onScrolledAway() = Unit
            })
        }
        // Listener and player are attached after layout, so callbacks start once the header is
        // measured.
        playerView.post {
            playerView.eventListener = playerListener
            playerView.playBack = playback

        }
        adapter?.also {
            recyclerView.adapter = it
        }
        // Stores the listener held now; setting a new one later does not update this reference.
        adapter?.progressStore = eventListener
        if (isTablet) {
            binding.verticalSeekBarContainer.apply {
                setTheme(this@MojoAudioPlaylistView.theme)
                this.playBack = playback
                currentPlaybackState =
                    this@MojoAudioPlaylistView.playbackState
                this.eventListener = this@MojoAudioPlaylistView.eventListener
                // Progress is pushed to the tablet seek bar only for a start position above 0.
                if (startPositionInMillis > 0) {
                    updateProgress(startPositionInMillis, totalDurationInMillis)
                }
            }
        } else {
            binding.miniPlayer.applyTheme(
                this@MojoAudioPlaylistView.theme,
                isBeta,
                isGlobalApp
            )
        }
        binding.playlistHeader.setAccessibilityHeading(true)
    }

    /**
     * Reads the keys that onSaveInstanceState writes and passes the nested parent state upward,
     * using EMPTY_STATE when it is missing or the state is not a Bundle. A later bindPlaylist call
     * overwrites both restored ids with its arguments.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            mediaId = state.getString("MojoPlaylistView.mediaId")
            scrollToMediaId = state.getString("MojoPlaylistView.scrollToMediaId")
            super.onRestoreInstanceState(state.getParcelable<Parcelable>("MojoPlaylistView.parentState")
                ?: BaseSavedState.EMPTY_STATE)
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    /**
     * Saves the adapter's current and scroll ids rather than this view's fields, so the values
     * reflect playback since binding.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("MojoPlaylistView.parentState", super.onSaveInstanceState())
        bundle.putString("MojoPlaylistView.mediaId", adapter?.currentMediaId)
        bundle.putString("MojoPlaylistView.scrollToMediaId", adapter?.scrollMediaId)
        return bundle
    }

    /**
     * The mini player and the full player with its list are shown in turn; the beta label and
     * header container follow the mini player state.
     */
    fun setMiniPlayerMode(isMiniPlayer: Boolean) {
        playerView.visibility = if (isMiniPlayer) View.GONE else View.VISIBLE
        recyclerView.visibility = if (isMiniPlayer) View.GONE else View.VISIBLE
        binding.miniPlayer.visibility = if (isMiniPlayer) View.VISIBLE else View.GONE
        updateBetaLabelVisibility(isMiniPlayer)
        setPlaylistContainerHidden(isMiniPlayer)
    }

    /**
     * Only stores the reference; components that took a copy earlier keep the old one.
     */
    fun setEventListener(eventListener: DelegatingPlayerListener) {
        this.eventListener = eventListener
    }

    // setTheme changes the colours of the entire view by a given theme
    //
    fun setTheme(theme: AudioPlayerTheme) {
        this@MojoAudioPlaylistView.theme = theme
        applyTheme()
        if (adapter != null) {
            adapter?.apply {
                setTheme(this@MojoAudioPlaylistView.theme)
                notifyDataSetChanged()
            }
        }
        // isTablet is false until bindPlaylist runs, so earlier calls theme the mini player.
        if (isTablet) {
            binding.verticalSeekBarContainer.applyTheme(
                this@MojoAudioPlaylistView.theme,
                isBeta,
                isGlobalApp
            )
        } else {
            binding.miniPlayer.applyTheme(
                this@MojoAudioPlaylistView.theme,
                isBeta,
                isGlobalApp
            )
        }
    }

    /**
     * Adapter callback that moves focus to the given row after a short delay.
     */
    override fun setViewItemPosition(position: Int) {
        requestFocusDelayed(position)
    }

    /**
     * Installed only when touch exploration is on.
     */
    private fun setupAccessibilityScroll() {
        ViewCompat.setAccessibilityDelegate(recyclerView, AccessibilityScrollDelegate())
    }

    // Reports the current media id and playback position to the event listener.
    //
    private fun sendPlaybackProgress() {
        // With no player, position and duration are sent as 0; with no media id, as an empty
        // string.
        eventListener?.updateProgress(adapter?.currentMediaId ?: "",
            playerView.playBack?.currentPosition ?: 0L, playerView.playBack?.duration ?: 0L)
    }

    /**
     * Lets an accessibility service page the list: scroll forward and backward move the first
     * visible row by one.
     */
    private inner class AccessibilityScrollDelegate : AccessibilityDelegateCompat() {
        override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
            val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val target = when (action) {
                AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD -> first + 1
                AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD -> first - 1
                else -> return super.performAccessibilityAction(host, action, args)
            }
            // Targets outside the list are refused. With the first visible row at 0, backward
            // gives -1 and returns false; with 10 rows and row 9 first, forward gives 10 and
            // returns false.
            if (target < 0 || target >= (adapter?.itemCount ?: 0)) return false
            recyclerView.smoothScrollToPosition(target)
            return true
        }
    }
}
