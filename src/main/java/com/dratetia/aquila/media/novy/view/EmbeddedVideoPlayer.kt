/*
 * Embeds a video player view that loads a VideoData source with a saved VideoStat, reports
 * playback to a host activity, and can move playback into picture-in-picture or a notification.
 * The caller supplies videoData through the constructor and the stat through setVideoStat, then
 * calls initPlayer. initPlayer fetches missing transcripts, picks the tablet layout from the
 * screen diagonal and hands off to setupPlayerCallbacks, which wires the listeners, trims to a
 * clip and loads the source. Player events then pass through the listener adapter into
 * sendPlaybackEvent, applyVisibility and the host's PlayerHost, EndedListener and PipListener
 * callbacks. The notification receiver is registered when playback starts and removed on finish,
 * fullscreen toggle, video events and detach.
 */
package com.dratetia.aquila.media.novy.view

import app.content.ActionType
import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Rational
import android.view.MotionEvent
import android.view.View
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.dratetia.aquila.common.data.Clip
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.TranscriptItem
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.notification.NVPNotificationService
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.novy.pip.PipObjectChannel
import com.dratetia.aquila.media.video.VideoData
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.media.video.widget.VideoPlayerListenerAdapter
import app.ui.pip.ActiveViewHolder
import app.notification2.NotificationActionReceiver as NotificationReceiver2
import app.notification2.NotificationActionListener as ReceiverCallback
import app.player.ExoPlayerManager
import app.video.ui.EndedListener
import app.video.ui.PlayerHost
import app.audio.TranscriptParser
import app.log.MediaHelper
import app.log.UrlNormalizer
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.sqrt

/**
 * Player view that also acts as the notification action callback, so the receiver it registers
 * reports clicks and deletions back to onNotificationAction.
 */
@Suppress("unused")
class EmbeddedVideoPlayer : VideoPlayerView3, ReceiverCallback {

    /**
     * Host activity cast to PlayerHost in setupPlayerCallbacks; it stays null when the activity
     * does not implement it, and every call to it is skipped in that case.
     */
    protected var callback: PlayerHost? = null

    protected var selectedSpeedPosition = 2
    protected var selectedReplayPosition = 0
    protected var selectedAudioDescriptionPosition = 0
    protected var selectedAudioTranscriptPosition = 0

    /**
     * Determines if video should be treated as tablet or phone
     */
    private var screenDiagonal = 0.0

    var activityIntent: Intent? = null

    var fullScreenIntent: Intent? = null

    var adapterPos: String? = null

    /**
     * Same object as the base stat, kept in step by setVideoStat; setupPlayerCallbacks and the
     * transcript callbacks dereference it with !!, so setVideoStat must run before initPlayer.
     */
    private var videoStat2: VideoStat? = null

    protected var onCompletionListener: EndedListener? = null

    private var pipListener: PipListener? = null

    lateinit var videoData: VideoData

    val TAG = "EmbeddedVideoPlayer"

    /**
     * One receiver instance, registered in registerNotificationReceiver and unregistered in
     * unregisterNotificationReceiver, so repeated registration always reuses the same object.
     */
    private val notificationReceiver = NotificationReceiver2()

    protected var mPlayerTouchListener: PlayerTouchListener?
        get() = null
        set(value) {}

    private val playerStateChangeCallback: PlayerStateChangeCallback?
        get() = null

    /**
     * Runs last in initPlayer. It reads the host interfaces from the activity, returns early with
     * an error message if there is no source, and otherwise installs the player listeners, applies
     * the saved stat and loads the source.
     */
    private fun setupPlayerCallbacks() {
        val host = activity
        if (host != null) {
            // Each cast yields null when the activity lacks that interface, which also replaces
            // any listener set earlier through setFullScreenListener.
            callback = host as? PlayerHost
            onCompletionListener = host as? EndedListener
            pipListener = host as? PipListener
        }

        // Stops before any listener is installed or any source is loaded; the host sees only the
        // unknown-playback error string, passed with false.
        if (videoData.source == null) {
            callback?.onVideoAction(context.getString(R.string.error_video_media_playback_unknown), false)
            return
        }

        setCallback(object : VideoPlayerListenerAdapter() {

            override fun onError(e: Throwable?) {
                playerStateChangeCallback
                if (!isReady) return
                applyVisibility(true, true)
            }

            @SuppressLint("SwitchIntDef")
            override fun onStateChanged(state: Int) {
                playerStateChangeCallback
                if (!isReady) return

                // Rebuilt on every state change so the caption button and the menus follow the
                // tracks the player currently exposes.
                val captionsOptionList = getTrackOptions(3)
                val audioTracksList = getTrackOptions(1)

                if (captionsOptionList != null) {
                    setCaptionButtonVisible(captionsOptionList.isNotEmpty())
                }
                // When a caption track was saved (position above 0) but subtitles are not showing,
                // clickPlayButton is invoked to bring them back.
                if ((videoStat2?.selectedCaption?.position ?: 0) > 0 && !isSubtitleVisible()) {
                    clickPlayButton()
                }

                // The caption menu is rebuilt unless it is non-empty and holds exactly one entry
                // more than the player's caption tracks; for example, 2 tracks with 3 entries
                // keeps it, while 2 tracks with 2 entries rebuilds it.
                if (captionsOptionList != null && captionsOptionList.size + 1 == captionsOptionArrayList.size &&
                    captionsOptionArrayList.isNotEmpty()
                ) {
                } else {
                    getCaptionsList()
                }

                // The audio menu is kept only when it is non-empty and its size equals the number
                // of audio tracks; otherwise getAudioLanguageList refills it.
                if (audioTracksList != null && audioTracksList.size == audioLanguageOptionArrayList.size &&
                    audioLanguageOptionArrayList.isNotEmpty()
                ) {
                } else {
                    getAudioLanguageList()
                }

                setTranscriptVisible(videoData.transcriptList?.isNotEmpty() == true)

                when (state) {
                    // State 4 hides the controls, reports PLAY with the current position and posts
                    // StateRunnable for the next animation frame, so the stat is updated after
                    // this callback returns.
                    4 -> {
                        applyVisibility(false, true)
                        sendPlaybackEvent(ActionType.PLAY, getCurrentPosition())
                        ViewCompat.postOnAnimation(this@EmbeddedVideoPlayer, StateRunnable(this@EmbeddedVideoPlayer))
                    }
                    5 -> sendPlaybackEvent(ActionType.PAUSE, getCurrentPosition())
                    7 -> applyVisibility(true, true)
                }
                if (callback != null) {
                    // Source id is non-null here because a null source returned earlier, before
                    // this listener was installed.
                    callback?.onVideoCued(videoData.source.id, getCurrentPosition(), getDuration())
                }
            }

            fun onPrepared() {

            }

            override fun setControlsVisible(isControllerVisible: Boolean) {
                if (!isReady) return
                // Controls are hidden only while the player is active and its controller is
                // hidden; an inactive player (state 0, 6 or 7) always shows them.
                applyVisibility(!(isPlayerActive && !isControllerVisible), false)
            }

            override fun setLooping(isVisible: Boolean) {
                onControllerVisible(isVisible)
            }

            // Stops the notification, stores the search text and posts the stat on
            // PipObjectChannel under "PIP_VIDEO_STAT" before asking the host to open the video at
            // the current position.
            override fun onVideoEvent(videoStat: VideoStat, searchText: String, highlightedCount: Int) {
                if (callback != null) {
                    unregisterNotificationReceiver()
                    videoData.transcriptSearchText = searchText
                    PipObjectChannel.postMessage(Pair("PIP_VIDEO_STAT", videoStat))
                    callback?.openVideoAt(getCurrentPosition(),
                            getDuration(),
                            videoData.videoChapter,
                            videoData.transcriptSearchText,
                            highlightedCount,
                            videoStat, videoData.source, true)
                }
            }

            // The argument is used as a screen orientation: it is applied to the activity, sensor
            // landscape is reported as onPlaybackStarted and any other value as onPlayerDismissed.
            override fun setVolume(orientation: Int) {
                val activity = context as? Activity
                activity?.requestedOrientation = orientation
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    if (callback != null) {
                        callback?.onPlaybackStarted()
                    }
                } else {
                    if (callback != null) {
                        callback?.onPlayerDismissed()
                    }
                }

            }

            // Both scrub callbacks go through sendPlaybackEvent, so the target time is stored
            // under the destination timestamp key.
            override fun setDuration(destinationTimestamp: Long) {
                sendPlaybackEvent(ActionType.VIDEO_SCRUB_REWIND, destinationTimestamp)
            }

            // Resets the transcript selection and stops the notification, so a finished video
            // leaves no notification behind.
            override fun onFinished() {
                onCompletionListener?.onEnded()
                selectedAudioTranscriptPosition = 0
                unregisterNotificationReceiver()
            }

            override fun setPlaying(isVisible: Boolean) {
                onTranscriptVisible(isVisible)
            }

            override fun onTouch(v: View, event: MotionEvent) {
                mPlayerTouchListener
            }

            override fun onClosed() {
                selectedAudioTranscriptPosition = 0
            }

            override fun setPosition(destinationTimestamp: Long) {
                sendPlaybackEvent(ActionType.VIDEO_SCRUB_FORWARD, destinationTimestamp)
            }

            override fun attachView(view: View) {
                mPlayerTouchListener
            }

            // Does nothing unless PiP is enabled for this video. The highlight count and search
            // text are copied into videoStat2 first so the new player starts with the same
            // transcript state. The hand-off happens only with overlay permission; without it, the
            // notification is still stopped but the video stays here.
            override fun onFullscreenToggle() {
                if (!videoData.enablePipVideo) return
                unregisterNotificationReceiver()
                videoStat2?.highlightedCount = videoStat?.highlightedCount ?: 0
                videoStat2?.searchText = (videoData.transcriptSearchText ?: "").toString()
                if (videoStat2 != null) {
                    if (Settings.canDrawOverlays(context)) {
                        PipObjectChannel.postMessage(Pair("PIP_VIDEO_STAT", videoStat2))
                        callback?.openVideo(getCurrentPosition(),
                                getDuration(),
                                videoData.videoChapter,
                                null,
                                videoStat2,
                                videoData.source,
                                true,
                                false)
                        // Finishes the hosting activity once the host has been asked to open the
                        // video elsewhere.
                        activity?.finish()
                    }
                }
            }

            override fun showControls() {
                applyVisibility(true, true)
            }

            override fun updateVideoState(enableTranscriptSearch: Boolean, videoStat: VideoStat, wasPipActive: Boolean?) {
                // Passes the full playback context to the PiP listener; source must be non-null
                // because of the !!.
                if (pipListener != null) {
                    pipListener?.onPipRequested(videoData.source!!, videoData.thumbnailUrl, videoData.audioDescriptions,
                        videoData.transcriptList, getCurrentPosition(), getDuration(), videoData.videoChapter,
                        videoStat, videoData.captionList)
                }
            }

        })
        // Listener for Reset transcript button.
        setResetTranscriptListener(object : OnSearchListener {
            // Reset listener: storing the text and passing reset=true when it is empty zeroes the
            // highlight count in the stat.
            override fun onSearch(searchText: String) {
                videoData.transcriptSearchText = searchText
                setTranscriptSearch(videoData.transcriptSearchText, searchText.isEmpty())
            }
        })
        // Trims playback to the requested clip. The first clip with a matching id sets the
        // source's start and end from its in and out times, drops the chapter sections and keeps
        // only concept checks inside those bounds. No match leaves the chapter untouched.
        if (videoData.videoClipId != null) {
            for (clip: Clip in videoData.videoChapter?.navigation?.clips.orEmpty()) {
                if (clip.id == videoData.videoClipId) {
                    videoData.source?.start = MediaHelper.parseTimeToMillis(clip.inTime)
                    videoData.source?.end = MediaHelper.parseTimeToMillis(clip.outTime)
                    videoData.videoChapter?.navigation?.sections = null
                    videoData.source?.duration = videoData.source?.duration!!

                    videoData.videoChapter?.navigation?.conceptChecks = buildConceptCheckMap(
                        videoData.videoChapter!!,
                        videoData.source?.start!!,
                        videoData.source?.end!!)
                    break
                }
            }
        }

        setVideoChaptering(videoData.videoChapter)

        setEnableCaptions(false)

        setPreviewThumbnail(videoData.showPreviewThumbnail)

        // !! requires setVideoStat to have run before initPlayer.
        isAutoReplay = videoStat2!!.autoReplay
        setAudioDescriptionData(videoData.audioDescriptions)
        setTranscriptData(videoData.transcriptList)
        setCaptionData(videoData.captionList)

        setSelectedVideoQuality(videoStat2?.selectedVideoQuality)
        // A saved audio description with a non-zero position is loaded through
        // selectAudioDescription at the source's seek position, instead of loadSource.
        if (videoStat2?.selectedAudioDescription != null &&
            videoStat2?.selectedAudioDescription?.position != 0
        ) {
            setMainVideoSource(videoData.source)
            selectAudioDescription(videoStat2?.selectedAudioDescription!!,
                videoData.source?.seekTo!!, true)
        } else {
            // Playback starts on ready unless autoPlay is off and the shared ExoPlayerManager
            // state is outside 2..3; a null state counts as 0. For example, autoPlay false with
            // state 3 still plays, while state 1 does not.
            var playWhenReady = true
            if (!videoStat2?.autoPlay!!) {
                val state = ExoPlayerManager.getPlaybackState()
                if ((state ?: 0) !in 2..3) {
                    playWhenReady = false
                }
            }
            loadSource(videoData.source,
                MediaHelper.parseUri(videoData.thumbnailUrl),
                playWhenReady,
                0)
        }

        if (callback != null) {
            callback?.sendPlayerAction(ActionType.VIDEO_OPEN, null)
        }

        // When the first transcript already has items, the saved transcript selection, layout and
        // search text are restored now; transcripts that initPlayer is still fetching are restored
        // in its success callback instead.
        if (videoData.transcriptList != null && videoData.transcriptList?.isNotEmpty() == true && videoData.transcriptList?.get(
                0)?.transcriptItemList != null && videoData.transcriptList?.get(0)?.transcriptItemList?.isNotEmpty() == true
        ) {
            val transcriptList: List<TranscriptItem> = videoData.transcriptList?.firstOrNull()?.transcriptItemList.orEmpty()
            setTranscriptVisible(transcriptList.isNotEmpty())
            val isVisible: Boolean = videoStat2!!.isTranscriptVisible
            if (isVisible) {
                videoStat2?.apply {
                    selectedTranscript?.let { transcript ->
                        selectTranscript(transcript)
                    }
                }
                updateLayoutSize()
                setTranscriptSearch(videoData.transcriptSearchText)
            }
        }

        val title = videoData.source?.title
        // A null or empty title gives an empty content description.
        setContentDescription(when {
            title != null && title.toString().isNotEmpty() -> title.toString()
            else -> ""
        })

        if (videoStat2?.selectedPlaybackSpeed != null) {
            onSpeedSelected(videoStat2?.selectedPlaybackSpeed!!)
        }

        if (videoStat2?.selectedCaption != null) {
            selectCaptions(videoStat2?.selectedCaption!!)
        }

        // A saved caption position above 0 forces the caption button visible, turns the captions
        // flag off and calls clickPlayButton.
        val captionTrackPosition = videoStat2?.selectedCaption?.position ?: 0
        if (captionTrackPosition > 0) {
            setCaptionButtonVisible(true)
            setEnableCaptions(false)
            clickPlayButton()
        }
    }

    /**
     * False only for player states 0, 6 and 7; every other state counts as active.
     */
    private val isPlayerActive: Boolean
        get() {
            val state = playerState
            return state != 0 && state != 6 && state != 7
        }

    private val isReady: Boolean
        get() = true

    /**
     * Filters concept checks to the clip bounds, keeping every key of the source map. A check is
     * kept only if it and each answer with both times set lie inside start..end. For example, with
     * a clip of 10000..70000 ms, a check at 20000..30000 stays, but it is dropped if one answer
     * runs 65000..75000. Keys whose checks all fall outside map to an empty list, and a null map
     * gives an empty result.
     */
    private fun buildConceptCheckMap(
        videoChapter: VideoChapter,
        start: Long,
        end: Long,
    ): Map<Boolean, List<ConceptCheck>> {
        val map: MutableMap<Boolean, List<ConceptCheck>> = HashMap()
        videoChapter.navigation?.conceptChecks?.let { conceptChecksMap ->
            for (mapEntry in conceptChecksMap.keys) {
                val checks: MutableList<ConceptCheck> = ArrayList()
                // !! relies on every key read from keys having a non-null list in the same map.
                for (conceptCheck in conceptChecksMap[mapEntry]!!) {
                    var withinClip = isWithinClip(conceptCheck.startTime,
                        conceptCheck.endTime,
                        start,
                        end)
                    // Every timed answer must also fall inside the clip
                    conceptCheck.answers?.let { answers ->
                        for (answer in answers) {
                            if (answer != null && answer.startTime != null && answer.endTime != null &&
                                !isWithinClip(answer.startTime, answer.endTime, start, end)
                            ) {
                                withinClip = false
                                break
                            }
                        }
                    }
                    if (withinClip) checks.add(conceptCheck)
                }
                map[mapEntry] = checks
            }
        }
        return map
    }

    /**
     * Both bounds are inclusive, so a check ending exactly at the clip's end (for example 70000
     * with end 70000) still counts as inside.
     */
    private fun isWithinClip(startTime: String?, endTime: String?, start: Long, end: Long) =
        MediaHelper.parseTimeToMillis(startTime) >= start && MediaHelper.parseTimeToMillis(endTime) <= end

    private fun onTranscriptVisible(showTranscript: Boolean) {
    }

    private fun onControllerVisible(isVisible: Boolean) {
    }

    /**
     * The notification receiver is attached only when the notification service allows it, and only
     * after the base class has started playback.
     */
    override fun startPlayback() {
        super.startPlayback()
        if (NVPNotificationService.isNotificationAllowed()) registerNotificationReceiver()
    }

    /**
     * PLAY and PAUSE store the position under "timestamp"; every other action stores it under
     * "destination timestamp". The value is a decimal string, so 90500 ms becomes "90500".
     */
    private fun sendPlaybackEvent(state: ActionType, milliSeconds: Long) {
        val data = Bundle()
        if (state == ActionType.PLAY || state == ActionType.PAUSE) {
            data.putString(timestampKey, milliSeconds.toString())
        } else {
            data.putString(destinationTimestampKey, milliSeconds.toString())
        }
        if (callback != null) {
            callback?.sendPlayerAction(state, data)
        }
    }

    /**
     * Skipped while the notification service is already active. On API 33 and later, it also does
     * nothing without the POST_NOTIFICATIONS permission.
     */
    private fun registerNotificationReceiver() {
        if (!NVPNotificationService.isServiceActive()) {
            val context = context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (context == null ||
                ContextCompat.checkSelfPermission(context,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            ) {
            } else {
                NVPPIPWindowService.setFlag(false)
                notificationReceiver.setListener(this)
                val filter = IntentFilter("ACTION_NOTIFY_DELETED")
                filter.addAction("ACTION_NOTIFY_CLICK")
                // Exported, but limited to senders holding the package's
                // PERMISSION_RECEIVE_NOTIFICATION permission; it listens for the notification
                // click and delete actions.
                ContextCompat.registerReceiver(context,
                    notificationReceiver,
                    filter,
                    context.packageName + ".PERMISSION_RECEIVE_NOTIFICATION",
                    null,
                    ContextCompat.RECEIVER_EXPORTED)
                // The notification service starts only when a stat is present, because
                // createStartIntent takes it non-null.
                if (videoStat2 != null) {
                    NVPNotificationService.createStartIntent(context,
                        videoData,
                        videoStat2!!)
                }
            }
        }
    }

    /**
     * Bundle keys used by sendPlaybackEvent.
     */
    private val timestampKey = "timestamp"
    private val destinationTimestampKey = "destination timestamp"

    /**
     * Both notification actions do the same thing: reopen the player activity with
     * fullScreenIntent, unless the PiP window service is running. A null context throws here
     * because of the !!.
     */
    override fun onNotificationAction(context: Context?, intent: Intent?) {
        if (!NVPPIPWindowService.isServiceRunning(context!!)) {
            NVPNotificationService.openPlayerActivity(context, true, fullScreenIntent)
        }
    }

    /**
     * Removes this view from ActiveViewHolder, which the constructor set, and stops the
     * notification so the receiver does not outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ActiveViewHolder.clearFullScreenView()
        unregisterNotificationReceiver()
    }

    /**
     * Keeps videoStat2 pointing at the same stat the base class holds.
     */
    public override fun setVideoStat(videoStat: VideoStat?) {
        super.setVideoStat(videoStat)
        videoStat2 = videoStat
    }

    fun setPlayerStateChangeCallback(playerStateChangeCallback: PlayerStateChangeCallback?) {

    }

    fun setPlayerTouchListener(playerTouchListener: PlayerTouchListener?) {

    }

    /**
     * setupPlayerCallbacks reassigns pipListener from the activity cast, so a listener set here
     * before initPlayer is replaced whenever an activity is present.
     */
    fun setFullScreenListener(fullScreenListener: PipListener?) {
        pipListener = fullScreenListener
    }

    /**
     * Writes to the base stat; onFullscreenToggle copies this count into videoStat2 before handing
     * off.
     */
    fun setTranscriptHighlightedCount(highlighted: Int) {
        videoStat?.highlightedCount = highlighted
    }

    fun setTranscriptVisibilityListener(listener: TranscriptVisibilityListener?) {

    }

    fun setExtConceptCheckVisibilityListener(listener: ExtConceptCheckVisibilityListener?) {
    }

    /**
     * Requires the view's context to be an Activity or null; any other context makes the cast
     * throw.
     */
    private val activity: Activity?
        get() {
            val context = context
            return context as Activity?
        }

    /**
     * Tells the host whether playback controls show, updates this view's controls and, when
     * invalidateMenu is true, has the activity rebuild its options menu.
     */
    private fun applyVisibility(show: Boolean, invalidateMenu: Boolean) {
        if (callback != null) {
            callback?.setPlaying(show)
        }

        setControlsVisible(show)
        val activity = activity
        if (activity != null && invalidateMenu) {
            activity.invalidateOptionsMenu()
        }
    }

    /**
     * Applies a fixed 16:9 aspect ratio with the given actions and then marks PiP mode on the
     * view; the activity must be non-null.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun enterPipWithActions(remoteAction: ArrayList<RemoteAction>) {
        val aspectRatio = Rational(16, 9)
        val params = PictureInPictureParams.Builder()
            .setAspectRatio(aspectRatio)
            .setActions(remoteAction)
            .build()
        activity!!.setPictureInPictureParams(params)
        setPipModeEnabled(true)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun buildAndEnterPip(): ArrayList<RemoteAction> {
        val actions = ArrayList<RemoteAction>()

        actions.add(buildBroadcastAction("PIP_BROADCAST_BACKWARD_ACTION"))
        if (playerState == 4) {
            actions.add(remoteActionPlayPause)
        } else if (playerState == 2) {
            actions.add(remoteActionFocusPause)
        } else if (playerState == 3) {
            actions.add(remoteActionBufferPause)
        } else {
            actions.add(remoteActionPlayPause)
        }

        actions.add(buildBroadcastAction("PIP_BROADCAST_FORWARD_ACTION"))

        enterPipWithActions(actions)

        return actions
    }

    /**
     * Any action other than the backward one, compared ignoring case, gets the forward icon. All
     * actions built here share request code 2, so they differ only by their intent action.
     */
    fun buildBroadcastAction(actionType: String): RemoteAction {
        val intent = Intent().apply { action = actionType }
        val icon: Icon
        icon = if (actionType.equals("PIP_BROADCAST_BACKWARD_ACTION", ignoreCase = true)) {
            Icon.createWithResource(context, R.drawable.ic_video_player_backward_24dp)
        } else {
            Icon.createWithResource(context, R.drawable.ic_video_player_forward_24dp)
        }

        // FLAG_UPDATE_CURRENT reuses and updates an existing PendingIntent with the same request
        // code and matching intent. FLAG_IMMUTABLE keeps the receiver from changing the intent.
        val pendingIntent = PendingIntent.getBroadcast(context,
            2,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val remoteAction = RemoteAction(icon, "", "", pendingIntent)
        return remoteAction
    }

    /**
     * Rebuilt on every read. In state 4 it uses request code 0 and the pause icon; otherwise it
     * uses code 4 and the play icon. Because all play/pause intents share one action, the request
     * code is what keeps these PendingIntents apart.
     */
    @get:TargetApi(Build.VERSION_CODES.O)
    val remoteActionPlayPause: RemoteAction
        get() {
            val playPauseIntent = Intent().apply { action = "PIP_PLAY_PAUSE_ACTION" }
            val playPausePendingIntent = PendingIntent.getBroadcast(context,
                if (playerState == 4) 0 else 4,
                playPauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val playPauseIcon = Icon.createWithResource(context,
                if (playerState == 4) R.drawable.ic_video_pause_white_24dp else R.drawable.ic_video_play_white_24dp)
             return RemoteAction(playPauseIcon, "", "", playPausePendingIntent)
        }

    /**
     * Same pattern keyed on state 3: code 0 with the pause icon in that state, otherwise code 3
     * with the play icon.
     */
    @get:TargetApi(Build.VERSION_CODES.O)
    val remoteActionBufferPause: RemoteAction
        get() {
            val playPauseIntent = Intent().apply { action = "PIP_PLAY_PAUSE_ACTION" }
            val playPausePendingIntent = PendingIntent.getBroadcast(context,
                if (playerState == 3) 0 else 3,
                playPauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val playPauseIcon = Icon.createWithResource(context,
                if (playerState == 3) R.drawable.ic_video_pause_white_24dp else R.drawable.ic_video_play_white_24dp)
             return RemoteAction(playPauseIcon, "", "", playPausePendingIntent)
        }

    /**
     * Same pattern keyed on state 2: code 0 with the pause icon in that state, otherwise code 2
     * with the play icon.
     */
    @get:TargetApi(Build.VERSION_CODES.O)
    val remoteActionFocusPause: RemoteAction
        get() {
            val playPauseIntent = Intent().apply { action = "PIP_PLAY_PAUSE_ACTION" }
            val playPausePendingIntent = PendingIntent.getBroadcast(context,
                if (playerState == 2) 0 else 2,
                playPauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val playPauseIcon = Icon.createWithResource(context,
                if (playerState == 2) R.drawable.ic_video_pause_white_24dp else R.drawable.ic_video_play_white_24dp)
             return RemoteAction(playPauseIcon, "", "", playPausePendingIntent)
        }

    /**
     * Builds backward (code 2) and forward (code 1) actions and one play/pause action per state 4,
     * 3 and 2, each using code 0 when current. Only states 4, 3, 2 and 5 add a play/pause action,
     * so any other state yields just backward and forward.
     */
    private fun buildPipActions(): ArrayList<RemoteAction> {
        val actions = ArrayList<RemoteAction>()

        val playPauseIntent = Intent().apply { action = "PIP_PLAY_PAUSE_ACTION" }
        val playPausePendingIntent = PendingIntent.getBroadcast(context,
            if (playerState == 4) 0 else 4,
            playPauseIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val playPauseIcon = Icon.createWithResource(context,
            if (playerState == 4) R.drawable.ic_video_pause_white_24dp else R.drawable.ic_video_play_white_24dp)
        val playPauseRemoteAction = RemoteAction(playPauseIcon, "", "", playPausePendingIntent)

        val forwardIntent = Intent().apply { action = "PIP_BROADCAST_FORWARD_ACTION" }
        val forwardPendingIntent = PendingIntent.getBroadcast(context,
            1,
            forwardIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val forwardIcon = Icon.createWithResource(context, R.drawable.ic_video_player_forward_24dp)
        val forwardRemoteAction = RemoteAction(forwardIcon, "", "", forwardPendingIntent)

        val backwardIntent = Intent().apply { action = "PIP_BROADCAST_BACKWARD_ACTION" }
        val backwardPendingIntent = PendingIntent.getBroadcast(context,
            2,
            backwardIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val backwardIcon = Icon.createWithResource(context, R.drawable.ic_video_player_backward_24dp)
        val backwardRemoteAction = RemoteAction(backwardIcon, "", "", backwardPendingIntent)

        val bufferPauseIntent = Intent().apply { action = "PIP_PLAY_PAUSE_ACTION" }
        val bufferPausePendingIntent = PendingIntent.getBroadcast(context,
            if (playerState == 3) 0 else 3,
            bufferPauseIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val bufferPauseIcon = Icon.createWithResource(context,
            if (playerState == 3) R.drawable.ic_video_pause_white_24dp else R.drawable.ic_video_play_white_24dp)
        val bufferPauseRemoteAction = RemoteAction(bufferPauseIcon, "", "", bufferPausePendingIntent)

        val endPlayPauseIntent = Intent().apply { action = "PIP_PLAY_PAUSE_ACTION" }
        val endPlayPausePendingIntent = PendingIntent.getBroadcast(context,
            if (playerState == 2) 0 else 2,
            endPlayPauseIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val endPlayPauseIcon = Icon.createWithResource(context,
            if (playerState == 2) R.drawable.ic_video_pause_white_24dp else R.drawable.ic_video_play_white_24dp)
        val endPlayPauseRemoteAction = RemoteAction(endPlayPauseIcon, "", "", endPlayPausePendingIntent)

        actions.add(backwardRemoteAction)

        if (playerState == 4) {
            actions.add(playPauseRemoteAction)
        } else if (playerState == 3) {
            actions.add(bufferPauseRemoteAction)
        } else if (playerState == 2) {
            actions.add(endPlayPauseRemoteAction)
        } else if (playerState == 5) {
            actions.add(playPauseRemoteAction)
        }

        actions.add(forwardRemoteAction)

        return actions
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun enterPip() {
        // Same 16:9 setup as enterPipWithActions, but with actions from buildPipActions.
        val aspectRatio = Rational(16, 9)
        val params = PictureInPictureParams.Builder()
            .setAspectRatio(aspectRatio)
            .setActions(buildPipActions())
            .build()
        activity!!.setPictureInPictureParams(params)
        setPipModeEnabled(true)
    }

    /**
     * Entry point after videoData and the stat are set. It must run with an AppCompatActivity
     * context, because the display metrics are read through that cast.
     */
    fun initPlayer() {
        if (this::videoData.isInitialized && videoData.transcriptList != null && videoData.transcriptList?.isNotEmpty() == true) {
            // Only transcripts with a null or empty item list are fetched. The callbacks post to
            // the view's thread before touching the view and replace the list assigned from
            // fetchTranscript's return value.
            for (index in videoData.transcriptList!!.withIndex()) {
                if (videoData.transcriptList!![index.index].transcriptItemList == null ||
                    videoData.transcriptList!![index.index].transcriptItemList?.isNotEmpty() == false
                ) {
                    videoData.transcriptList?.get(index.index)?.transcriptItemList = TranscriptParser.fetchTranscript(
                        UrlNormalizer.normalize(
                            videoData.transcriptList?.get(index.index)?.src),
                        object : TranscriptParser.TranscriptCallback {
                            override fun onSuccess(array: ArrayList<TranscriptItem>) {
                                post {
                                    videoData.transcriptList?.get(index.index)?.transcriptItemList = array
                                    val transcriptList: List<TranscriptItem> = videoData.transcriptList?.firstOrNull()?.transcriptItemList.orEmpty()
                                    setTranscriptVisible(transcriptList.isNotEmpty())
                                    // Restores the saved transcript selection and search only when
                                    // the first transcript arrives and the stat says the
                                    // transcript was visible.
                                    if (index.index == 0 && videoStat2!!.isTranscriptVisible) {
                                        videoStat2?.apply {
                                            selectedTranscript?.let { transcript ->
                                                selectTranscript(transcript)
                                            }
                                        }
                                        updateLayoutSize()
                                        setTranscriptSearch(videoData.transcriptSearchText)
                                    }
                                }
                            }

                            override fun onError(e: IOException) {
                                post {
                                    // A failed fetch stores an empty list, so the transcript
                                    // counts as loaded with no items and its visibility follows
                                    // the first transcript.
                                    videoData.transcriptList?.get(index.index)?.transcriptItemList =
                                        ArrayList()
                                    setTranscriptData(videoData.transcriptList)
                                    val transcriptList: List<TranscriptItem> = videoData.transcriptList?.firstOrNull()?.transcriptItemList.orEmpty()
                                    setTranscriptVisible(transcriptList.isNotEmpty())
                                }
                            }
                        })
                }
            }
        }

        val dm = DisplayMetrics()
        (context as AppCompatActivity?)!!.windowManager.defaultDisplay.getMetrics(dm)
        // Pixels divided by dots per inch gives each side in inches. For example, 1200×1920 px at
        // 240 dpi on both axes gives 5 and 8 inches and a diagonal of about 9.43, so the tablet
        // layout is chosen.
        val x = dm.heightPixels / dm.ydpi
        val y = dm.widthPixels / dm.xdpi
        screenDiagonal = sqrt((y * y + x * x).toDouble())

        if (videoData.canAcceptAllCookies) {
            // Reuses the process-wide default CookieManager when there is one, sets it to accept
            // all cookies and installs it as the default only if it is not already.
            val manager = CookieHandler.getDefault() as? CookieManager ?: CookieManager()
            manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
            if (CookieHandler.getDefault() !== manager) {
                CookieHandler.setDefault(manager)
            }
        }
        setTabletLayout(screenDiagonal >= 7.0)
        setTranscriptSearchEnabled(videoData.enableTranscriptSearch)

        setPipEnableInApp(videoData.enablePipVideo)

        // Runs last, so the layout, search and PiP settings are in place before the source is
        // loaded.
        setupPlayerCallbacks()
    }

    fun reset() {}

    fun setIntents(fullScreenIntent: Intent?, activityIntent: Intent?) {
        this.fullScreenIntent = fullScreenIntent
        this.activityIntent = activityIntent
    }

    /**
     * Adds the argument to getCurrentPosition() without scaling, so it is in the same unit as the
     * position; for example, 30000 plus 5000 seeks to 35000.
     */
    fun seekBy(secondsToChange: Int) {
        seekTo(getCurrentPosition() + secondsToChange)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun togglePlayPauseAndPip() {
        // enterPip reads playerState again after play or pause, so the PiP actions follow the
        // state the player reports at that moment.
        if (playerState == 4) {
            pause()
        } else {
            play()
        }
        enterPip()
    }

    /**
     * Called from several paths whether or not the receiver is registered. unregisterReceiver
     * throws for a receiver that is not registered, and the catch only logs that.
     */
    fun unregisterNotificationReceiver() {
        try {
            NVPNotificationService.stopNotificationService(context)
            context.unregisterReceiver(notificationReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gets everything needed to rebuild playback elsewhere: source, thumbnail, audio descriptions,
     * transcripts, position, duration, chapter, stat and captions. It is taken from the host
     * activity in setupPlayerCallbacks or set through setFullScreenListener.
     */
    interface PipListener {
        fun onPipRequested(source: VideoSource, thumbnailUrl: String?, audioDescriptions: List<AudioDescription>?,
                           transcriptList: List<Transcript>?, startPosition: Long?, duration: Long?, videoChapter: VideoChapter?,
                           videoStat: VideoStat, captionLisy: List<Caption>?)
    }

    /**
     * Every instance registers itself in ActiveViewHolder as the full-screen view;
     * onDetachedFromWindow clears it again.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context,
        attrs,
        0) {
        ActiveViewHolder.setFullScreenView(this)
    }

    /**
     * Use this constructor before initPlayer, because videoData is lateinit and
     * setupPlayerCallbacks reads it without a check.
     */
    constructor(context: Context, videoData: VideoData) : this(context) {
        this.videoData = videoData
    }

    interface ExtConceptCheckVisibilityListener

    interface TranscriptVisibilityListener

    interface PlayerTouchListener

    interface PlayerStateChangeCallback

    companion object {
        private var pipFlag = false
        fun setPipFlag(isPipOpen: Boolean) {
            pipFlag = isPipOpen
        }
    }

    /** Keeps the transcript search text in the stat; a cleared search also resets the highlight count. */
    private fun setTranscriptSearch(searchText: String?, reset: Boolean = false) {
        videoStat2?.searchText = searchText ?: ""
        if (reset) videoStat2?.highlightedCount = 0
    }

    /** Posted once playback starts: records the playing state in the stat and tells its listener. */
    private class StateRunnable(private val view: EmbeddedVideoPlayer) : Runnable {
        /**
         * Holds the view strongly until the posted frame runs.
         */
        override fun run() {
            view.updateVideoStat()
        }
    }
}
