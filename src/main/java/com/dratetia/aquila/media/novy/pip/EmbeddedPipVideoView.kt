/*
 * Shows one video in a floating picture-in-picture window. It inflates the window layout and plays
 * a VideoSource through an ExoPlayer obtained from ExoPlayerManager, and it drives the play,
 * pause, close, minimize and replay controls, a seek bar, time labels and tappable concept-check
 * pins. A typical path runs from setVideoSource, which stores the source and a clamped start
 * position, to play(), which asks for audio focus or calls preparePlayer; after that, the onPlay,
 * onPause, onBuffering, onComplete and onError hooks move currentState through setPlayerState.
 * While the state is 4, progressRunnable re-posts itself on root to refresh the UI, stop at
 * concept checks, follow answer jumps and detect the end of the source's range.
 * savedPlaybackPosition carries the position across player release, and conceptCheckPending,
 * pendingSeekPosition, answerEndTime and jumpTime coordinate a concept check between the runnable,
 * onPlay and onPinClick.
 */
package com.dratetia.aquila.media.novy.pip

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.Observer

import app.audio.AudioFocusListener
import app.audio.AudioPlayer
import app.content.ImageLoader
import app.player.listeners.PipPlayerEventListener
import app.player.listeners.VideoStatListener
import app.player.ExoPlayerManager
import app.player.PlayerControlListener
import app.notification2.NotificationActionListener
import app.notification2.NotificationActionReceiver
import app.video.ui.PlayerControls
import app.log.Logger
import app.log.MediaHelper
import app.ui.pip.ActiveViewHolder

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.assessment.mediashare.solbevo.widget.VideoThumbnailView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.novy.view.NVPResizableCardLayout
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat

import java.util.concurrent.ExecutorService

/**
 * The view is its own listener for clicks, time bar and scrub changes, player control requests,
 * hotspot pins and notification actions, so all of those callbacks land in the methods below.
 */
open class EmbeddedPipVideoView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = null
) : RelativeLayout(context, attrs),
    AudioPlayer, View.OnClickListener,
    NVPTimeBar.TimeBarChangeListener, NVPSeekBar.ScrubChangeListener, PlayerControlListener,
    VideoHotspotView.PinClickListener, NotificationActionListener {

    private val logTag = "NVPPIPEmbeddedExoView"
    private val layoutResId = R.layout.nvp_pip_floating_window_layout

    protected var videoTitleTextView: MathMlTextView? = null
    private var executor: ExecutorService? = null
    protected var root: RelativeLayout? = null
    protected var relParent: RelativeLayout? = null
    protected var videoPlayerContainer: NVPResizableCardLayout? = null
    private var progressView: View? = null
    private var exoControls: LinearLayout? = null
    private var playButton : ImageButton? = null
    private var pauseButton : ImageButton? = null
    private var closeButton : ImageButton? = null
    private var minimizeButton : ImageButton? = null
    protected var nVPSeekBar: NVPSeekBar? = null
    private var playbackControlView : NVPControlView? = null
    protected var exoPlayerView: PlayerView? = null
    private var previewThumbnail: ImageView? = null
    protected var thumbnailTime: TextView? = null
    private var thumbnailHolder: LinearLayout? = null
    protected var thumbnailView: VideoThumbnailView? = null
    protected var positionTextView: TextView? = null
    private var durationTextView: TextView? = null
    private var positionLandscapeTextView: TextView? = null
    private var durationLandscapeTextView: TextView? = null
    protected var timeDividerTextView: TextView? = null
    private var durationLayout: LinearLayout? = null
    private var useThumbnailHolder: Boolean = false
    private var scrubbing: Boolean = false
    protected var videoHotspotView: VideoHotspotView? = null
    protected var player: ExoPlayer? = null
    protected var source: VideoSource? = null
    private var mainVideoSource: VideoSource? = null
    private var videoChapter: VideoChapter? = null
    protected var thumbnailUri: Uri? = null

    /**
     * C.TIME_UNSET means no position is stored. setVideoSource, releasePlayer and seekTo (when
     * there is no player) write it, and preparePlayer reads it to choose where playback starts.
     */
    protected var savedPlaybackPosition = C.TIME_UNSET
    /**
     * currentState is the integer passed to setPlayerState: 1 while waiting for audio focus, 2
     * once focus is granted, 3 from onBuffering, 4 from onPlay, 5 from onPause and 7 after
     * completion or stopAndReset; it starts at 0.
     */
    protected var currentState = 0

    /**
     * Changing the loop flag also copies it into the stat and reports it; onComplete reads the
     * flag to decide between replaying and resetting the stats.
     */
    var repeatMode: Boolean = false
        set(looping) {
            field = looping
            videoStat?.autoReplay = looping
            reportStat()
        }
    private var speed: Float = 1.0f
    private var enableMediaControls: Boolean = true

    private var durationText: String = ""
    protected var eventHandler: PipPlayerEventListener? = null
    private var videoComplete: Boolean = false
    private var videoStat: VideoStat? = null

    private var videoStatListener: VideoStatListener? = null
    private var handler: Handler? = null
    private var playbackCallback: PlayerControls? = null
    private var touchListener :View.OnTouchListener? = null
    private var audioFocusManager: AudioFocusListener? = null
    private var pipReceiver: NotificationActionReceiver? = null
    private var lastUpdateTime: Long = 0
    var closePIP = false
    private var stateLatched: Boolean = false
    private var trackSelector: DefaultTrackSelector? = null
    private var conceptCheck: ConceptCheck? = null
    private var conceptCheckPending: Boolean = false
    private var selectedGroup: Int = 0
    /**
     * -1 means no seek is pending. The runnable sets this to a concept check's end time,
     * applyPendingSeek consumes it, and onBuffering and onPinClick clear it.
     */
    private var pendingSeekPosition: Long = -1
    /**
     * answerEndTime and jumpTime are set by onPinClick; a value of 0 disables the jump that
     * progressRunnable performs once playback passes answerEndTime.
     */
    private var answerEndTime: Long = 0
    private var jumpTime: Long = 0
    /**
     * While true, the next onPlay or ended-state update calls setupSeekBar. A thumbnail click sets
     * it back to true so a replay recalculates the seek bar.
     */
    private var seekBarSetupPending: Boolean = true
    /**
     * While true, preparePlayer resumes whatever state the player already has instead of setting a
     * new media source. stopAndReset sets it to false so the next prepare loads the source again.
     */
    private var resumeOnPrepare: Boolean = true
    private var playbackActive = false
    /**
     * Passed to returnFromPip when the minimize button is pressed.
     */
    private var launchFromFullscreen = false
    private var skipBackground:Boolean = false

    /** Wraps the player handed to the player view, so the view's seeks reach the callback. */
    private var playerWrapper: ((Player) -> Player)? = null

    /**
     * onComplete checks isDeviceLocked on this manager and closes the window if the device is
     * locked.
     */
    val keyguardManager: KeyguardManager =
        context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /**
     * This is declared above init because property initializers and init blocks run in textual
     * order, and init registers this observer. Each emission on PipStringChannel posts the current
     * videoStat under "PIP_VIDEO_STAT"; the emitted string itself is ignored.
     */
    private val notifyDeletedListener =
        Observer<String?> { PipObjectChannel.postMessage(Pair("PIP_VIDEO_STAT", videoStat)) }

    /**
     * The views are inflated before the observer is registered and before this instance is
     * published as the active PiP view. onDetachedFromWindow undoes these registrations.
     */
    init {
        initViews(context, attrs, defStyleAttr)
        launchFromFullscreen = false
        PipStringChannel.observe(notifyDeletedListener)
        ActiveViewHolder.setPipView(this)
    }

    /**
     * Registers the notification receiver first, then inflates the layout into this view and looks
     * up the child views. The receiver is exported but guarded by the package-specific permission
     * string, so only senders holding that permission can deliver the three actions.
     */
    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int?) {
        pipReceiver = NotificationActionReceiver().apply {
            setListener(this@EmbeddedPipVideoView)
        }
        val notifyFilter = IntentFilter("ACTION_NOTIFY_DELETED").apply {
            addAction("ACTION_NOTIFY_CLICK")
            addAction("ACTION_ON_REPLAY")
        }
        ContextCompat.registerReceiver(
            context, pipReceiver, notifyFilter,
            context.packageName + ".PERMISSION_RECEIVE_NOTIFICATION", null, ContextCompat.RECEIVER_EXPORTED)
        lastUpdateTime = System.currentTimeMillis()
        // This default text fills every time label until real times arrive, and it is also the
        // fallback passed to MediaHelper.formatDuration.
        durationText = getContext().getString(R.string.video_default_time)
        LayoutInflater.from(context).inflate(layoutResId, this)
        root = findViewById(R.id.aquila_video_player_root)
        videoPlayerContainer = findViewById(R.id.aquila_video_player_container)
        exoPlayerView = findViewById(R.id.aquila_video_player_view)
        progressView = findViewById(R.id.aquila_video_player_progress)
        thumbnailView = findViewById(R.id.aquila_video_player_thumbnail)
        thumbnailView?.setOverlay(ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp))
        playbackControlView = findViewById(R.id.playback_control_view)
        styleProgressView()
        handler = Handler()

        thumbnailView?.setOnClickListener(this)
        exoPlayerView?.subtitleView?.visibility = View.GONE

        // The controls, labels, seek bar and close/minimize buttons are looked up only when the
        // player view exists; without it these fields stay null and every later call on them does
        // nothing.
        exoPlayerView?.let { expandedPlayerView ->
            expandedPlayerView.clipToOutline = true

            expandedPlayerView.setControllerVisibilityListener { visibility ->
                playbackCallback?.setControlsVisible(visibility == View.VISIBLE)
            }
            // The wrapper is applied to the player before it is handed to the player view in
            // preparePlayer, so controller buttons go through these overrides while the control
            // view gets the unwrapped player.
            playerWrapper = { wrapped: Player -> object : ForwardingPlayer(wrapped) {
                // Back and forward step 10 000 ms from the current position; for example, forward
                // at 42 000 seeks to 52 000.
                override fun seekBack() {
                    val player = wrapped
                    player.seekTo(player.currentPosition - 10000)
                }

                // Reports the direction of a seek to the callback before seeking. With the current
                // position at 30 000, a seek to 40 000 calls setPosition(40000), while a seek to
                // 20 000 or 30 000 calls setDuration. After the seek it checks for the ended state
                // and redraws the seek bar relative to source.start; with start 5 000 and position
                // 40 000, the bar shows 35 000.
                override fun seekTo(windowIndex: Int, positionMs: Long) {
                    val player = wrapped
                    if ((playbackCallback != null)) {
                        if (positionMs > player.currentPosition) {
                            playbackCallback?.setPosition(positionMs)
                        } else {
                            playbackCallback?.setDuration(positionMs)
                        }
                    }
                    player.seekTo(windowIndex, positionMs)
                    updateProgressIfEnded()
                    nVPSeekBar?.setScrubber(false)
                    nVPSeekBar?.updatePosition(player.currentPosition - (source?.start ?: 0L))
                }

                override fun seekForward() {
                    val player = wrapped
                    player.seekTo(player.currentPosition + 10000)
                }

                // Previous, next and stop always refuse without touching the player.
                override fun seekToPrevious() {
                }

                override fun seekToNext() {
                }

                override fun stop() {
                }
            } }

            // The close and minimize buttons are searched inside relParent, so both stay null if
            // that container is missing.
            relParent = expandedPlayerView.findViewById(R.id.relParent)
            exoControls = expandedPlayerView.findViewById(R.id.exo_controls)
            positionTextView = expandedPlayerView.findViewById(R.id.aquila_video_player_position)
            durationTextView = expandedPlayerView.findViewById(R.id.aquila_video_player_duration)
            nVPSeekBar = playbackControlView?.findViewById(R.id.embedded_video_player_seekbar_fullscreen)
            durationLayout = expandedPlayerView.findViewById(R.id.layoutDuration)
            previewThumbnail = expandedPlayerView.findViewById(R.id.preview_thumbnail)
            thumbnailHolder = expandedPlayerView.findViewById(R.id.thumbnail_holder)
            thumbnailTime = expandedPlayerView.findViewById(R.id.thumbnail_time)
            videoTitleTextView = findViewById(R.id.videoTitle)
            timeDividerTextView = expandedPlayerView.findViewById(R.id.time_divider)
            videoHotspotView = findViewById(R.id.video_hotspot_view)
            playButton =  expandedPlayerView.findViewById(R.id.exo_play)
            pauseButton =  expandedPlayerView.findViewById(R.id.exo_pause)
            closeButton =  relParent?.findViewById(R.id.exo_close)
            minimizeButton =  relParent?.findViewById(R.id.exo_minimize)
            closeButton?.setOnClickListener(this)
            minimizeButton?.setOnClickListener(this)

            positionLandscapeTextView = findViewById(R.id.aquila_video_player_position_landscape)
            durationLandscapeTextView = findViewById(R.id.aquila_video_player_duration_landscape)
            // The current-position and total-duration labels, in both portrait and landscape,
            // start from the same default text, and their content descriptions carry the
            // accessibility prefixes.
            positionTextView?.text = durationText
            positionTextView?.contentDescription =
                resources.getString(R.string.video_accessibility_current_duration) + durationText
            durationTextView?.text = durationText
            durationTextView?.contentDescription =
                resources.getString(R.string.video_accessibility_total_duration) + durationText
            positionLandscapeTextView?.text = durationText
            positionLandscapeTextView?.contentDescription =
                resources.getString(R.string.video_accessibility_current_duration) + durationText
            durationLandscapeTextView?.text = durationText
            durationLandscapeTextView?.contentDescription =
                resources.getString(R.string.video_accessibility_total_duration) + durationText

            nVPSeekBar?.lockTouch()
            // At construction source is still null, so this sets an empty title;
            // setMainVideoSource fills in the real one later.
            videoTitleTextView?.let {
                val sourceTitle = source?.title?.text?.let { title ->
                    ParseUtil.htmlTitleToSpanned(title)
                }
                it.text = sourceTitle
            }
        }
    }

    /**
     * Handles three views: the thumbnail replays, close shuts the window down, and minimize
     * returns from PiP without pausing or releasing the player.
     */
    override fun onClick(v: View) {
        // play() runs while videoComplete is still true, so a fresh prepare inside it seeks to 0
        // rather than to a saved position. The flag is cleared only afterwards, and then
        // "PIP_REPLAY" is posted.
        if (v === thumbnailView) {
            seekBarSetupPending = true
            play()
            videoComplete = false
            PipObjectChannel.postMessage("PIP_REPLAY")
        }
        else if (v == closeButton) {
            pause()
            PipObjectChannel.postMessage("PIP_CLOSE")
            NVPPIPWindowService.setRunning(false)
            if (NVPPIPWindowService.getRecentTaskInfo(context) == null){
                ExoPlayerManager.stop()
                ExoPlayerManager.release()
            }
            unregisterPipReceiver()
            NVPPIPWindowService.stopPipService(context)
            if (NVPPIPWindowService.isInBackground()){
                ExoPlayerManager.release()
            }
        }
        else if (v == minimizeButton) {
            NVPPIPWindowService.setRunning(false)
            NVPPIPWindowService.returnFromPip(context, launchFromFullscreen)
            unregisterPipReceiver()
            NVPPIPWindowService.stopPipService(context)
        }
    }

    /**
     * Works in two stages. The player is acquired and wired up only while the field is null; the
     * media setup runs on every call. The manager is first asked for a player without a track
     * selector, and only if that returns null is a new DefaultTrackSelector created and passed in.
     * Otherwise the player's existing selector is taken and cast to DefaultTrackSelector.
     */
    private fun preparePlayer() {
        val context = context

        if (player == null) {
            player = ExoPlayerManager.getPlayer(context, null)
            if (player == null) {
                trackSelector = DefaultTrackSelector(context)
                player = ExoPlayerManager.getPlayer(context, trackSelector)
            } else {
                trackSelector = player?.trackSelector as DefaultTrackSelector
            }
            ExoPlayerManager.setListener(this)
            setPlayerParameters(player)
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build()
            // The second argument, false, stops ExoPlayer from handling audio focus itself; focus
            // is requested and abandoned by requestAudioFocus and abandonAudioFocus instead.
            player?.setAudioAttributes(audioAttributes, false)
            eventHandler = PipPlayerEventListener(this)
            player?.addListener(eventHandler!!)
            exoPlayerView?.setPlayer(player?.let { playerWrapper?.invoke(it) ?: it })
            playbackControlView?.setPlayer(player)
        }

        player?.setVideoScalingMode(2)

        val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        // HTTP requests use 8-second connect and read timeouts, follow redirects between http and
        // https, and report transfers to the bandwidth meter.
        var dataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory()
            .setUserAgent("Aquila/0.1.082-beta-SNAPSHOT")
            .setTransferListener(bandwidthMeter)
            .setConnectTimeoutMs(8000)
            .setReadTimeoutMs(8000)
            .setAllowCrossProtocolRedirects(true)

        // When the source has no request headers, the HTTP factory is wrapped in a
        // DefaultDataSourceFactory, which can also open local file, asset and content URIs and
        // hands http(s) URIs to the wrapped factory. When headers are present, the plain HTTP
        // factory is used.
        if (source?.requestHeaders.isNullOrEmpty()) {
            dataSourceFactory = DefaultDataSourceFactory(
                context,
                bandwidthMeter,
                dataSourceFactory)
        }

        nVPSeekBar?.setSource(source)

        // An unset position becomes max(0, source.start), so from here on the value cannot be
        // C.TIME_UNSET. The check on the next line is therefore true, and setMediaSource below is
        // called with resetPosition false, which keeps the seek made just before it.
        savedPlaybackPosition = if (savedPlaybackPosition == C.TIME_UNSET) Math.max(0L, source!!.start) else savedPlaybackPosition
        val haveStartPosition = savedPlaybackPosition != C.TIME_UNSET

        // An already prepared player is resumed instead of being prepared again
        if (resumeOnPrepare && player?.playbackState != Player.STATE_ENDED) {
            if (player?.playbackState == Player.STATE_READY && player?.isPlaying == true) {
                setViewVisible(progressView, false)
                player?.play()
                onPlay()
            } else if (player?.playbackState == Player.STATE_READY) {
                onPause()
                root?.post(progressRunnable)
                updateProgressIfEnded()
            }
        } else {
            // Picks the start point. An incomplete video seeks to a nonzero saved position. When
            // the saved position is 0, it seeks to source.seekTo + start if that is below
            // source.duration and the player has not ended; with seekTo 20 000, start 0 and
            // duration 60 000 it seeks to 20 000, and with duration 15 000 it seeks to 0. A
            // completed video always restarts at 0.
            ExoPlayerManager.setTag(videoStat?.id)
            if (haveStartPosition) {
                if (!videoComplete) {
                    val position = savedPlaybackPosition
                    if (position != 0L) {
                        player?.seekTo(0, position)
                    } else {
                        source?.let {
                            val resumePosition = it.seekTo + it.start
                            var startPosition = 0L
                            if (resumePosition < it.duration && player?.playbackState != Player.STATE_ENDED) {
                                startPosition = resumePosition
                            }
                            player?.seekTo(0, startPosition)
                        }
                    }
                } else {
                    player?.seekTo(0, 0L)
                }
            }
            player?.setMediaSource(
                source!!.createMediaSource(context, dataSourceFactory),
                !haveStartPosition,
            )
            player?.prepare()
            player?.setPlayWhenReady(true)
        }
        exoPlayerView?.let {
            // Clears the player view's content description when accessibility info is built
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    it.contentDescription = ""
                }
            })
        }
    }

    /**
     * Counts any READY player, including a paused one whose playWhenReady is false.
     */
    private fun isPlayingNow(): Boolean{
        return player?.playbackState == Player.STATE_READY
    }

    /**
     * Abandons audio focus first. It keeps the current position only when the media item is
     * seekable (negative values clamp to 0) and detaches this view's listener. The player object
     * is not released here; its reference is simply dropped so the next preparePlayer fetches it
     * from ExoPlayerManager again.
     */
    private fun releasePlayer() {
        abandonAudioFocus(getAudioFocusManager())
        if (player != null) {
            savedPlaybackPosition = if (player?.isCurrentMediaItemSeekable == true) Math.max(0L, player!!.currentPosition) else C.TIME_UNSET
            player?.removeListener(eventHandler!!)

            player = null
            trackSelector = null
            eventHandler = null
        }
    }

    /**
     * State 3 makes the play and pause buttons transparent. Buffering also discards any pending
     * concept-check seek and the pending flag.
     */
    fun onBuffering() {
        Logger.debug(logTag, "onBuffering")
        setViewVisible(progressView, true)
        setPlayerState(3)
        pendingSeekPosition = -1
        conceptCheckPending = false
    }

    /**
     * The order of these steps matters. stopAndReset, which runs only while the view is shown,
     * releases the player and stores a position, and the next line then clears that position so a
     * replay starts from the source start. Polling stops before the callback is told. With
     * repeatMode on, the thumbnail click starts a replay; otherwise the stats are reset. On a
     * locked device the close button is clicked to end the window.
     */
    fun onComplete() { videoComplete = true
        stateLatched = true
        Logger.debug(logTag, "onComplete")
        seekTo(0L)
        nVPSeekBar?.resetToStart(selectedGroup)
        thumbnailView?.setOverlay(ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp))

        if (isShown) stopAndReset(true)
        savedPlaybackPosition = C.TIME_UNSET
        if (currentState != 7) setPlayerState(7)
        root?.removeCallbacks(progressRunnable)
        playbackCallback?.onFinished()
        if (repeatMode){ thumbnailView?.callOnClick() } else videoStatListener?.onStatsReset()
        if (keyguardManager.isDeviceLocked) closeButton?.performClick()
    }

    /**
     * Stops the player and shows the replay overlay before passing the error to the callback.
     */
    fun onError(error: ExoPlaybackException?) {
        Logger.errorWithThrowable(logTag, "onError", error)
        thumbnailView?.setOverlay(ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp))
        stopAndReset(true)
        playbackCallback?.onError(error)
    }

    /**
     * posting with a 0 ms delay sends the focus event to the play button after the current
     * message, so screen readers move to the button that is now showing.
     */
    fun onPause() {
        playButton?.postDelayed({
            playButton?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }, 0)
        Logger.debug(logTag, "onPause")
        setViewVisible(progressView, false)
        setPlayerState(5)
        stateLatched = true
    }

    fun onPlay() {
        pauseButton?.postDelayed({
            pauseButton?.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_VIEW_FOCUSED) }, 0)
        Logger.debug(logTag, "onPlay")
        // Resuming after a concept check seeks 1 ms past its end so the inclusive range in
        // findConceptCheck no longer matches; with an end of 90 000, playback resumes at 90 001.
        if (conceptCheckPending) {
            conceptCheck?.let {
                val endSeekTime = MediaHelper.parseTimeToMillis(it.endTime)
                if (endSeekTime > 0) {
                    val playbackTime = endSeekTime + 1
                    seekTo(playbackTime)
                }
            }
        }
        conceptCheckPending = false
        // The seek bar is set up on the first play after a source or replay, when the player
        // duration is known.
        if (seekBarSetupPending) {
            setupSeekBar()
            seekBarSetupPending = false
        }
        applyPendingSeek()
        playbackActive = false

        setViewVisible(progressView, false)
        setPlayerState(4)
        root?.post(progressRunnable)
    }

    /**
     * Negative positions are ignored. The position is an absolute player time, not relative to
     * source.start, and without a player it is stored for preparePlayer to use.
     */
    open fun seekTo(position: Long) {
        if (position < 0L) return
        if (player != null) {
            player?.seekTo(position)
        } else {
            savedPlaybackPosition = position
        }
    }

    /**
     * A ready player in state 5 is unmuted and resumed, and then returns at the state check
     * because 5 is not in the allowed list. Only states 0, 2, 6 and 7, or a missing player, reach
     * the rebuild. That path swaps the thumbnail for the player view, then either waits for audio
     * focus in state 1 or prepares directly when the state is already 2 or the manager's player is
     * READY.
     */
    override fun play() {
        if (isPlayingNow() && currentState == 5){
            player?.setVolume(1f)
            player?.setPlayWhenReady(true)
        }
        if (player != null) {
            val state = currentState
            if (state != 2 && state != 0 && state != 6 && state != 7) return
        }
        releasePlayer()
        setViewVisible(progressView, true)
        setViewVisible(thumbnailView, false)
        setViewVisible(exoPlayerView, true)

        if (currentState != 2 && ExoPlayerManager.getPlaybackState() != Player.STATE_READY) {
            setPlayerState(1)
            requestAudioFocus(getAudioFocusManager(),true)
            return
        }
        preparePlayer()
    }

    /**
     * Only acts while onPlay's state 4 is current; the state moves to 5 when onPause runs.
     */
    override fun pause() {
        if (player != null && currentState == 4) {
            player?.setPlayWhenReady(false)
        }
    }

    /**
     * Uses the stream-based focus request with STREAM_MUSIC and AUDIOFOCUS_GAIN. If the request is
     * granted and the flag is set, state 2 is recorded before preparePlayer so that play() later
     * takes the direct path. If it is denied, the state stays 1 and nothing is prepared.
     */
    private fun requestAudioFocus(
        audioFocusManger: AudioFocusListener?,
        initializePlayerIfHasFocus: Boolean
    ) {
        if (audioFocusManger == null) return
        val audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = audioManager.requestAudioFocus(
            audioFocusManger,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && initializePlayerIfHasFocus) {
            setPlayerState(2)
            preparePlayer()
        }
    }

    /**
     * Old pins are cleared immediately, but the hotspot view is sized to the player's content
     * frame only 500 ms later. If the frame is not found, the rect stays empty and the hotspot
     * view is sized 0 by 0.
     */
    private fun showHotspotDelayed() {
        videoHotspotView?.clearPins()
        Handler().postDelayed({
            val outRect = Rect()
            exoPlayerView?.findViewById<View>(R.id.exo_content_frame)?.getDrawingRect(outRect)
            val lp = (videoHotspotView?.layoutParams as LayoutParams).apply {
                width = outRect.width()
                height = outRect.height()
            }
            videoHotspotView?.layoutParams = lp
            videoHotspotView?.setPinListener(this@EmbeddedPipVideoView)
            conceptCheck?.let { videoHotspotView?.setConceptCheck(it, outRect) }
        }, 500L)
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun setViewVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun getVolumeLevel(): Float {
        return player?.volume ?: 0f
    }

    override fun setVolumeLevel(level: Float) {
        player?.setVolume(level)
    }

    /**
     * Clears the overlay, resets the UI and returns the position saved during release, or the last
     * stored value if nothing was running.
     */
    override fun stop(): Long {
        thumbnailView?.setOverlay(null)
        val position = stopAndReset(true)
        return position }

    override fun onStopRequested() { stop() }

    override fun onPlayerReleased() {}

    /**
     * Does nothing in states 0, 6 and 7 apart from returning the stored position. Otherwise it
     * pauses a playing player, releases it (saving the position), records state 7 and turns off
     * resumeOnPrepare, so the next prepare loads the media source again instead of reusing the old
     * player state.
     */
    fun stopAndReset(resetUi: Boolean): Long {
        val state = currentState
        if (state != 0 && state != 6 && state != 7) {
            if (state == 4) pause()
            releasePlayer()
            setPlayerState(7)
            resumeOnPrepare = false
            if (resetUi) {
                setViewVisible(thumbnailView, true)
                setViewVisible(progressView, false)
                setViewVisible(exoPlayerView, false)
            }
        }
        return savedPlaybackPosition
    }

    /**
     * The first source ever set is remembered as the main one. The start position is clamped into
     * the source's range: with start 5 000 and end 60 000, a request of 0 becomes 5 000 and a
     * request of 90 000 becomes 60 000. An end that is unset or 0 or less imposes no upper limit.
     */
    fun setVideoSource(source: VideoSource, thumbnailUri: Uri?, autoPlay: Boolean, startPositionInMillis: Long) {
        if (mainVideoSource == null) mainVideoSource = source
        this.source = source
        this.thumbnailUri = thumbnailUri
        savedPlaybackPosition = Math.max(startPositionInMillis, source.start)
        val end = source.end
        savedPlaybackPosition = if (end != C.TIME_UNSET && end > 0L) Math.min(savedPlaybackPosition, end) else savedPlaybackPosition
        if (thumbnailUri != null) {
            thumbnailView?.let { ImageLoader.loadImage(thumbnailUri.toString(), it, true, true) }
        }
        if (autoPlay) {
            play()
        } else {
            setViewVisible(thumbnailView, true)
            setViewVisible(progressView, false)
            setViewVisible(exoPlayerView, false)
        }
    }

    /**
     * Applies the stored speed with normal pitch; setSpeed and preparePlayer both go through here.
     */
    protected fun setPlayerParameters(player: ExoPlayer?) {
        val params = PlaybackParameters(speed, 1.0f)
        player?.setPlaybackParameters(params)
    }

    /**
     * Must run once the player knows its duration. The total runs from source.start to the source
     * end, capped at the player duration: start 10 000, end 70 000 and duration 120 000 give 60
     * 000. An end of 1 or less, which includes C.TIME_UNSET, gives the full duration.
     */
    private fun setupSeekBar() {
        // Fill in the source duration for chapters and clear the chapter markers
        if (videoChapter != null) {
            if (source != null && source!!.duration == C.TIME_UNSET) {
                source?.duration = getDuration()
            }
            nVPSeekBar?.clearChapterMarkers()
        }
        nVPSeekBar?.setCustomProgressBar(true)

        val endValue = if (source!!.end != C.TIME_UNSET) source!!.end else getDuration()
        val adjustedEnd = Math.min(endValue, getDuration())
        val totalDuration = if (source!!.end > 1L) adjustedEnd - source!!.start else getDuration()
        nVPSeekBar?.setTotalDuration(totalDuration.toInt())
        nVPSeekBar?.setTimeBarChangeListener(this)
    }

    /**
     * Performs the same calculation as setupSeekBar but falls back to the player duration when
     * there is no source; setPlayerState uses it on pause.
     */
    private fun seekBarTotalDuration(): Long {
        val src = source ?: return getDuration()
        val endValue = if (src.end != C.TIME_UNSET) src.end else getDuration()
        val adjustedEnd = Math.min(endValue, getDuration())
        return if (src.end > 1L) adjustedEnd - src.start else getDuration()
    }

    /**
     * Creates the focus listener once and then reuses it, so abandonAudioFocus passes the same
     * listener that requestAudioFocus registered.
     */
    private fun getAudioFocusManager(): AudioFocusListener {
        if (audioFocusManager == null) audioFocusManager = AudioFocusListener(this)
        return audioFocusManager!!
    }

    override fun onScrubMove(timeBar: TimeBar?, position: Long) { scrubbing = true }

    override fun onScrubStart(timeBar: TimeBar?, position: Long, duration: Long) {}

    /**
     * The duration row is restored only in portrait orientation when the thumbnail holder is in
     * use.
     */
    override fun onScrubEnd(position: Long, duration: Long) {
        if (useThumbnailHolder) {
            thumbnailHolder?.visibility = View.GONE
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                durationLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each scrub step shows the controller for three seconds, turns the scrubber off and brings
     * back a player view hidden by a concept check.
     */
    override fun onScrubProgress(position: Long, duration: Long) {
        showControllerBriefly()
        nVPSeekBar?.setScrubber(false)
        showPlayerIfPending()
    }

    override fun onScrubStop(timeBar: TimeBar?, position: Long, canceled: Boolean) {
        scrubbing = false
        if (useThumbnailHolder) thumbnailHolder?.visibility = View.GONE
    }

    open fun setVideoStat(videoStat: VideoStat?) { this.videoStat = videoStat }

    fun setVideoStatListener(videoStatListener: VideoStatListener?) { this.videoStatListener = videoStatListener }

    fun setVideoChaptering(videoChapter: VideoChapter?) { this.videoChapter = videoChapter }

    fun setCallback(callback: PlayerControls) {
        if (callback != playbackCallback) { playbackCallback = callback }
    }
    /**
     * The controller is toggled only when the flag actually changes.
     */
    fun setEnableMediaControls(enable: Boolean) {
        if (enableMediaControls != enable) { enableMediaControls = enable
            exoPlayerView?.useController = enable
        }
    }

    /**
     * Both touch listeners pass events to the caller's listener first and then return true,
     * consuming every event. On the overlay, each ACTION_UP toggles the controller. On the
     * thumbnail, a GestureDetector turns a confirmed single tap into a thumbnail click, which
     * starts a replay. Calling this again replaces both listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setTouchListener(touchListener: View.OnTouchListener?) {
        this.touchListener = touchListener
        exoPlayerView?.overlayFrameLayout?.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                this@EmbeddedPipVideoView.touchListener?.onTouch(v, event)

                if (event.action == MotionEvent.ACTION_UP) {
                    if (exoPlayerView?.isControllerVisible == true)
                        exoPlayerView?.hideController()
                    else exoPlayerView?.showController()
                }
                return true
            }
        })
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                thumbnailView?.performClick()

                return super.onSingleTapConfirmed(e)
            }
        })
        thumbnailView?.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                this@EmbeddedPipVideoView.touchListener?.onTouch(v, event)
                gestureDetector.onTouchEvent(event)

                return true
            }
        })
    }

    /**
     * Runs on root's message queue. It refreshes the seek bar and labels relative to source.start,
     * performs an armed answer jump, pauses at concept checks and triggers completion, and it
     * reschedules itself only while the state is 4. Every early return skips the rescheduling.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            player?.let {
                val position = it.currentPosition
                val duration = it.duration

                if (duration != C.TIME_UNSET) {
                    val start = source!!.start
                    val end = if (source?.end != C.TIME_UNSET) source!!.end else duration
                    val adjustedEnd = Math.min(end, duration)

                    // Update seekbar and labels
                    nVPSeekBar?.updatePosition(position - start)
                    nVPSeekBar?.setScrubber(false)

                    // Handle hotspot jump-time
                    if (answerEndTime > 0L && position > answerEndTime && jumpTime > 0L && jumpTime < duration) {
                        player?.seekTo(jumpTime)
                        answerEndTime = 0L
                        jumpTime = 0L
                        return
                    }

                    // Detect and handle concept check
                    val check = findConceptCheck(position)
                    conceptCheck = check
                    // On first detection, the check's end time is stored for applyPendingSeek,
                    // playback seeks back to the check's start, and unlabelled checks show their
                    // hotspot pins. Later runs inside the same check only pause.
                    if (check != null) {
                        pause()
                        if (!conceptCheckPending) {
                            conceptCheck?.let { current ->
                                pendingSeekPosition = MediaHelper.parseTimeToMillis(current.endTime)
                                val starts = MediaHelper.parseTimeToMillis(current.startTime)
                                if (starts > 0) seekTo(starts)
                                if (conceptCheck?.label == null) {
                                    setViewVisible(videoHotspotView, true)
                                    showHotspotDelayed()
                                    nVPSeekBar?.setScrubber(true)
                                }
                            }
                        }
                        root?.removeCallbacks(this)
                        conceptCheckPending = true
                        updateProgressIfEnded()
                        updatePositionViews(position, start, adjustedEnd, duration)
                        return
                    }

                    // Update TextViews
                    updatePositionViews(position, start, adjustedEnd, duration)

                    // Completion check
                    if (position > Math.min(duration, adjustedEnd)) {
                        onComplete()
                        return
                    }
                }

                // Schedule the next update so it lines up with the next whole second of playback
                var delay = 1000L
                val isAnim = it.playWhenReady && it.playbackState == Player.STATE_READY
                if (isAnim) {
                    val playbackSpeed = it.playbackParameters.speed
                    if (playbackSpeed > 0.1f) {
                        if (playbackSpeed <= 5f) {
                            // Aligns updates to whole seconds of content. At speed 1 the step is
                            // 1000, so an offset of 12 300 waits 700 ms, and an offset of 12 850
                            // gives 150, which is under 200, so the wait becomes 1150. At speed
                            // 0.5 the step is 500 and the wait is doubled. At speed 2 the step is
                            // 1000 and the wait is halved. Above 5x it polls every 200 ms, and at
                            // 0.1x or below it polls every second.
                            val stepMs = (1000 / Math.max(1, Math.round(1 / playbackSpeed))).toLong()
                            var wait = stepMs - (position - source!!.start) % stepMs
                            if (wait < stepMs / 5) wait += stepMs
                            delay = if (playbackSpeed == 1f) wait else (wait / playbackSpeed).toLong()
                        } else {
                            delay = 200L
                        }
                    }
                }
                if (currentState == 4) {
                    root?.postDelayed(this, delay)
                }
            }
        }
    }

    // Find active concept check at position
    private fun findConceptCheck(position: Long): ConceptCheck? {
        val chapter = videoChapter ?: return null
        val nav = chapter.navigation ?: return null
        val questions = nav.conceptChecks ?: return null
        if (questions.isEmpty()) return null
        val groupKey = selectedGroup != 0
        val list = questions[groupKey]
        if (list.isNullOrEmpty()) return null

        var index = 1
        for (chk in list) {
            if (chk.startTime != null && chk.endTime != null) {
                val s = MediaHelper.parseTimeToMillis(chk.startTime)
                val e = MediaHelper.parseTimeToMillis(chk.endTime)
                if (position in s..e) {
                    if (chk.label != null) chk.question = "Question $index"
                    return chk
                }
            }
            index++
        }
        return null
    }

    // Update TextViews with formatted times
    private fun updatePositionViews(position: Long, start: Long, end: Long, duration: Long) {
        positionTextView?.text = MediaHelper.formatDuration(context, position - start, durationText)
        positionTextView?.contentDescription = resources.getString(R.string.video_accessibility_current_duration) +
                MediaHelper.formatDuration(context, position - start, durationText)
        durationTextView?.text = MediaHelper.formatDuration(context, end - start, durationText)
        durationTextView?.contentDescription = resources.getString(R.string.video_accessibility_total_duration) +
                MediaHelper.formatDuration(context, end - start, durationText)
        positionLandscapeTextView?.text = MediaHelper.formatDuration(context, position - start, durationText)
        positionLandscapeTextView?.contentDescription = resources.getString(R.string.video_accessibility_current_duration) +
                MediaHelper.formatDuration(context, position - start, durationText)
        durationLandscapeTextView?.text = MediaHelper.formatDuration(context, end - start, durationText)
        durationLandscapeTextView?.contentDescription = resources.getString(R.string.video_accessibility_total_duration) +
                MediaHelper.formatDuration(context, end - start, durationText)
    }

    // Apply any pending seek set by concept check
    private fun applyPendingSeek() {
        // The 1 ms offset places playback just outside the check's inclusive range.
        if (pendingSeekPosition != -1L && !playbackActive) {
            conceptCheckPending = false
            player?.seekTo(pendingSeekPosition + 1)
            pendingSeekPosition = -1
        }
    }

    // Show the player view again if a concept check was pending
    private fun showPlayerIfPending() {
        if (conceptCheckPending) {
            setViewVisible(exoPlayerView, true)
            conceptCheckPending = false
        }
    }

    // Show the controller for three seconds
    private fun showControllerBriefly() {
        exoPlayerView?.setControllerShowTimeoutMs(3_000)
        exoPlayerView?.showController()
    }

    /**
     * Only a ProgressBar is styled: a white tint, a translucent background and a 70 dp square with
     * 4 dp padding. At a density of 2.0 that is 140 px with 8 px padding.
     */
    private fun styleProgressView() {
        val context = context
        if (progressView is ProgressBar) {
            (progressView as ProgressBar).indeterminateTintMode = PorterDuff.Mode.SRC_IN
            (progressView as ProgressBar).indeterminateTintList =
                ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.aquila_white))

            progressView?.background = ContextCompat.getDrawable(getContext(), R.drawable.nvp_progress_dark_background_translucent)

            // scale define on progressView
            progressView?.layoutParams?.height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                70f,
                context.resources.displayMetrics).toInt()
            progressView?.layoutParams?.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                70f,
                context.resources.displayMetrics).toInt()
            // padding define between progressBar image and progressBar background
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                context.resources.displayMetrics).toInt()
            progressView?.setPadding(padding, padding, padding, padding)
        }
    }

    open fun getPlaylistPosition(): Int { return 0 }

    open fun getSpeed(): Float { return speed }

    /**
     * A new speed is applied at once if there is a player, otherwise on the next preparePlayer.
     */
    open fun setSpeed(speed: Float) {
        if (speed != getSpeed()) {
            this.speed = speed
            player?.let { setPlayerParameters(it) }
        }
    }

    fun setIsLaunchFullscreen(launchFromFullscreen: Boolean){ this.launchFromFullscreen = launchFromFullscreen }

    fun setIsVideoComplete(isCompleted: Boolean){ this.videoComplete = isCompleted }

    /**
     * A null source or title shows an empty title.
     */
    fun setMainVideoSource(videoSource: VideoSource?) {
        this.mainVideoSource = videoSource
        videoTitleTextView?.let { view ->
            val title = videoSource?.title?.text ?: ""
            view.text = ParseUtil.htmlTitleToSpanned(title)
        }
    }

    // reporting to analytics
    private fun reportStat() {
        // The current state is copied into the stat before it is handed to the listener.
        videoStat?.videoPlayerState = getPlayerState()
        videoStatListener?.setVideoStat2(videoStat)
    }

    private fun abandonAudioFocus(audioFocusManger: AudioFocusListener?) {
        if (audioFocusManger == null) return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.abandonAudioFocus(audioFocusManger)
    }

    /**
     * Close, minimize and detach can all call this. A second unregister throws, which is caught
     * and logged, and the field is nulled so the next call skips the attempt.
     */
    private fun unregisterPipReceiver() {
        if (pipReceiver != null) {
            try {
                context.unregisterReceiver(pipReceiver)
            } catch (e: Exception) { Logger.debug(logTag, "Already unregister") }
        }
        pipReceiver = null
    }

    /**
     * The click action takes the minimize path and the replay action takes the thumbnail path; the
     * deleted action is registered but is not handled here.
     */
    override fun onNotificationAction(context: Context?, intent: Intent?) {
        when(intent?.action){
            "ACTION_NOTIFY_CLICK" -> {
                minimizeButton?.performClick()
            }
            "ACTION_ON_REPLAY" -> {
                thumbnailView?.performClick()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        nVPSeekBar?.setCustomProgressBar(true)
        if (skipBackground) return
        // Without a visible transcript or a pending concept check, the root gets 16 dp corners and
        // the player 2 dp corners; otherwise only the player gets the 16 dp shape.
        if ((videoStat == null || !videoStat!!.isTranscriptVisible) && !conceptCheckPending) {
            root?.background = ContextCompat.getDrawable(context, R.drawable.nvp_layout_rounded_corners_16dp)
            exoPlayerView?.background = ContextCompat.getDrawable(context, R.drawable.nvp_layout_rounded_corners_2dp)
        } else exoPlayerView?.background = ContextCompat.getDrawable(context, R.drawable.nvp_layout_rounded_corners_16dp)
    }

    /**
     * Undoes init and playback setup: the receiver, the channel observer and the active-view
     * registration are removed, the player reference is dropped and detached from the view, and
     * polling stops before the superclass runs.
     */
    override fun onDetachedFromWindow() {
        unregisterPipReceiver()
        PipStringChannel.stopObserving()
        ActiveViewHolder.clearPipView()
        releasePlayer()
        exoPlayerView?.setPlayer(null)
        root?.removeCallbacks(progressRunnable)
        executor?.shutdown()
        super.onDetachedFromWindow()
    }

    /**
     * The centre, space and enter keys are forwarded as play clicks and consumed even when no
     * callback is set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                playbackCallback?.onPlayClicked()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /** The question itself was tapped: the video and its pins give way to it. */
    override fun onQuestionClick() {
        setViewVisible(exoPlayerView, false)
        setViewVisible(videoHotspotView, false)
    }

    /**
     * A valid answer index seeks to that answer's start and arms answerEndTime and jumpTime, which
     * progressRunnable uses to jump ahead after the answer. An invalid index skips this. Either
     * way, the pins are cleared, polling restarts, play() is called and the concept-check state is
     * cleared.
     */
    override fun onPinClick(index: Int) {
        val check = conceptCheck
        if (check != null && check.answers != null) {
            val answers = check.answers
            if (answers != null && index < answers.size) {
                val answerStart = MediaHelper.parseTimeToMillis(answers[index].startTime!!)
                answerEndTime = MediaHelper.parseTimeToMillis(answers[index].endTime!!)
                jumpTime = MediaHelper.parseTimeToMillis(check.jumpTime)
                seekTo(answerStart)
                player?.setPlayWhenReady(true)
                nVPSeekBar?.setScrubber(false)
            }
        }
        setViewVisible(videoHotspotView, false)
        videoHotspotView?.clearPins()
        root?.post(progressRunnable)
        play()
        conceptCheckPending = false
        pendingSeekPosition = -1
    }

    /**
     * Without a player, this returns the stored position, which may be C.TIME_UNSET.
     */
    open fun getCurrentPosition(): Long { return player?.currentPosition ?: savedPlaybackPosition }

    /**
     * Returns 0 without a player; with one, it can be C.TIME_UNSET until the duration is known.
     */
    open fun getDuration(): Long { return player?.duration ?: 0L }

    override fun getPlayerState(): Int { return currentState }

    /**
     * The callback is notified only on an actual change, but the screen and button updates run on
     * every call. The screen stays on in states 1 and 4 and is released in 5, 6 and 7. Buttons go
     * transparent while buffering but remain clickable. On pause, an already set-up seek bar gets
     * a fresh total and position.
     */
    override fun setPlayerState(state: Int) {
        if (state != currentState) {
            currentState = state
            playbackCallback?.onStateChanged(state)
        }
        if (state == 1 || state == 4) {
            keepScreenOn = true
        } else if (keepScreenOn && (state == 5 || state == 6 || state == 7)) { keepScreenOn = false }

        if (state == 3){
            playButton?.alpha=0f
            pauseButton?.alpha=0f
        }
        else if (state == 4 || state == 5){
            playButton?.alpha=1f
            pauseButton?.alpha=1f
        }

        if (state == 4) {
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (am.isTouchExplorationEnabled) showControllerBriefly()
        } else if (state == 5) {
            showControllerBriefly()
            if (!seekBarSetupPending) {
                nVPSeekBar?.setTotalDuration(seekBarTotalDuration().toInt())
                nVPSeekBar?.updatePosition(getCurrentPosition() - (source?.start ?: 0L))
            }
            updateProgressIfEnded()
        }
    }

    /**
     * Acts only on an ENDED player, using the same end calculation as progressRunnable. With end
     * 60 000 and an ended position of 120 000 it calls onComplete. With no end set, the position
     * equals the duration, which is not greater, so onComplete is not called from here.
     */
    private fun updateProgressIfEnded() {
            if (player != null && player!!.playbackState == Player.STATE_ENDED ) {
                val position = player!!.currentPosition
                val duration = player!!.duration
                if (duration != C.TIME_UNSET && source != null) {
                    val start = source!!.start
                    val chapterEnd =
                        if (source!!.end != C.TIME_UNSET) source!!.end
                        else duration
                    val end = Math.min(chapterEnd, duration)
                    updatePositionViews(position, start, end, duration)
                    if (seekBarSetupPending) setupSeekBar()
                    if (position > Math.min(duration, end)) onComplete()
                }
            }
        }
}
