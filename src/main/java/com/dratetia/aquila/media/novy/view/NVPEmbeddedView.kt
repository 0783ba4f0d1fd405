/*
 * Embeds a player for one VideoData item and its VideoStat, passes player events on to host
 * listeners, and hands playback off to a floating picture-in-picture window or a media
 * notification. Callers construct it with the data, supply the stat through setVideoStats, then
 * call initialize, which measures the screen, sets the cookie policy and runs preparePlayer to
 * install an event adapter and load the source. The stat is shared state. The PiP window sends
 * string commands and replacement stats through PipObjectChannel, and notificationObserver applies
 * them. wasInPipMode and wasInPipMode2 record how PiP was left and whether the user moved to
 * another page. Host pause and resume start and stop the notification service, and taps on that
 * notification come back through onNotificationAction.
 */
package com.dratetia.aquila.media.novy.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import app.content.ActionType
import app.log.Logger
import app.log.MediaHelper
import app.notification2.NotificationActionListener
import app.notification2.NotificationActionReceiver
import app.player.ExoPlayerManager
import app.player.listeners.VideoStatListener
import app.ui.pip.ActiveViewHolder
import app.video.ui.EndedListener
import app.video.ui.PlayerHost
import com.google.android.exoplayer2.C
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.notification.NVPNotificationService
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.novy.pip.PipObjectChannel
import com.dratetia.aquila.media.novy.pip.PipStringChannel
import com.dratetia.aquila.media.video.VideoData
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.media.video.widget.VideoPlayerListenerAdapter
import player2.PlayerDimens
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import kotlin.math.sqrt

class NVPEmbeddedView : VideoPlayerView3, NotificationActionListener {
    /**
     * Set true on PAGE_CHANGE and false on PIP_VIDEO_ON_SAME_PAGE, or on PIP_SERVICE_DESTROYED
     * when wasInPipMode is false. While true, a PIP_CLOSE message does not call onPipClose.
     */
    private var wasInPipMode2 = false
    lateinit var videoData: VideoData
    protected var selectedAudioDescriptionPosition = 0
    protected var selectedAudioTranscriptPosition = 0
    protected var callback: PlayerHost? = null
    protected var onCompletionListener: EndedListener? = null
    /**
     * Physical screen diagonal in inches, computed in initialize from display pixels and dpi. It
     * decides the tablet layout.
     */
    private var screenDiagonal = 0.0
    protected var mPlayerTouchListener: PlayerTouchListener? = null
    protected var pCallback: PipCallback? = null
    private var transcriptListener: TranscriptListener? = null
    private var extConceptCheckListener: ExtConceptCheckVisibilityListener? = null
    private var playerStateListener: PlayerStateChangeListener? = null
    var adapterPos: String? = null
    private var fullScreenListener: FullScreenListener? = null

    /**
     * Delegates to the attribute constructor with no attributes, so the styled dimensions first
     * resolve to 0 and 0. They are then replaced by the given nvpDimen, and the PiP flag is taken
     * from the data.
     */
    constructor(
        context: Context,
        videoData: VideoData,
        nvpDimen: PlayerDimens,
    ) : this(context) {
        this.videoData = videoData
        nvpDimen.let { setNvpDimen(nvpDimen) }
        videoData.enablePipVideo.let { setPipEnableInApp(videoData.enablePipVideo) }
    }

    /**
     * Read when the PiP service is destroyed, so that a notification is not started while the
     * device is locked.
     */
    val keyguardManager: KeyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /**
     * Secondary constructor bodies run after every property initializer, so notificationReceiver
     * and notificationObserver already exist here. Height and corner radius are read as pixel
     * dimensions and truncated to Int. The recycle in finally returns the TypedArray even if
     * setNvpDimen throws. Registering this view as the receiver's listener routes notification
     * taps to onNotificationAction.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.NVPEmbeddedView, 0, 0)
        try {
            setNvpDimen(PlayerDimens(
                typedArray.getDimension(R.styleable.NVPEmbeddedView_nvpPlayerHeight, 0f).toInt(),
                typedArray.getDimension(R.styleable.NVPEmbeddedView_nvpCornerRadius, 0f).toInt()
            ))
        } finally {
            typedArray.recycle()
        }
        notificationReceiver.setListener(this)
    }

    /**
     * Assumes the view's context is an Activity. A non-null context of any other type makes this
     * cast throw.
     */
    private val activity: Activity?
        get() = context as Activity?

    private fun startPipWindow(onButtonTap: Boolean) {
        if (videoStat?.isPipModeEnabled != false) {
            return
        }
        NVPPIPWindowService.setRunning(true)
        if (onButtonTap) {
            NVPPIPWindowService.setStoppingPip(false)
        }
        updateVideoStat()
        PipObjectChannel.observe(notificationObserver)
        val videoStat = videoStat
        if (videoStat != null) {
            setPipModeEnabled(true)
            this.videoStat?.let {
                it.isPipModeEnabled
                onPipModeChanged(true)
            }
            pCallback?.onPipStarted(videoData, videoStat, getCurrentPosition())
            disableControllerTimeout()
            updateThumbnailBackground()
        }
    }

    /**
     * Notifications are always stopped first, so the notification and the floating window do not
     * run together. Without overlay permission the window is not started, and the call ends with
     * only the notification stopped.
     */
    private fun enterPipMode(onButtonTap: Boolean) {
        stopPipNotifications()
        if (Settings.canDrawOverlays(context))
            startPipWindow(onButtonTap)
    }

    /**
     * Requires a non-null chapter. It returns an empty map when the chapter has no navigation or
     * concept checks. Every key is kept, even when its filtered list ends up empty. Example with a
     * clip of 10000 to 60000 ms: a check at 12000 to 20000 with an answer timed 50000 to 70000 is
     * dropped, because the answer ends after the clip.
     */
    private fun filterConceptChecks(videoChapter: VideoChapter?, clipStartTime: Long, clipEndTime: Long): Map<Boolean, List<ConceptCheck>> {
        val conceptChecksMap = HashMap<Boolean, List<ConceptCheck>>()
        val conceptChecks = videoChapter!!.navigation?.conceptChecks ?: return conceptChecksMap

        conceptChecks.keys.forEach { key ->
            val filteredConceptChecks = ArrayList<ConceptCheck>()
            conceptChecks[key]!!.forEach { conceptCheck ->
                // A check is kept when it lies inside the clip and none of its timed answers lies outside it
                val isInRange = isWithinClip(conceptCheck.startTime, conceptCheck.endTime, clipStartTime, clipEndTime) &&
                    (conceptCheck.answers?.all { answer ->
                        answer == null || answer.startTime == null || answer.endTime == null ||
                            isWithinClip(answer.startTime, answer.endTime, clipStartTime, clipEndTime)
                    } ?: true)
                if (isInRange) {
                    filteredConceptChecks.add(conceptCheck)
                }
            }
            conceptChecksMap[key] = filteredConceptChecks
        }
        return conceptChecksMap
    }

    /**
     * Both bounds are inclusive, and the times are compared after MediaHelper parses them to
     * milliseconds. A check from 10000 to 60000 fits a clip from 10000 to 60000 exactly.
     */
    private fun isWithinClip(startTime: String?, endTime: String?, clipStartTime: Long, clipEndTime: Long): Boolean {
        val startTimeMillis = MediaHelper.parseTimeToMillis(startTime)
        val endTimeMillis = MediaHelper.parseTimeToMillis(endTime)
        return startTimeMillis >= clipStartTime && endTimeMillis <= clipEndTime
    }

    private fun notifyExtConceptVisibility(isVisible: Boolean) {
        if (extConceptCheckListener != null) {
            extConceptCheckListener?.setVisible(isVisible)
        }
    }

    private fun notifyTranscriptVisibility(showTranscript: Boolean) {
        if (transcriptListener != null) transcriptListener!!.setTranscriptVisible(showTranscript)
    }

    private fun isPlaying(): Boolean {
        val state = playerState
        // Every state other than 0, 5, 6 and 7 counts as playing, including states not handled
        // elsewhere.
        return state != 0 && state != 5 && state != 6 && state != 7
    }

    private fun canUsePip(): Boolean {
        return true
    }

    private val notificationReceiver = NotificationActionReceiver()

    fun setExtConceptCheckVisibilityListener(listener: ExtConceptCheckVisibilityListener?) {
        extConceptCheckListener = listener;

    }

    /**
     * preparePlayer later overwrites this field with the activity cast to FullScreenListener,
     * which is null when the activity does not implement it. A listener set here therefore lasts
     * only until preparePlayer runs.
     */
    fun setFullScreenListener(fullScreenListener: FullScreenListener?) {
        this.fullScreenListener = fullScreenListener
    }

    fun setPlayerStateChangeCallback(playerStateChangeCallback: PlayerStateChangeListener?) {
        playerStateListener = playerStateChangeCallback
    }

    fun setPlayerTouchListener(playerTouchListener: PlayerTouchListener?) {
        mPlayerTouchListener = playerTouchListener
    }

    fun setPipCallback(pipCallback: PipCallback?) {
        pCallback = pipCallback
    }

    /**
     * setVisible receives the controller-visible flag from the adapter's setLooping, and
     * setExtConceptQuestion receives the player's concept-check answer as it is.
     */
    interface ExtConceptCheckVisibilityListener {
        fun setVisible(isVisible: Boolean)
        fun setExtConceptQuestion(answer: ConceptCheck)
    }


    /**
     * onStateChanged gets each raw state before this view does any caption, audio or control
     * handling. onError gets each playback error before the controls are shown.
     */
    interface PlayerStateChangeListener {
        fun onStateChanged(state: Int)
        fun onError(e: Throwable)
    }

    // transcript
    fun setTranscriptVisibilityListener(listener: TranscriptListener?) {
        transcriptListener = listener
    }

    /**
     * highlightTranscript is fed from the adapter's setPlaybackState and seekTranscript from
     * setPosition. onTranscriptReset follows a transcript load. updateTranscriptStat follows
     * searches and stats from the PiP window, and setTranscriptVisible follows the adapter's
     * setPlaying and incoming stats.
     */
    interface TranscriptListener {
        fun highlightTranscript(position: Int)
        fun seekTranscript(position: Long)
        fun onTranscriptReset()
        fun updateTranscriptStat(stat: VideoStat)
        fun setTranscriptVisible(isVisible: Boolean)
    }

    /**
     * Re-subscribes to PiP messages only when the data is set, PiP is enabled for it, and its stat
     * id matches the tag of the shared ExoPlayerManager. This means only the view whose video the
     * shared player holds receives window commands after reattaching.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ActiveViewHolder.setEmbeddedView(this)
        if (this::videoData.isInitialized.not())
            return
        if (videoData.enablePipVideo.not())
            return
        val stat = videoStat
        if (stat != null && stat.id?.equals(ExoPlayerManager.getTag()) == true)
            PipObjectChannel.observe(notificationObserver)
    }

    /**
     * While the player is playing and the view is not in PiP, not tracking a touch, not back from
     * PiP and the player is ready, detaching stops notifications and reports onPipStopped with the
     * current position. The not-ready check uses a plain return, which leaves the whole method
     * because let is inline, so currentState is not set to 7 in that case. The other checks use
     * return@let and fall through to it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ActiveViewHolder.clearEmbeddedView(this)
        player.let {
            if (it?.isPlaying == true) {
                val stat = videoStat ?: return@let
                if (stat.isPipModeEnabled) return@let
                if (this.isTrackingTouch()) return@let
                if (wasInPipMode) return@let
                if (!isPlayerReady())
                    return
                stopPipNotifications()
                videoStat?.let {
                    pCallback?.onPipStopped(videoData, it, getCurrentPosition())
                    disableControllerTimeout()
                    updateThumbnailBackground()
                }
                Logger.error(TAG, "onDetachedFromWindow: called")
            }
        }
        currentState = 7
    }

    /**
     * Each message is either a command string or a Pair tagged PIP_VIDEO_STAT. PIP_CLOSE is tested
     * on its own before the else-if chain, so it runs its block and then matches none of the later
     * branches.
     */
    private val notificationObserver = object : Observer<Any?> {
        override fun onChanged(message: Any?) {
            message ?: return
            Logger.error(TAG, "notificationObserver: $message $this")
            // A close from the window reports onPipClose unless the user has navigated away from
            // the page.
            if (message == "PIP_CLOSE") {
                onPipModeChanged(false)
                wasInPipMode = true
                if(!wasInPipMode2) {
                    pCallback?.onPipClose(videoData.viewHolderPosition)
                }
            }
            if (message == "PIP_RESET") {
                stopPipNotifications()
                onPipModeChanged(false)
                wasInPipMode = true
                pCallback?.onPipReset((videoData.viewHolderPosition))
            } else if (message == "PIP_TO_EMBED") {
                stopPipNotifications()
                onPipModeChanged(false)
                wasInPipMode = true
                NVPPIPWindowService.setRunning(false)
                pCallback?.onPipClose(videoData.viewHolderPosition)
            } else if (message is Pair<*, *> && message.first == "PIP_VIDEO_STAT") {
                val stat = message.second as? VideoStat
                if (stat != null) {
                    if (videoStat?.id != stat.id) {
                        stat.isTranscriptVisible = false
                        stat.searchText = ""
                        stat.highlightedCount = 0
                    }
                    videoStat = stat
                    updateVideoStat()
                    transcriptListener?.updateTranscriptStat(stat)
                    transcriptListener?.setTranscriptVisible(stat.isTranscriptVisible)
                }
            } else if (message == "PIP_SERVICE_DESTROYED") {
                if (wasInPipMode.not())
                    wasInPipMode2 = false
                if (!keyguardManager.isDeviceLocked &&
                    NVPNotificationService.isNotificationAllowed() &&
                    !NVPPIPWindowService.isEmbedRequested() &&
                    (ExoPlayerManager.isPlaying() == false)
                )
                    requestNotifications()
            } else if (message == "PAGE_CHANGE") {                 //User navigate from this page
                wasInPipMode2 = true
                setVideoOnCurrentPage(false)
                if (videoStat?.isPipModeEnabled == false && ExoPlayerManager.isPlaying() == true) {
                    enterPipMode(false)
                }
            } else if (message == "PIP_VIDEO_ON_SAME_PAGE") {           //User navigate from current page When its video in visible area of recycler view item
                setVideoOnCurrentPage(true)
                wasInPipMode2 = false
                PipStringChannel.postMessage("PIP_TO_EMBED")
            } else if (message == "SERVICE_START") {
                if (isTrackingTouch())
                    return
                if (player?.isPlaying == true) {
                    enterPipMode(false)
                }
            } else if (message == "PIP_SERVICE_START") {
                stopPipNotifications()
                onPipModeChanged(true)
            } else if (message == "PIP_REPLAY") {
                videoStat?.autoReplay = true
                setPipModeEnabled(true)
                videoStat?.isPipModeEnabled = true
                pCallback?.onPipReset(videoData.viewHolderPosition)
                isCompleted = false;
                showController(true);
                disableControllerTimeout()
            }

        }
    }

    val TAG = "NVPEmbeddedView"

    /**
     * Does nothing if the service is already active. On Android 13 and later it also does nothing
     * without POST_NOTIFICATIONS. The receiver listens for the delete and click actions and
     * accepts broadcasts only from senders holding the package's own receive-notification
     * permission. With no stat, the receiver is registered but no service start intent is created.
     */
    private fun requestNotifications() {
        if (NVPNotificationService.isServiceActive())
            return
        val context: Context = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }
        notificationReceiver.setListener(this)
        val intentFilter = IntentFilter("ACTION_NOTIFY_DELETED")
        intentFilter.addAction("ACTION_NOTIFY_CLICK")
        ContextCompat.registerReceiver(getContext(), notificationReceiver, intentFilter, context.packageName + ".PERMISSION_RECEIVE_NOTIFICATION", null, ContextCompat.RECEIVER_EXPORTED)
        videoStat?.let {
            NVPNotificationService.createStartIntent(context, videoData, it)
        }
    }

    /**
     * Sets the host's play state and the controller together. The options menu is refreshed only
     * when requested and the context is an Activity.
     */
    private fun updateControls(playing: Boolean, invalidateMenu: Boolean) {
        callback?.setPlaying(playing)
        showController(playing);
        val activity = activity
        if (activity != null && invalidateMenu) {
            activity.invalidateOptionsMenu()
        }
    }

    /**
     * When the host pauses, playback moves to a notification, unless an embed return is pending or
     * the PiP window service is already running.
     */
    override fun onHostPause() {
        super.onHostPause()
        if (NVPNotificationService.isNotificationAllowed()
                && !NVPPIPWindowService.isEmbedRequested()
                && !NVPPIPWindowService.isServiceRunning(context)) {
            requestNotifications()
        }
    }

    override fun onHostResume() {
        super.onHostResume()
        stopPipNotifications()
    }


    /**
     * Requires a non-null stat. The PiP intent may be null when no touch listener is set. The
     * player activity opens only when the PiP window service is not running, and it uses the
     * context passed in with the broadcast.
     */
    override fun onNotificationAction(context: Context?, intent: Intent?) {
        val pipIntent = mPlayerTouchListener?.createPipIntent(
            videoData,
            videoStat!!,
            getCurrentPosition(),
        )
        if (!NVPPIPWindowService.isServiceRunning(this.context))
            NVPNotificationService.openPlayerActivity(context, false, pipIntent)

    }

    private val timestampKey: String = "timestamp"
    private val destinationTimestampKey: String = "destination timestamp"
    /**
     * PLAY and PAUSE store the position under "timestamp", and every other action stores it under
     * "destination timestamp", as a decimal string. For example, PAUSE at 12345 ms sends a bundle
     * with timestamp "12345".
     */
    private fun dispatchPlaybackEvent(state: ActionType, milliSeconds: Long) {
        val bundle: Bundle = Bundle()
        if (state == ActionType.PLAY || state == ActionType.PAUSE) {
            bundle.putString(timestampKey, milliSeconds.toString())
        } else {
            bundle.putString(destinationTimestampKey, milliSeconds.toString())
        }
        callback?.sendPlayerAction(state, bundle)
    }

    /**
     * Host callbacks are taken from the activity only when it implements each interface, and are
     * otherwise null. Without a source, the host only gets the unknown-playback error text and
     * nothing is loaded.
     */
    private fun preparePlayer() {
        val activity = activity

        if (activity != null) {
            callback = activity as? PlayerHost
            onCompletionListener = activity as? EndedListener
            fullScreenListener = activity as? FullScreenListener
        }

        if (videoData.source != null) {
            setCallback(object : VideoPlayerListenerAdapter() {

                // Stores the search text on the data first, so the host opens the video with the
                // current position, duration, chapter and that text.
                override fun onVideoEvent(videoStat: VideoStat?, searchText: String, mutableList: Int) {
                    if (callback != null) {
                        videoData.transcriptSearchText  = searchText
                        callback!!.openVideoAt(getCurrentPosition(), getDuration(), videoData.videoChapter, videoData.transcriptSearchText, mutableList, videoStat, videoData.source, false);
                    }
                }

                // On completion the host is told, the selected transcript position resets to 0,
                // and any notification is stopped.
                override fun onFinished() {
                    if (onCompletionListener != null) {
                        onCompletionListener!!.onEnded()
                    }
                    selectedAudioTranscriptPosition = 0
                    stopPipNotifications()
                }

                override fun onTouch(v: View, event: MotionEvent) {
                    if (mPlayerTouchListener != null)
                        mPlayerTouchListener!!.onPlayerTouch(v, event)
                }

                override fun attachView(v: View) {
                    if (mPlayerTouchListener != null)
                        mPlayerTouchListener!!.onPlayerClick(v)
                }

                // Applies the given orientation to the activity. Sensor landscape reports
                // onPlaybackStarted to the host, and any other value reports onPlayerDismissed.
                override fun setVolume(orientation: Int) {
                    val activity = if (context is Activity) context as Activity else null
                    activity?.requestedOrientation = orientation
                    if (callback != null) {
                        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) callback!!.onPlaybackStarted() else callback!!.onPlayerDismissed()
                    }
                }

                // The controls are hidden only when playing with the controller hidden. Playing
                // with the controller visible gives true, playing with it hidden gives false, and
                // paused gives true.
                override fun setControlsVisible(localIsControllerVisible: Boolean) {
                    if (!canUsePip())
                        return
                    val show = !(isPlaying() && !localIsControllerVisible)
                    updateControls(show, false)
                }

                // Requires a source. Notifications are stopped and the touch listener told before
                // the fullscreen listener gets the data, position, duration and stat.
                override fun updateVideoState(
                    fullscreen: Boolean,
                    stat: VideoStat?,
                    wasPlaying: Boolean?
                ) {
                    if (fullScreenListener != null) {
                        stopPipNotifications()
                        mPlayerTouchListener?.onPipClicked()
                        videoData.transcriptSearchText
                        fullScreenListener!!.openFullScreen(
                            videoData.source!!, videoData.thumbnailUrl, videoData.audioDescriptions, videoData.transcriptList, getCurrentPosition(), getDuration(),
                            videoData.videoChapter, fullscreen, videoData.transcriptSearchText, stat, wasPlaying, videoData.captionList
                        )
                    }
                }

                override fun setPlaybackState(state: Int) {
                    transcriptListener?.highlightTranscript(state)
                }

                override fun setPosition(position: Long) {
                    transcriptListener?.seekTranscript(position)
                }

                override fun onSeekForward(destinationTimestamp: Long) {
                    dispatchPlaybackEvent(ActionType.VIDEO_SCRUB_FORWARD, destinationTimestamp)
                }

                // The raw state is forwarded first. Caption options are refreshed when the caption
                // list is empty or does not hold exactly one more entry than the text tracks. With
                // 2 text tracks, a list of 3 is kept and a list of 2 is rebuilt. Audio options
                // must match the audio track count exactly. onVideoCued is sent for every state
                // and requires a source.
                @SuppressLint("SwitchIntDef")
                override fun onStateChanged(state: Int) {
                    if (playerStateListener != null) {
                        playerStateListener!!.onStateChanged(state)
                    }
                    if (!canUsePip()) return
                    val options = getOptionsForTrackType(C.TRACK_TYPE_TEXT)
                    val audioOptions = getOptionsForTrackType(C.TRACK_TYPE_AUDIO)
                    if (options != null) {
                        setCaptionButtonVisible(options.isNotEmpty())
                    }
                    if ((options == null || options.size + 1 != captionsOptionArrayList.size) || captionsOptionArrayList.isEmpty())
                        getCaptionsList()
                    if ((audioOptions == null || audioOptions.size != audioLanguageOptionArrayList.size) || audioLanguageOptionArrayList.isEmpty())
                        getAudioLanguageList()
                    setTranscriptVisible(videoData.transcriptList != null && videoData.transcriptList?.isNotEmpty() == true);
                    when (state) {
                        // State 4 hides the controls, sends PLAY with the current position, and
                        // posts ResumeAfterPlay for the next animation frame.
                        4 -> {
                            updateControls(false, true)
                            dispatchPlaybackEvent(ActionType.PLAY, getCurrentPosition())
                            ViewCompat.postOnAnimation(this@NVPEmbeddedView, ResumeAfterPlay(this@NVPEmbeddedView))
                        }

                        5 -> dispatchPlaybackEvent(ActionType.PAUSE, getCurrentPosition())

                        // State 7 stops an active notification service and shows the controls.
                        7 -> {
                            if (NVPNotificationService.isServiceActive()) {
                                stopPipNotifications()
                            }
                            updateControls(true, true)
                        }
                    }
                    if (callback != null) {
                        callback!!.onVideoCued(
                            videoData.source!!.id,
                            getCurrentPosition(),
                            getDuration()
                        )
                    }
                }

                override fun setLooping(localIsControllerVisible: Boolean) {
                    notifyExtConceptVisibility(localIsControllerVisible)
                }

                override fun setPlaying(playing: Boolean) {
                    notifyTranscriptVisibility(playing)
                }

                // Sends VIDEO_SCRUB_REWIND with the given value under the destination key.
                override fun setDuration(duration: Long) {
                    dispatchPlaybackEvent(ActionType.VIDEO_SCRUB_REWIND, duration)
                }

                // Enters PiP as a button tap, and only when PiP is enabled for this video.
                override fun onFullscreenToggle() {
                    if (!videoData.enablePipVideo)
                        return
                    enterPipMode(true)
                }

                override fun showControls() {
                    updateControls(true, true)
                }

                override fun setExtConceptQuestion(answer: ConceptCheck) {
                   extConceptCheckListener?.setExtConceptQuestion(answer)
                }

                override fun onError(e: Throwable) {
                    if (playerStateListener != null) {
                        playerStateListener!!.onError(e)
                    }
                    if (!canUsePip()) return
                    updateControls(true, true)
                }

                override fun onClosed() {
                    selectedAudioTranscriptPosition = 0
                }

                override fun onTranscriptLoaded() {
                    if (transcriptListener != null) {
                        transcriptListener?.onTranscriptReset()
                    }
                }
            })
            setResetTranscriptListener(object : OnSearchListener {

                // A new search resets the highlight count to 0 and pushes the updated stat to the
                // transcript listener.
                override fun onSearch(searchItem: String) {
                   videoData.transcriptSearchText = searchItem
                   videoStat?.searchText = searchItem
                   videoStat?.highlightedCount = 0
                   videoStat?.let { transcriptListener?.updateTranscriptStat(it) }
                }
            })

            // When the clip id matches a chapter clip, the source's start and end come from its in
            // and out times, sections are cleared, and concept checks are narrowed to the clip.
            // This changes the shared data in place. Start and end are set before the filter,
            // which reads them.
            videoData.videoClipId?.let { videoClipId ->
                videoData.videoChapter?.navigation?.clips?.find { it?.id == videoClipId }?.let { selectedClip ->
                    videoData.source!!.start = MediaHelper.parseTimeToMillis(selectedClip.inTime)
                    videoData.source!!.end = MediaHelper.parseTimeToMillis(selectedClip.outTime)
                    videoData.videoChapter?.navigation?.sections = null
                    videoData.source!!.duration = videoData.source!!.duration
                    videoData.videoChapter?.navigation?.conceptChecks =
                        filterConceptChecks(videoData.videoChapter, videoData.source!!.start, videoData.source!!.end)

                }
            }

            setVideoChaptering(videoData.videoChapter )
            setEnableCaptions(false)
            setPreviewThumbnail(videoData.showPreviewThumbnail)
            // Requires the stat to be set before initialize runs.
            isAutoReplay = videoStat!!.autoReplay
            setAudioDescriptionData(videoData.audioDescriptions)
            setTranscriptData(videoData.transcriptList)
            setCaptionData(videoData.captionList)
            this.setSelectedVideoQuality(videoStat?.selectedVideoQuality)

            // Check if there was audio description selected
            var audioDescriptionSelected = false
            // A non-zero audio description position means one was chosen. It is loaded through
            // selectAudioDescription at the source's seekTo, so loadSource is skipped.
            if ((videoStat?.selectedAudioDescription?.position ?: 0) != 0) {
                audioDescriptionSelected = true
                setMainVideoSource(videoData.source)
                videoStat!!.selectedAudioDescription?.let {  selectAudioDescription(it, videoData.source!!.seekTo, true) }
            }
            if (audioDescriptionSelected.not()) {
                // Auto-plays when the stat asks for it or the shared playback state is 2 or 3, and
                // a null state counts as 0. A null stat makes the non-null assertion throw.
                val autoPlay: Boolean = videoStat?.autoPlay!! || (ExoPlayerManager.getPlaybackState() ?: 0) in 2..3
                loadSource(videoData.source!!, MediaHelper.parseUri(videoData.thumbnailUrl), autoPlay, 0L)
            }
            callback?.sendPlayerAction(ActionType.VIDEO_OPEN, null)
            setContentDescription(videoData.source!!.title?.text.orEmpty())

            if (videoStat?.selectedPlaybackSpeed != null) {
                onSpeedSelected(videoStat!!.selectedPlaybackSpeed!!)
            }
            if (videoStat?.selectedAudioLanguage != null) {
                selectAudioLanguage(videoStat!!.selectedAudioLanguage!!)
            }
            // A caption position above 0 restores captions and clicks play.
            if ((videoStat?.selectedCaption?.position ?: 0) > 0) {
                setCaptionButtonVisible(true)
                setEnableCaptions(true)
                clickPlayButton()
            }
        }else{
            callback?.onVideoAction(context.getString(R.string.error_video_media_playback_unknown),false)
        }
    }

     /**
      * Needs videoData and the stat set first, and an AppCompatActivity context. The fullscreen
      * click is posted 100 ms later on the main looper, so it runs after this method has returned.
      * preparePlayer runs last, after the layout, search and cookie settings are in place.
      */
     fun initialize(){
        prepareViews()
        setPipEnableInApp(videoData.enablePipVideo)
        if (videoStat!!.isTranscriptVisible) {
            setTranscriptData(videoData.transcriptList)
            Handler(Looper.getMainLooper()).postDelayed({ performFullscreenClick() }, 100L)
        }
        val dm = DisplayMetrics()
        (context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(dm)
        // Example: a 1080 by 2340 display at 400 dpi on both axes gives 2.7 and 5.85 inches, so
        // the diagonal is sqrt(41.51), about 6.44, and the phone layout is used.
        val yInches = dm.heightPixels / dm.ydpi
        val xInches = dm.widthPixels / dm.xdpi
        screenDiagonal = sqrt((xInches * xInches + yInches * yInches).toDouble())

        if (videoData.canAcceptAllCookies) {
            val cookieManager = CookieHandler.getDefault() as? CookieManager ?: CookieManager()
            // ACCEPT_ALL is set on the process-wide default manager, so it applies to every
            // connection in the process that uses that handler.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
            // An existing default cookie manager is reused, so the process-wide cookie handler is
            // replaced only when no cookie manager is installed yet.
            if (CookieHandler.getDefault() !== cookieManager) {
                CookieHandler.setDefault(cookieManager)
            }
        }
        setTabletLayout(screenDiagonal >= 7)
        setTranscriptSearchEnabled(videoData.enableTranscriptSearch)
        preparePlayer()
    }

    fun setVideoStatListenerCallback(videoStatListener: VideoStatListener?) {
        this.setVideoStatListener(videoStatListener)
    }

    /**
     * Must be called before initialize, which asserts the stat is non-null.
     */
    fun setVideoStats(videoStat: VideoStat?) {
        this.videoStat = videoStat
    }

    /**
     * Any exception from either call is caught and printed, so this can run when no receiver is
     * registered. If stopping the service throws, the receiver stays registered.
     */
    fun stopPipNotifications() {
        try {
            NVPNotificationService.stopNotificationService(context)
            context.unregisterReceiver(notificationReceiver);
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Stores the search text and highlight count on the stat and pushes the stat onward.
     */
    fun updateTranscriptSearch(search: String, highlighted: Int) {
        videoStat?.searchText = search
        videoStat?.highlightedCount = highlighted
        updateVideoStat()
    }
    /**
     * onPipStarted comes from startPipWindow and onPipStopped from detaching while playing.
     * onPipReset comes on PIP_RESET and PIP_REPLAY. onPipClose comes on PIP_TO_EMBED, and on
     * PIP_CLOSE unless the user navigated away.
     */
    interface PipCallback {
        fun onPipStarted(videoData: VideoData?, videoStat: VideoStat?, currentPos: Long)
        fun onPipStopped(videoData: VideoData?, videoStat: VideoStat?, currentPos: Long)
        fun onPipReset(viewHolderPosition: Int)
        fun onPipClose(viewHolderPosition: Int)
    }

    /**
     * createPipIntent builds the intent used when the notification is tapped. onPipClicked is
     * called just before a fullscreen handoff.
     */
    interface PlayerTouchListener {
        fun onPlayerTouch(v: View, event: MotionEvent)
        fun onPlayerClick(v: View)
        fun createPipIntent(videoData: VideoData, videoStat: VideoStat, currentPos: Long): Intent?
        fun onPipClicked()
    }

    interface FullScreenListener {
        fun openFullScreen(source: VideoSource, thumbnailUrl: String?, audioDescriptions: List<AudioDescription>?, transcriptList: List<Transcript>?,
                           milliSeconds: Long?, duration: Long?, videoChapter: VideoChapter?, fullscreen: Boolean, searchText: String?,
                           stat: VideoStat?, wasPlaying: Boolean?, Captions_list: List<Caption>?)
    }

    companion object

    /** Posted once playback starts: records the playing state in the stat and tells its listener. */
    private class ResumeAfterPlay(private val view: NVPEmbeddedView) : Runnable {
        override fun run() {
            view.updateVideoStat()
        }
    }
}
