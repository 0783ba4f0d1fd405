/*
 * Hosts an audio player control together with a reorderable, swipe-to-remove playlist and, on
 * phone layouts, a transcript list, and arranges them by tablet flag and orientation. Callers
 * configure it through setEventListener and setupPlaylist. setupPlaylist builds the track queue
 * with PlaylistMapper, feeds the PlaylistAdapter and wires the inner player to playbackListener.
 * Player callbacks pass through playbackListener, which updates the adapter's current media id,
 * skip-button state and listened marks before forwarding events to the outer eventListener.
 * Adapter callbacks rebuild the queue and report to UpdateCurrentPlaylistListener, and a delete
 * button opens a confirmation dialog that pauses playback and can clear the whole playlist.
 */
package com.dratetia.aquila.media.audio.ui.widget.newDesign

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerStatus
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.NewAudioPlaylist
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistItem
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.TranscriptItem
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioLayoutManager
import databinding.ConfirmationDialogBinding
import databinding.NewAudioPlaylistBinding
import app.playback2.DelegatingPlayerListener
import java.util.ArrayList
import java.util.LinkedList
import ui.playlist.PlaylistAdapter
import app.audio.playlist.PlaylistItemTouchCallback
import app.audio.playlist.PlaylistMapper
import app.audio.player.PlaybackSpeed
import app.audio.ui.TranscriptAdapter

/**
 * The view implements both adapter listener interfaces itself, so the playlist adapter and the
 * transcript adapter call straight back into the override methods near the end of the class. Its
 * state lives in plain fields written by setupPlaylist, the player callbacks and
 * onRestoreInstanceState, so the order of those calls decides what the view shows.
 */
class NewAudioPlaylistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlaylistAdapter.Listener, TranscriptAdapter.TranscriptListener {
    /**
     * Reports queue edits to the host. onTrackRemoved fires from onItemRemoved, with isLastTrack
     * true when the adapter's list is empty at that moment. onQueueUpdated fires from
     * onSwipeFinished with the queue just rebuilt by PlaylistMapper.
     */
    interface UpdateCurrentPlaylistListener {
        fun onTrackRemoved(track: NewAudioPlaylistItem?, isLastTrack: Boolean)
        fun onQueueUpdated(queue: LinkedList<Track>?)
    }
    /**
     * Set when the delete button is pressed while the adapter reports playback state 6. The next
     * onPlaybackStateChanged toggles play/pause once if the confirmation dialog still exists.
     * Every state change and every dialog dismissal clears the flag.
     */
    private var shouldResumePlayback = false
    /**
     * True while the player shows its empty-playlist state. setPlaylistVisible keeps it the
     * inverse of its argument, and the player is called with
     * setPlaylistEmptyState(!isEmptyStateShowing), so true here means false is passed.
     */
    private var isEmptyStateShowing = false
    private var playlistController: PlaylistAdapter? = null
    /**
     * Weight of the playlist container in the animated vertical layout. computeTabletWeight sets
     * it 200 ms after setupPlaylist, and it stays 0 until then.
     */
    private var tabletWeight = 0f
    /**
     * When this is set before setupPlaylist, the player thumb is refreshed 500 ms after setup even
     * without autoplay.
     */
    private var isFromListenToAudio = false
    private var listener: UpdateCurrentPlaylistListener? = null
    private var notificationChannelId: String? = null
    private var mediaId: String? = null
    private var trackTitle: String? = null
    /**
     * Items restored by onRestoreInstanceState. When non-empty, the next setupPlaylist call writes
     * them over the playlist's own item list.
     */
    private var playlistItems: ArrayList<NewAudioPlaylistItem>? = null
    private var playlist: NewAudioPlaylist? = null
    /**
     * Queue of tracks that PlaylistMapper builds from the playlist and mediaId. updateSkipButtons
     * compares its first and last ids with the current media id.
     */
    private var queue: LinkedList<Track>? = null
    private var eventListener: DelegatingPlayerListener? = null
    /**
     * Set by onNextClicked or setNextClicked, and by the matching previous pair. onMetadataChanged
     * reads these flags to tell the player that the new track started, and next takes precedence
     * when both are set.
     */
    private var isNextClicked = false
    private var isPreviousClicked = false
    private var isPlaylistVisible = false
    private var isCcVisible = false
    private var isTranscriptVisible = false
    /**
     * Non-null only while the confirmation dialog exists. The dismiss listener clears it, and
     * dismissDialog and onPlaybackStateChanged test it.
     */
    private var confirmationDialog: Dialog? = null
    /**
     * True when the delete button paused active playback. Cancelling the dialog then toggles
     * playback back on, and the dialog shows the playing variant of its message.
     */
    private var isAudioPlaying = false
    private var playlistTheme: NewAudioPlaylistTheme = NewAudioPlaylistTheme()
    /**
     * Width and height are in dp, and updateLayoutSize converts them to pixels on tablets.
     * setupPlaylist replaces them only with positive values.
     */
    private var playlistWidth = 400
    private var playlistHeight = 800
    /**
     * Converts dp to pixels rounded to the nearest integer. At density 2.0, 16 * 2.0 + 0.5 = 32.5
     * truncates to 32 px, and 32 dp becomes 64 px.
     */
    private var smallPadding = (16 * context.resources.displayMetrics.density + 0.5f).toInt()
    private var largePadding = (32 * context.resources.displayMetrics.density + 0.5f).toInt()
    private lateinit var slideAnimation: Animation
    private val binding: NewAudioPlaylistBinding =
        NewAudioPlaylistBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This adapter is attached to rvTranscript only on phone layouts. On tablets it is still
     * created and themed but not shown by this view.
     */
    private val adapter = TranscriptAdapter(this, context, highlightCurrent = true, autoScroll = true)
    /**
     * Dialog width in dp. showConfirmationDialog multiplies it by density, so 360 at density 3.0
     * gives 1080 px.
     */
    private var widthPx = 360
    /**
     * Closes the confirmation dialog whenever the local broadcast registered in init arrives.
     */
    private val playbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dismissDialog()
        }
    }
    private var isTablet = false
    private var isTabletWidthMatchParent = false

    init {
        // The isTablet attribute defaults to true, so a view declared without it uses the tablet
        // layout and skips the transcript setup below.
        val array = context.obtainStyledAttributes(attrs, R.styleable.NewAudioPlaylistView)
        isTablet = array.getBoolean(R.styleable.NewAudioPlaylistView_isTablet, true)
        isTabletWidthMatchParent = array.getBoolean(R.styleable.NewAudioPlaylistView_isTabletWidthMatchParent, false)
        array.recycle()
        if (!isTablet) {
            val transcriptList = binding.rvTranscript
            // A fixed size means item changes do not relayout the RecyclerView itself. Stable ids
            // let RecyclerView match rows across full data-set notifications.
            transcriptList.setHasFixedSize(true)
            adapter.setHasStableIds(true)
            transcriptList.adapter = adapter
            transcriptList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        val playlistRecycler = binding.rvAudioPlaylist
        playlistRecycler.layoutManager = MojoAudioLayoutManager(context)
        playlistController = PlaylistAdapter(context, this)
        // ItemTouchHelper drives the drag and swipe gestures through PlaylistItemTouchCallback,
        // which receives the same adapter instance that is attached to the list.
        val touchHelper = ItemTouchHelper(PlaylistItemTouchCallback(playlistController))
        touchHelper.attachToRecyclerView(playlistRecycler)
        playlistRecycler.adapter = playlistController
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With touch exploration on, item animations are turned off and a custom accessibility
        // delegate is set on the playlist list.
        if (accessibilityManager.isTouchExplorationEnabled) {
            binding.rvAudioPlaylist.itemAnimator = null
            setAccessibilityDelegate()
        }
        // Records whether playback was paused for the dialog, so the dialog's cancel paths can
        // toggle it back. In any other state the flags are left unchanged.
        binding.delete.setOnClickListener {
            // Pause while the dialog is open; while buffering, pause as soon as playback is ready
            if (playlistController?.playbackState == 3) {
                binding.player.togglePlayPause()
                isAudioPlaying = true
            } else if (playlistController?.playbackState == 6) {
                shouldResumePlayback = true
                isAudioPlaying = true
            }
            showConfirmationDialog()
        }
        binding.closeTranscript.setOnClickListener { binding.player.setTranscriptVisible(false) }
        // Runs later on the UI thread instead of in the constructor, so it uses whatever
        // visibility and empty-state flags are current at that time. It applies visibility without
        // animation and sizes the content.
        post {
            updatePlaylistState(isPlaylistVisible, false)
            updateLayoutSize()
            binding.player.setPlaylistEmptyState(!isEmptyStateShowing)
        }
        // Phones get the phone player layout and an orientation-specific arrangement at once.
        // Tablets keep the XML arrangement and are sized through updateLayoutSize.
        if (!isTablet) {
            binding.player.setPhoneLayout()
            resetLayoutForOrientation()
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(
            playbackReceiver,
            IntentFilter("com.dratetia.aquila.media.audio.ui.widget.newDesign.NewAudioPlaylistView.Action")
        )
        // This slide animation is reused for the playlist container on phone landscape when the
        // playlist, the captions text or the transcript appears.
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.aquila_slide_top)
    }

    /**
     * Stores the theme and recolors every themed view in the binding, then passes the theme to the
     * transcript adapter, the player and the playlist adapter. resetLayoutForOrientation and
     * showConfirmationDialog also read the stored theme later, so it must be set before they run
     * for their colors to match.
     */
    fun applyTheme(playlistTheme: NewAudioPlaylistTheme) {
        this.playlistTheme = playlistTheme
        binding.apply {
            card.strokeColor = ContextCompat.getColor(context, playlistTheme.strokeColor)
            ImageViewCompat.setImageTintList(
                delete,
                ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.titleAndTintColor))
            )
            rvAudioPlaylist.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    playlistTheme.queueBackground
                )
            )
            playlistHeader.background = ContextCompat.getDrawable(context, playlistTheme.playlistHeaderBackground)
            divider.background = ContextCompat.getDrawable(context, playlistTheme.playerBackground)
            playlistHeaderDivider.background = ContextCompat.getDrawable(context, playlistTheme.queueDividerColor)
            contentLayout.background = ContextCompat.getDrawable(context, playlistTheme.queueBackground)
            currentQueue.setTextColor(ContextCompat.getColor(context, playlistTheme.titleAndTintColor))
            landscapeCCText.apply {
                setTextColor(ContextCompat.getColor(context, playlistTheme.titleAndTintColor))
                setBackgroundColor(ContextCompat.getColor(context, playlistTheme.queueBackground))
            }
            playlistContainer.setBackgroundColor(ContextCompat.getColor(context, playlistTheme.queueBackground))
        }
        adapter.apply {
            setTheme(playlistTheme)
            // Full rebind, so transcript rows already on screen pick up the new colors.
            notifyDataSetChanged()
        }
        binding.player.setTrackTheme(playlistTheme)
        playlistController?.setPlaylistTheme(playlistTheme)
    }

    /**
     * Main entry point. Set eventListener first, because the playlist adapter receives it near the
     * end of this call. Items restored from saved state replace the incoming playlist's items, and
     * the queue and title are rebuilt for mediaId. With autoPlay the media loads 500 ms later.
     * Null playlist or theme arguments keep the previous values, and non-positive sizes keep the
     * previous dimensions.
     */
    fun setupPlaylist(
        playlist: NewAudioPlaylist?,
        playback: AudioPlayer?,
        autoPlay: Boolean,
        notificationChannelId: String?,
        mediaId: String?,
        playlistTheme: NewAudioPlaylistTheme?,
        startPositionInMillis: Long,
        totalDurationInMillis: Long,
        playlistHeight: Int,
        playlistWidth: Int,
        isTablet: Boolean,
        isTabletWidthMatchParent: Boolean
    ) {
        this.mediaId = mediaId
        binding.player.reset()
        binding.player.setTablet(isTablet)
        binding.player.setTabletWidthMatchParent(isTabletWidthMatchParent)
        this.isTablet = isTablet
        this.isTabletWidthMatchParent = isTabletWidthMatchParent
        if (playlistHeight > 0) this.playlistHeight = playlistHeight

        if (playlistWidth > 0) this.playlistWidth = playlistWidth

        playlist?.let { this.playlist = it }
        notificationChannelId?.let { this.notificationChannelId = it }
        // Saved items from onRestoreInstanceState take precedence over those in the incoming
        // playlist, so the adapter list saved before recreation is shown again.
        if (!playlistItems.isNullOrEmpty()) {
            this.playlist?.playlistItemList = playlistItems!!
        }
        playlistTheme?.let { this.playlistTheme = it }
        applyTheme(this.playlistTheme)
        updateLayoutSize()

        // PlaylistMapper.buildQueue returns a pair: the queue, and the title of the track matching
        // mediaId.
        this.playlist?.let { pl ->
            PlaylistMapper.buildQueue(pl, this.mediaId).let {
                queue = it.first
                trackTitle = it.second
            }
            mediaId?.let { id ->
                if (autoPlay) {
                    // The delayed load, thumb update and scroll run 500 ms later and read
                    // eventListener at that time, not at call time.
                    Handler().postDelayed({
                        eventListener?.loadMedia(id, startPositionInMillis)
                        binding.player.setThumb()
                        scrollToMediaId(id)
                    }, 500)
                }
                binding.player.setTrackTitle(trackTitle)
            }
            binding.player.setProgress(startPositionInMillis, totalDurationInMillis)
            playlistController?.apply {
                setCurrentMediaId(this@NewAudioPlaylistView.mediaId)
                setStartPosition(startPositionInMillis)
                setTotalDuration(totalDurationInMillis)
                setPlaylistItemList(pl.playlistItemList)
            }
            // Items containing the current media id are marked as listened at setup only when
            // autoPlay is on.
            if (playlistController?.currentMediaId != null && autoPlay) {
                markCurrentItem()
            }
        }
        if (isFromListenToAudio) {
            Handler().postDelayed({ binding.player.setThumb() }, 500)
        }
        // Posted to the player's queue, so the listener and the playback object are attached after
        // the current setup pass finishes.
        binding.player.post {
            binding.player.setEventListener(playbackListener)
            binding.player.setPlayBack(playback)
        }
        playlistController?.let { binding.rvAudioPlaylist.adapter = it }
        playlistController?.let { c -> c.setEventListener(eventListener) }
        // If the adapter list is empty after setup, the player enters its empty-playlist state
        // straight away. A null list skips this.
        if (playlistController?.playlistItemList?.size == 0) {
            binding.player.onPlaylistEmpty()
        }
        if (isPlaylistVisible) updatePlaylistVisibilityState(true, false)
        binding.player.setPlaylistEmptyState(!isEmptyStateShowing)
        // Delayed 200 ms so the player has been laid out and its visible rectangle can be
        // measured. This uses the playlistHeight argument, not the stored field.
        Handler().postDelayed({
            computeTabletWeight(isTablet, playlistHeight)
        }, 200)
    }

    /**
     * Derives tabletWeight from how much of the allowed height the player already fills. maxHeight
     * is playlistHeight dp in pixels on portrait tablets, 1.1 times that on landscape tablets, and
     * the screen height on phones. Example: a portrait tablet with playlistHeight 800 at density 2
     * gives 1600 px. A player 760 px tall gives 760 / (1600 * 0.95) = 0.5, so tabletWeight = 2 -
     * 0.5 * 2 = 1.0. A player filling 95% or more of maxHeight yields 0 or less.
     */
    private fun computeTabletWeight(isTablet: Boolean, playlistHeight: Int) {
        val rec = Rect()
        binding.player.getGlobalVisibleRect(rec)

        val maxHeight: Float =
            if (isTablet) if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) playlistHeight.toFloat() * context.resources.displayMetrics.density else (playlistHeight.toDouble() * 1.1 * context.resources.displayMetrics.density).toFloat() else context.resources.displayMetrics.heightPixels.toFloat()
        val multiplier =(rec.height() / (maxHeight * 0.95)).toDouble()

        tabletWeight = (2 - multiplier * 2).toFloat()
    }

    fun setEventListener(l: DelegatingPlayerListener) {
        this.eventListener = l
    }

    fun setIsFromListenToAudio(value: Boolean) {
        isFromListenToAudio = value
    }


    /**
     * Each call posts its own delayed refresh, and earlier posts are not cancelled.
     */
    fun setThumbWithDelay(delay: Long) {
        Handler().postDelayed({ binding.player.setThumb() }, delay)
    }

    fun setTranscript(transcriptItems: ArrayList<TranscriptItem>) {
        binding.player.setTranscript(transcriptItems)
    }

    fun setUpdateCurrentPlaylistListener(l: UpdateCurrentPlaylistListener) {
        this.listener = l
    }

    /**
     * Sits between the inner player and eventListener. Each callback calls the base implementation
     * first, most then forward to eventListener, and several also push current progress or refresh
     * playlist state.
     */
    private val playbackListener = object : DelegatingPlayerListener() {
        override fun onNextClicked() {
            super.onNextClicked()
            isNextClicked = true
            eventListener?.onNextClicked()
            updatePlaybackProgress()
        }

        override fun onSeek(position: Long) {
            super.onSeek(position)
            eventListener?.onSeek(position)
        }

        override fun onShowCaptions(show: Boolean) {
            super.onShowCaptions(show)
            eventListener?.onShowCaptions(show)
        }

        override fun onStop() {
            super.onStop()
            eventListener?.onStop()
        }

        override fun onSpeedChanged(newSpeed: PlaybackSpeed) {
            super.onSpeedChanged(newSpeed)
            eventListener?.onSpeedChanged(newSpeed)
            updatePlaybackProgress()
        }

        override fun onPlayerStateChanged(newState: AudioPlayerStatus.State) {
            super.onPlayerStateChanged(newState)
            eventListener?.onPlayerStateChanged(newState)
        }

        override fun onError(error: Throwable?) {
            super.onError(error)
            eventListener?.onError(error)
        }

        // Consumes every view click, returning true whether or not an eventListener is set.
        override fun onViewClicked(view: View): Boolean {
            eventListener?.onViewClicked(view)
            return true
        }

        override fun onPlaylistClicked() {
            super.onPlaylistClicked()
            eventListener?.onPlaylistClicked()
        }

        // A new track is handled when the loaded id differs from the adapter's current id, or none
        // is known yet, and the player state is not 1. The new id then becomes current, is marked
        // listened and scrolled to, and refreshes the skip buttons. Progress is pushed unless the
        // state is 2. Separately, after a next or previous click, state 3 tells the player that
        // the new track started. The event is always forwarded last.
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            if (TextUtils.isEmpty(playlistController?.currentMediaId) ||
                (!TextUtils.isEmpty(playlistController?.currentMediaId) &&
                    !playlistController?.currentMediaId.equals(metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)))
            ) {
                // A different track is loaded
                if (binding.player.getPlayBack()?.state != 1) {
                    playlistController?.setCurrentMediaId(metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                    markCurrentItem()
                    scrollToMediaId(playlistController?.currentMediaId)
                    updateSkipButtons()
                    if (binding.player.getPlayBack()?.state != 2) {
                        updatePlaybackProgress()
                    }
                }
            }
            if (isNextClicked || isPreviousClicked) {
                if (binding.player.getPlayBack()?.state == 3) {
                    // Null metadata or an empty id gives a null char whose string form is "null",
                    // so it passes the check that follows.
                    val firstChar = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.firstOrNull()
                    if (firstChar.toString() != "0") {
                        if (isNextClicked) {
                            binding.player.onNextTrackStarted()
                        } else if (isPreviousClicked) {
                            binding.player.onPreviousTrackStarted()
                        }
                    }
                }
            }
            eventListener?.onMetadataChanged(metadata)
        }

        // Refreshes the skip buttons and the adapter's per-item playback state, then forwards the
        // event. Last, it handles the pending toggle set by the delete button. The toggle fires
        // only while the confirmation dialog exists, and the flag is cleared either way.
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(playbackState)
            updateSkipButtons()
            playlistController?.updatePlaybackState(
                playlistController?.currentMediaId,
                binding.player.getPlayBack()?.state!!
            )
            eventListener?.onPlaybackStateChanged(playbackState)
            if (shouldResumePlayback && confirmationDialog != null) {
                binding.player.togglePlayPause()
                shouldResumePlayback = false
                return
            }
            shouldResumePlayback = false
        }

        // A missing id becomes an empty string. After the current id changes, the adapter's items
        // are set again from the playlist.
        override fun onMediaLoaded(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
            super.onMediaLoaded(metadata, playbackState)
            playlistController?.setCurrentMediaId(metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "")
            eventListener?.onMediaLoaded(metadata, playbackState)
            if (playlistController?.currentMediaId != null && playlist?.playlistItemList != null) {
                playlistController?.setPlaylistItemList(playlist?.playlistItemList!!)
            }
        }

        override fun onBackClicked() {
            super.onBackClicked()
            eventListener?.onBackClicked()
        }

        // Completion is not forwarded to eventListener here; onPlaybackEnded handles it locally.
        override fun onCompletion() {
            super.onCompletion()
            this@NewAudioPlaylistView.onPlaybackEnded()
        }

        override fun updateProgress(mediaId: String, currentPosition: Long, totalDuration: Long) {
            super.updateProgress(mediaId, currentPosition, totalDuration)
            eventListener?.updateProgress(mediaId, currentPosition, totalDuration)
        }

        override fun onPlay() {
            super.onPlay()
            eventListener?.onPlay()
            updatePlaybackProgress()
        }

        override fun onShowTranscript(show: Boolean) {
            super.onShowTranscript(show)
            eventListener?.onShowTranscript(show)
        }

        override fun onShowSettings(show: Boolean) {
            super.onShowSettings(show)
            eventListener?.onShowSettings(show)
        }

        // Only the phone layout has a transcript list, so tablets ignore position changes. Offset
        // 0 puts the line at the top.
        override fun onTranscriptPositionChanged(position: Int) {
            if (!isTablet) {
                val lm = binding.rvTranscript.layoutManager as LinearLayoutManager
                lm.scrollToPositionWithOffset(position, 0)
            }
        }

        override fun onPause() {
            super.onPause()
            eventListener?.onPause()
            updatePlaybackProgress()
        }

        override fun onRewind() {
            super.onRewind()
            eventListener?.onRewind()
            updatePlaybackProgress()
        }

        override fun onPreviousClicked() {
            super.onPreviousClicked()
            isPreviousClicked = true
            eventListener?.onPreviousClicked()
            updatePlaybackProgress()
        }

        // Fills the local transcript adapter and is not forwarded to eventListener.
        override fun onTranscriptLoaded(transcriptItemList: ArrayList<TranscriptItem>) {
            adapter.updateTranscript(transcriptItemList)
        }

        override fun onFastForward() {
            super.onFastForward()
            eventListener?.onFastForward()
            updatePlaybackProgress()
        }
    }

    /**
     * Sends the adapter's current media id with the player's position and duration, using "" and 0
     * when a value is unknown. Listeners therefore get a progress update right after user actions.
     */
    private fun updatePlaybackProgress() {
        eventListener?.updateProgress(
            playlistController?.currentMediaId ?: "",
            binding.player.getPlayBack()?.currentPosition ?: 0L,
            binding.player.getPlayBack()?.duration ?: 0L
        )
    }

    /**
     * Showing with a non-empty list either animates or shows the list directly. On portrait or
     * tablet the animation grows a vertical weighted layout through animatePlaylistOpen, and on
     * phone landscape the list slides in. Showing with an empty list hides the header and dividers
     * and clears the visible flag, while a null list changes only the header and divider. Hiding
     * restores the wrap-content stack in portrait or on tablets and hides the list controls. Sizes
     * are recomputed at the end in every case.
     */
    private fun updatePlaylistVisibilityState(isVisible: Boolean, hasSwipeVisible: Boolean) {
        if (isVisible) {
            binding.playlistHeader.visibility = VISIBLE
            // On phone landscape the playlist sits beside the player, so the divider between them
            // is hidden.
            binding.divider.visibility = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet) GONE else VISIBLE
            isPlaylistVisible = true
            playlistController?.playlistItemList?.let {
                if (it.size > 0) {
                    binding.run {
                        if (hasSwipeVisible) {
                            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || isTablet) {
                                contentLayout.orientation = LinearLayout.VERTICAL
                                // The player begins at the full weightSum of 2.
                                // animatePlaylistOpen lowers it to 2 - tabletWeight, at which
                                // point the two weights add up to the sum.
                                contentLayout.weightSum = 2f
                                player.setLayoutParams(
                                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply { weight = 2f }
                                )
                                playlistContainer.setLayoutParams(
                                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply { weight = tabletWeight }
                                )
                                animatePlaylistOpen(this)
                            } else {
                                setPlaylistVisible(true)
                                playlistContainer.startAnimation(slideAnimation)
                            }
                        } else {
                            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                resetPortraitLayoutInternal()
                            }
                            setPlaylistVisible(true)
                        }
                    }
                } else {
                    setPlaylistVisible(false)
                    binding.playlistHeader.visibility = GONE
                    binding.divider.visibility = GONE
                    binding.playlistHeaderDivider.visibility = GONE
                    isPlaylistVisible = false
                }
            }
        } else {
            binding.apply {
                isPlaylistVisible = false
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || isTablet) {
                    resetPortraitLayoutInternal()
                }
                rvAudioPlaylist.visibility = GONE
                playlistHeader.visibility = GONE
                delete.visibility = GONE
                divider.visibility = GONE
                playlistHeaderDivider.visibility = GONE
            }
        }
        updateLayoutSize()
    }

    /**
     * After 200 ms, animates the player's weight from 2 down to 2 - tabletWeight and reveals the
     * list. With tabletWeight 1.0 the player ends at weight 1 and shares the height evenly with
     * the container.
     */
    private fun animatePlaylistOpen(binding: NewAudioPlaylistBinding) {
        Handler().postDelayed({
            val animator = ValueAnimator.ofFloat(2f, 2 - tabletWeight)
            animator.addUpdateListener { newValue ->
                applyAnimatedWeight(binding, newValue)
            }
            animator.start()
            setPlaylistVisible(true)
        }, 200)
    }

    /**
     * Writes the animator's current float into the player's existing LinearLayout params and
     * assigns them again, which requests a new layout on every frame.
     */
    private fun applyAnimatedWeight(binding: NewAudioPlaylistBinding, newValue: ValueAnimator) {
        (binding.player.layoutParams as LinearLayout.LayoutParams).also {
            it.weight = newValue.animatedValue as Float
            binding.player.setLayoutParams(it)
        }
    }

    /**
     * Returns to a plain vertical stack in which the player and the playlist each wrap their
     * content and no weights apply.
     */
    private fun resetPortraitLayoutInternal() {
        binding.apply {
            contentLayout.orientation = LinearLayout.VERTICAL
            contentLayout.weightSum = 0f
            player.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            playlistContainer.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Matches the views to the adapter list after a swipe. With items, the list, header and delete
     * button are shown. With none, the audio service is asked to shut down, the player enters its
     * empty state after 300 ms and the playlist views are hidden; the delete button and queue
     * title become INVISIBLE and keep their space. A null list only makes sure the header is
     * visible.
     */
    private fun updatePlaylistVisibility() {

        if (binding.playlistHeader.visibility != VISIBLE) {
            binding.playlistHeader.visibility = VISIBLE
        }

        playlistController?.playlistItemList?.let { items ->
            if (items.size > 0) {
                if (binding.rvAudioPlaylist.visibility != VISIBLE) {
                    binding.rvAudioPlaylist.visibility = VISIBLE
                }
                if (binding.playlistHeader.visibility != VISIBLE) {
                    binding.playlistHeader.visibility = VISIBLE
                }
                binding.player.setPlaylistEmptyState(true)
                if (binding.delete.visibility != VISIBLE) {
                    binding.delete.visibility = VISIBLE
                }
                isEmptyStateShowing = false
            } else {
                AudioService.requestShutdown(context)
                Handler().postDelayed({ binding.player.onPlaylistEmpty() }, 300)

                if (binding.rvAudioPlaylist.visibility == VISIBLE) {
                    binding.rvAudioPlaylist.visibility = GONE
                }
                binding.player.setPlaylistEmptyState(false)
                binding.playlistHeader.visibility = GONE
                binding.divider.visibility = GONE
                binding.playlistHeaderDivider.visibility = GONE

                isPlaylistVisible = false
                isEmptyStateShowing = true
                if (binding.delete.visibility == VISIBLE) {
                    binding.delete.visibility = INVISIBLE
                }
                if (binding.currentQueue.visibility == VISIBLE) {
                    binding.currentQueue.visibility = INVISIBLE
                }
            }
        }
    }

    /**
     * Picks the player's skip-button state from where the current media id sits in the queue. If
     * both first and last match, the state is single; otherwise it is first, last or middle.
     * Example: queue [a, b, c] with current b gives middle, and an id not in the queue also falls
     * through to middle. Nothing changes when the queue is null or empty or no id is current.
     */
    private fun updateSkipButtons() {
        val currentQueue = queue ?: return
        if (currentQueue.size > 0 && playlistController?.currentMediaId != null) {
            if (currentQueue.first.id()!! == playlistController?.currentMediaId.toString() && currentQueue.last.id()!! == playlistController?.currentMediaId.toString()) {
                binding.player.setSingleTrackState()
            } else {
                if (currentQueue.first.id()!! == playlistController?.currentMediaId.toString()) {
                    binding.player.setFirstTrackState()
                } else if (currentQueue.last.id()!! == playlistController?.currentMediaId.toString()) {
                    binding.player.setLastTrackState()
                } else {
                    binding.player.setMiddleTrackState()
                }
            }
        }
    }

    /**
     * Tablets only. Width is match-parent or playlistWidth dp in pixels, so 400 dp at density 2
     * gives 800 px. Height wraps in landscape; in portrait it uses playlistHeight dp only while
     * the playlist is visible. Phones only get a relayout request.
     */
    private fun updateLayoutSize() {
        if (isTablet) {
            if (isTabletWidthMatchParent) {
                binding.contentLayout.layoutParams.width =
                    LayoutParams.MATCH_PARENT
            } else {
                binding.contentLayout.layoutParams.width =
                    (playlistWidth * context.resources.displayMetrics.density + 0.5f).toInt()
            }

            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.contentLayout.layoutParams.height = LayoutParams.WRAP_CONTENT
            } else {
                binding.contentLayout.layoutParams.height =
                    if (isPlaylistVisible) (playlistHeight * context.resources.displayMetrics.density + 0.5f).toInt() else LayoutParams.WRAP_CONTENT
            }
        }
        binding.contentLayout.requestLayout()
    }

    /**
     * Phone arrangement for each orientation. Landscape puts player and playlist side by side at
     * weight 1 each out of 2, squares the card corners and gives the header a flat queue-color
     * background with extra top padding. It also restores the captions and transcript panes from
     * their flags. Portrait stacks the views with wrap-content heights, rounds the card by
     * smallPadding and hides both side panes.
     */
    private fun resetLayoutForOrientation() {
        val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape) {
            val playerLp = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply { weight = 1.0f }
            binding.contentLayout.orientation = LinearLayout.HORIZONTAL
            binding.contentLayout.weightSum = 2F
            binding.card.radius = 0f
            binding.player.setLayoutParams(playerLp)
            binding.playlistContainer.setLayoutParams(playerLp)
            binding.playlistHeader.background = null
            binding.playlistHeader.setBackgroundColor(ContextCompat.getColor(binding.playlistHeader.context, playlistTheme.queueBackground))
            binding.playlistHeader.setPadding(smallPadding, largePadding, smallPadding, smallPadding)
            binding.divider.visibility = GONE
            binding.landscapeCCText.visibility = if (isCcVisible) VISIBLE else GONE
            binding.transcriptContainer.visibility = if (isTranscriptVisible) VISIBLE else GONE
        } else {
            val playerLp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            binding.contentLayout.orientation = LinearLayout.VERTICAL
            binding.contentLayout.weightSum = 0f
            binding.card.radius = smallPadding.toFloat()
            binding.player.setLayoutParams(playerLp)
            binding.playlistContainer.setLayoutParams(playerLp)
            binding.playlistHeader.background = ContextCompat.getDrawable(binding.playlistHeader.context, playlistTheme.playlistHeaderBackground)
            binding.playlistHeader.setPadding(smallPadding, smallPadding, smallPadding, smallPadding)
            binding.divider.visibility = if (isPlaylistVisible) VISIBLE else GONE
            binding.playlistHeaderDivider.visibility = if (isPlaylistVisible) VISIBLE else GONE
            binding.landscapeCCText.visibility = GONE
            binding.transcriptContainer.visibility = GONE
        }
    }

    /**
     * Shows or hides the list, delete button, queue title and header divider together. It keeps
     * isEmptyStateShowing the inverse of the visibility passed to the player.
     */
    private fun setPlaylistVisible(visible: Boolean) {
        binding.rvAudioPlaylist.visibility = if (visible) VISIBLE else GONE
        binding.delete.visibility = if (visible) VISIBLE else GONE
        binding.currentQueue.visibility = if (visible) VISIBLE else GONE
        binding.playlistHeaderDivider.visibility = if (visible) VISIBLE else GONE
        binding.player.setPlaylistEmptyState(visible)
        isEmptyStateShowing = !visible
    }

    /**
     * Marks every playlist item containing the adapter's current media id as listened. An empty or
     * null list returns early.
     */
    private fun markCurrentItem() {
        playlist?.let { pl ->
            if (pl.playlistItemList.isNullOrEmpty()) return
            for (i in pl.playlistItemList!!.indices) {
                val item = pl.playlistItemList!![i]
                if (item.containsMedia(playlistController?.currentMediaId)) {
                    pl.playlistItemList!![i].setListened(true)
                }
            }
        }
    }

    /**
     * Offset 0 pins the item to the top of the list instead of scrolling only far enough to show
     * it.
     */
    private fun scrollToPosition(position: Int) {
        val lm = binding.rvAudioPlaylist.layoutManager as LinearLayoutManager
        lm.scrollToPositionWithOffset(position, 0)

    }

    /**
     * Saves the adapter's current id and item list, plus the layout flags, in a Bundle. The parent
     * state is nested under PARENT_STATE so onRestoreInstanceState can unwrap it.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle().apply {
            putParcelable(PARENT_STATE, super.onSaveInstanceState())
            putString(MEDIA_ID, playlistController?.currentMediaId)
            putParcelableArrayList(PLAYLIST_ITEMS, ArrayList(playlistController?.playlistItemList))
            putBoolean(IS_PLAYLIST_VISIBLE, isPlaylistVisible)
            putBoolean(IS_TABLET, isTablet)
            putBoolean(IS_TABLET_WIDTH_MATCH_PARENT, isTabletWidthMatchParent)
            putInt(PLAYLIST_HEIGHT, playlistHeight)
            putBoolean(IS_SHOWING_EMPTY_STATE, isEmptyStateShowing)
        }
        return bundle
    }

    /**
     * Restores the fields saved above. The items and media id take effect only when setupPlaylist
     * runs next. A state that is not a Bundle passes EMPTY_STATE to the parent instead.
     */
    override fun onRestoreInstanceState(parcel: Parcelable?) {
        var superState = parcel
        if (superState is Bundle) {
            mediaId = superState.getString(MEDIA_ID)
            playlistItems = superState.getParcelableArrayList<NewAudioPlaylistItem>(PLAYLIST_ITEMS) as ArrayList<NewAudioPlaylistItem>
            isPlaylistVisible = superState.getBoolean(IS_PLAYLIST_VISIBLE)
            isTablet = superState.getBoolean(IS_TABLET)
            isTabletWidthMatchParent = superState.getBoolean(IS_TABLET_WIDTH_MATCH_PARENT)
            playlistHeight = superState.getInt(PLAYLIST_HEIGHT)
            isEmptyStateShowing = superState.getBoolean(IS_SHOWING_EMPTY_STATE)
            superState = superState.getParcelable<Parcelable>(PARENT_STATE) ?: BaseSavedState.EMPTY_STATE
            super.onRestoreInstanceState(superState)
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    /**
     * Tablets keep their layout across rotation, while phones rebuild the arrangement for the new
     * orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (isTablet.not()) resetLayoutForOrientation()
    }

    /**
     * Unregisters the receiver added in init, so the local broadcast manager no longer holds this
     * view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(playbackReceiver)
    }

    private fun setAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(binding.rvAudioPlaylist,
             PlaylistAccessibilityDelegate())
    }

    /**
     * Installs an accessibility delegate that passes the button string resource to the node info
     * while the node is being initialized.
     */
    fun setAccessibilityButton(view: View) {
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.G0(context.resources.getString(R.string.button))
            }
        })
    }

    /**
     * isLastTrack is judged from the adapter's list size when this callback runs. A null list
     * sends no callback.
     */
    override fun onItemRemoved(item: NewAudioPlaylistItem) {
        playlistController?.playlistItemList?.let { list ->
            listener?.onTrackRemoved(item, list.size <= 0)
        }
    }

    fun reloadPlaylist() {
        playlistController?.refresh()
    }

    /**
     * Play requests from the list go to eventListener.prepareFromMediaId. Nothing happens when no
     * listener is set.
     */
    override fun onPlayClicked(mediaId: String) {
        eventListener?.prepareFromMediaId(mediaId)
    }

    /**
     * Runs after a swipe settles, in this order. The adapter's list becomes the playlist's list,
     * and the queue and title are rebuilt around the stored mediaId. Visibility and skip buttons
     * are then refreshed, and finally the host and the player are told the queue changed.
     */
    override fun onSwipeFinished() {
        playlist?.playlistItemList = playlistController?.playlistItemList!!
        playlist?.let { pl ->
            PlaylistMapper.buildQueue(pl, mediaId).also {
                queue = it.first
                trackTitle = it.second
            }
        }
        updatePlaylistVisibility()
        updateSkipButtons()
        listener?.onQueueUpdated(queue)
        binding.player.onQueueChanged()
    }

    override fun onItemClicked() {
        binding.player.setThumb()
    }

    /**
     * Seeks the player to the startTime of the tapped transcript line.
     */
    override fun onTranscriptItemClicked(transcriptItem: TranscriptItem) {
        binding.player.seekTo(transcriptItem.startTime)
    }

    override fun onUndoClicked(position: Int) {
        playlistController?.undoRemove(position)
    }

    /**
     * Replaces the items in both the playlist model and the adapter, then redraws all rows. The
     * queue is not rebuilt here.
     */
    fun updatePlaylistItems(playlistItemList: ArrayList<NewAudioPlaylistItem>) {
        playlist?.playlistItemList = playlistItemList
        playlistController?.setPlaylistItemList(playlistItemList)
        playlistController?.notifyDataSetChanged()
    }

    fun setSkipBackwardDisabled(disable: Boolean) {
        binding.player.disableSkipBackward(disable)
    }

    fun setSkipForwardDisabled(disable: Boolean) {
        binding.player.disableSkipForward(disable)
    }

    fun playNext() {
        binding.player.skipToNext()
    }

    fun playPrevious() {
        binding.player.skipToPrevious()
    }

    /**
     * Marks a navigation step made outside the player controls, so the next metadata change in
     * state 3 reports that the track started.
     */
    fun setNextClicked() {
        isNextClicked = true
    }

    fun setPreviousClicked() {
        isPreviousClicked = true
    }

    /**
     * The captions flag is stored for every layout but drives the view only on phones in
     * landscape. resetLayoutForOrientation applies it again after rotation.
     */
    fun updateCcVisibility(show: Boolean) {
        isCcVisible = show
        if (!isTablet && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.landscapeCCText.visibility = if (show) VISIBLE else GONE
            if (show) {
                binding.playlistContainer.startAnimation(slideAnimation)
            }
        }
    }

    fun updateTranscriptVisibility(show: Boolean) {
        isTranscriptVisible = show
        if (!isTablet && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.transcriptContainer.visibility = if (show) VISIBLE else GONE
            if (show) {
                binding.playlistContainer.startAnimation(slideAnimation)
            }
        }
    }

    /**
     * Called from onCompletion. It tells the adapter the track completed, refreshes the thumb and
     * recomputes the skip buttons.
     */
    fun onPlaybackEnded() {
        playlistController?.onTrackCompleted()
        binding.player.setThumb()
        updateSkipButtons()
    }

    /**
     * A null adapter or an unknown id gives -1 and no scroll. Otherwise the scroll waits 100 ms.
     */
    fun scrollToMediaId(mediaId: String?) {
        val index = playlistController?.positionOf(mediaId) ?: -1
        if (index != -1) {
            Handler().postDelayed({ scrollToPosition(index) }, 100)
        }
    }

    /**
     * Clears the adapter's items.
     */
    private fun stopPlayback() {
        playlistController?.clear()
    }

  /**
   * Builds a centered dialog with no title and a transparent background, themed from playlistTheme
   * and sized to widthPx dp. Touching outside cancels it, which triggers the cancel listener.
   * dismiss() alone does not trigger that listener, so the cancel button toggles playback itself
   * before dismissing. The dismiss listener resets the dialog reference and both pause flags on
   * every close path.
   */
  private fun showConfirmationDialog() {
        val dialog = Dialog(context)
        val popupBinding = ConfirmationDialogBinding.inflate(LayoutInflater.from(context))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(popupBinding.root)
        val wmlp = WindowManager.LayoutParams().apply {
            copyFrom(dialog.window?.attributes)
            gravity = Gravity.CENTER
        }
        dialog.window?.attributes = wmlp
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener {
            confirmationDialog = null
            isAudioPlaying = false
            shouldResumePlayback = false
        }
        dialog.setOnCancelListener {
            if (isAudioPlaying) {
                binding.player.togglePlayPause()
            }
        }
        popupBinding.container.background = ContextCompat.getDrawable(context, playlistTheme.confirmationDialogBackground)
        popupBinding.cancel.background = ContextCompat.getDrawable(context, playlistTheme.cancelBg)

      if (isAudioPlaying){
        popupBinding.message.text = context.getString(R.string.confirmation_message_when_audio_playing)
      }
      else{
        popupBinding.message.text = context.getString(R.string.confirmation_message_when_audio_not_playing)
      }

        val scale = context.resources.displayMetrics.density
        popupBinding.container.layoutParams.width = (widthPx * scale).toInt()
        listOf(popupBinding.cancel, popupBinding.message, popupBinding.areYouSure)
            .forEach { it.setTextColor(ContextCompat.getColor(context, playlistTheme.confirmationDialogTextColor)) }

        // Confirming deletion hides the playlist, clears the adapter and asks the audio service to
        // shut down. It then resets the selection to 0 and resets the player after 100 ms.
        popupBinding.delete.setOnClickListener {
            isPlaylistVisible = false
            updatePlaylistState(false, false)
            updateLayoutSize()
            stopPlayback()
            AudioService.requestShutdown(context)
            playlistController?.setSelectedPosition(0)
            Handler().postDelayed( { binding.player.reset() }, 100)
            dialog.dismiss()
        }
        popupBinding.cancel.setOnClickListener {
            if (isAudioPlaying) {
                binding.player.togglePlayPause()
            }
            dialog.dismiss()
        }

        setAccessibilityButton(popupBinding.cancel)
        setAccessibilityButton(popupBinding.delete)
        // isAccessibilityHeading requires API level 28.
        popupBinding.areYouSure.isAccessibilityHeading = true

        // Stored just before show, so onPlaybackStateChanged and dismissDialog can see the open
        // dialog.
        confirmationDialog = dialog
        dialog.show()
    }

    /**
     * Shows or hides the playlist, optionally animating it open.
     */

    fun updatePlaylistState(show: Boolean, showAnimation: Boolean) {
        updatePlaylistVisibilityState(show, showAnimation)
       updateLayoutSize()
    }

  /**
   * Does nothing when no dialog is open.
   */
  private fun dismissDialog(){
    confirmationDialog?.dismiss()
  }

    /**
     * Bundle keys for saved state, prefixed with the class name so they do not clash with other
     * entries in the same bundle.
     */
    companion object {
        private const val PARENT_STATE = "NewAudioPlaylistView.parentState"
        private const val MEDIA_ID = "NewAudioPlaylistView.mediaId"
        private const val PLAYLIST_ITEMS = "NewAudioPlaylistView.playlistitem"
        private const val IS_PLAYLIST_VISIBLE = "NewAudioPlaylistView.isPlaylistVisible"
        private const val IS_TABLET = "NewAudioPlaylistView.isTablet"
        private const val IS_TABLET_WIDTH_MATCH_PARENT = "NewAudioPlaylistView.isTabletWidthMatchParent"
        private const val PLAYLIST_HEIGHT = "NewAudioPlaylistView.playlistHeight"
        private const val IS_SHOWING_EMPTY_STATE = "NewAudioPlaylistView.isEmptyStateShowing"
    }
}
