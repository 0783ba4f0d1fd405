/*
 * Full-screen video activity on top of NVPActivity that adds book-reader analytics, an activity
 * result and an in-app picture-in-picture hand-off. The companion builders pack a VideoSource with
 * transcript, caption and PiP settings into an Intent. buildBookVideoIntent first derives that
 * source from a media URL and adds book and page extras, which onCreate reads back into fields.
 * Base-class playback callbacks all funnel into sendAnalyticsEvent. Leaving through openVideoAt or
 * openVideo records the playback state as the result, may start or toggle a floating PiP window,
 * and arms suppressPause so the next onPause leaves the shared player running.
 */
package com.dratetia.altair.sdk.interactive.view.media

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.content.ActionType
import app.content.ComponentVersion
import app.content.view.ContentType2
import app.content.view.OrientationLock
import app.di.AppSession
import app.log.MediaHelper
import app.model2.InteractiveBookPage
import app.player.ExoPlayerManager
import app.reader.callbacks.BookNavigator
import analytics2.AnalyticsEvent
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.novy.view.NVPActivity
import com.dratetia.aquila.media.video.VideoData
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import java.util.regex.Pattern

class NewVideoPlayerActivity : NVPActivity() {
    /**
     * Analytics sink taken from AppSession in onCreate; while it is null, sendAnalyticsEvent sends
     * nothing.
     */
    private var analyticsTracker: BookNavigator? = null
    /**
     * Built in onCreate from videoId and videoTitle, with empty strings for missing ones; turns
     * per-event label extras into a JSON label.
     */
    private var labelHelper: AnalyticsEvent? = null
    /**
     * Book and page come from the launch extras; analytics events carry a page context only when
     * both are non-null.
     */
    private var citBook: CITBook? = null
    private var citBookPage: CITBookPage? = null
    private var mediaUrl: String? = null
    private var videoId: String? = null
    private var videoTitle: String? = null
    /**
     * Mirrors the mode reported by onPictureInPictureModeChanged and is read in onNewIntent to
     * decide how the restart is scheduled.
     */
    private var inPictureInPicture = false
    /**
     * One-shot flag set by openVideo and openVideoAt as the activity leaves, and consumed by the
     * next onPause that reaches its pause branch.
     */
    private var suppressPause = false
    /**
     * Starts a new PiP window when isToggle is false, otherwise asks the service to toggle one;
     * every argument is passed through unchanged.
     */
    private fun showPipWindow(
        isToggle: Boolean,
        videoData: VideoData,
        vStat: VideoStat,
        isTablet: Boolean,
        isFromFullScreen: Boolean,
        currentPosition: Long,
        pageIntent: Intent?,
        intent: Intent?
    ) {
        if (!isToggle) {
            NVPPIPWindowService.startPip(
                this,
                videoData,
                vStat,
                isTablet,
                isFromFullScreen,
                currentPosition,
                pageIntent,
                intent
            )
        } else {
            NVPPIPWindowService.togglePip(
                this,
                videoData,
                vStat,
                isTablet,
                isFromFullScreen,
                currentPosition,
                pageIntent,
                intent
            )
        }
    }

    /**
     * Prepares the inherited fullScreenIntent from the inherited videoData, tagged with origin
     * "Video" and the given intent as the page intent; with no videoData it sets fullScreenIntent
     * to null. A null transcriptHighlightedCount becomes 0.
     */
    private fun startFullScreenFromIntent(intent: Intent, videoStat: VideoStat) {
        val videoData = videoData
        val launchIntent: Intent? = if (videoData != null) {
            NewVideoPlayerActivity.buildVideoIntent(
                this,
                videoData.source,
                videoData.thumbnailUrl,
                videoData.audioDescriptions,
                videoData.transcriptList,
                true,
                videoData.source.id,
                "Video",
                videoData.videoChapter,
                videoData.videoClipId,
                videoData.showPreviewThumbnail,
                videoData.enableTranscriptSearch,
                videoData.transcriptSearchText,
                transcriptHighlightedCount ?: 0,
                true,
                true,
                intent,
                enablePipInApp,
                videoStat,
                videoData.captionList
            )
        } else {
            null
        }
        fullScreenIntent = launchIntent
    }

    /**
     * Starts from title, id, screen name and component version, then merges extras over them, so
     * an extras key equal to one of those replaces it. eventLabelExtras only feed the JSON label:
     * onVolumeChanged(7) sends the volume inside the label, while sendPlayerAction puts its bundle
     * among the extras.
     */
    private fun sendAnalyticsEvent(
        state: ActionType,
        extras: Bundle?,
        eventLabelExtras: Bundle?
    ) {
        val bundle = Bundle()
        bundle.putString("content_title", videoTitle)
        bundle.putString("content_id", videoId)
        bundle.putString("screen_name", "Video")
        bundle.putString(
            ComponentVersion.COMPONENT_VERSION.tag,
            ComponentVersion.COMPONENT_VERSION.value
        )
        if (extras != null) {
            bundle.putAll(extras)
        }
        var eventLabel: String? = null
        if (labelHelper != null) {
            eventLabel = labelHelper?.toJson(eventLabelExtras)
        }
        // With both book and page set, the event carries an InteractiveBookPage of their ids,
        // titles and mediaUrl; otherwise the page argument is null.
        if (analyticsTracker != null) {
            if (citBook != null && citBookPage != null) {
                analyticsTracker?.openReader(
                    ContentType2.VIDEO,
                    state,
                    eventLabel,
                    bundle,
                    InteractiveBookPage(
                        citBook?.id,
                        citBook?.title,
                        citBookPage?.id,
                        citBookPage?.title,
                        mediaUrl
                    )
                )
            } else {
                analyticsTracker?.openReader(ContentType2.VIDEO, state, eventLabel, bundle, null)
            }
        }
    }

    /**
     * Used by openVideoAt to record the result before any PiP hand-off.
     */
    private fun saveStateAndSetResult(
        currentPosition: Long,
        totalDuration: Long,
        videoChapter: VideoChapter?,
        transcriptSearchText: String?,
        highlightedCount: Int,
        videoStat: VideoStat?,
        toggle: Boolean
    ) {
        setPlaybackResult(
            currentPosition,
            totalDuration,
            videoChapter,
            transcriptSearchText,
            highlightedCount,
            videoStat
        )
    }

    /**
     * Replaces the activity result with RESULT_OK and an Intent holding position, duration,
     * chapter under the VIDEO_CHECK key, transcript search text and count, the stat, and the
     * inherited wasPipActive and videoSource. Each call overwrites the previous result, so
     * whichever call runs last before finish decides what the caller receives.
     */
    private fun setPlaybackResult(
        currentPosition: Long,
        totalDuration: Long,
        videoChapter: VideoChapter?,
        transcriptSearchText: String?,
        highlightedCount: Int,
        videoStat: VideoStat?
    ) {
        val resultIntent = Intent()
        resultIntent.putExtra("CURRENT_POSITION", currentPosition)
        resultIntent.putExtra("TOTAL_DURATION", totalDuration)
        resultIntent.putExtra("VideoPlayerActivity.VIDEO_CHECK", videoChapter)
        resultIntent.putExtra("VideoPlayerActivity.TRANSCRIPT_SEARCH_TEXT", transcriptSearchText)
        resultIntent.putExtra(
            "VideoPlayerActivity.TRANSCRIPT_SEARCH_TEXT_HIGHLIGHTED_COUNT",
            highlightedCount
        )
        resultIntent.putExtra("VideoStat", videoStat)
        resultIntent.putExtra("VideoPlayerActivity.KEY_WAS_PIP_ACTIVE", wasPipActive)
        resultIntent.putExtra("VideoPlayerActivity.KEY_VIDEO_SOURCE", videoSource)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    /**
     * Each callback below runs the base behaviour first, then reports one analytics action.
     */
    override fun onPlaybackStarted() {
        super.onPlaybackStarted()
        sendAnalyticsEvent(ActionType.VIDEO_FULL_SCREEN, null, null)
    }

    override fun onVolumeChanged(volume: Int) {
        super.onVolumeChanged(volume)
        val bundle = Bundle()
        bundle.putInt("Change Volume", volume)
        sendAnalyticsEvent(ActionType.CHANGE_VOLUME, null, bundle)
    }

    override fun onPlayerDismissed() {
        super.onPlayerDismissed()
        sendAnalyticsEvent(ActionType.VIDEO_CLOSE_FULL_SCREEN, null, null)
    }

    override fun onEnded() {
        super.onEnded()
        sendAnalyticsEvent(ActionType.END, null, null)
    }

    /**
     * Forwards the caller's bundle as event extras, not as label extras.
     */
    override fun sendPlayerAction(state: ActionType, bundle: Bundle?) {
        super.sendPlayerAction(state, bundle)
        sendAnalyticsEvent(state, bundle, null)
    }

    override fun onPlaybackRate(speed: Float) {
        super.onPlaybackRate(speed)
        val bundle = Bundle()
        bundle.putFloat("Speed", speed)
        sendAnalyticsEvent(ActionType.VIDEO_SPEED, null, bundle)
    }

    /**
     * Does nothing unless enablePipInApp is set. With videoData present it builds a relaunch
     * intent with origin "NVPActivity", taking search text and count from videoStat (empty and 0
     * when absent), and hands it to the PiP window service. It then records the result and arms
     * suppressPause whether or not a window was shown.
     */
    override fun openVideo(
        currentPosition: Long,
        totalDuration: Long,
        videoChapter: VideoChapter?,
        transcriptSearchText: String?,
        videoStat: VideoStat?,
        videoSource: VideoSource?,
        isFromFullScreen: Boolean,
        isToggle: Boolean
    ) {
        if (enablePipInApp) {
            val videoData = videoData
            if (videoData != null) {
                val intent = buildVideoIntent(
                    this,
                    videoData.source,
                    videoData.thumbnailUrl,
                    videoData.audioDescriptions,
                    videoData.transcriptList,
                    true,
                    videoData.source.id,
                    "NVPActivity",
                    videoData.videoChapter,
                    videoData.videoClipId,
                    videoData.showPreviewThumbnail,
                    videoData.enableTranscriptSearch,
                    videoStat?.searchText ?: "",
                    videoStat?.highlightedCount ?: 0,
                    true,
                    true,
                    activityVideoPageIntent,
                    enablePipInApp,
                    videoStat,
                    videoData.captionList
                )
                // Set whenever videoData exists, independent of the checks below.
                NVPPIPWindowService.isRunning = true
                val pageIntent = activityVideoPageIntent
                // A window is requested only with a page intent to return to, a stat to restore
                // and overlay permission; isTablet is always passed as false here.
                if (pageIntent != null && videoStat != null && Settings.canDrawOverlays(this)) {
                    showPipWindow(
                        isToggle,
                        videoData,
                        videoStat,
                        false,
                        isFromFullScreen,
                        currentPosition,
                        pageIntent,
                        intent
                    )
                }
            }
            val highlightedCount = transcriptHighlightedCount
            setPlaybackResult(
                currentPosition,
                totalDuration,
                videoChapter,
                transcriptSearchText,
                highlightedCount ?: 0,
                videoStat
            )
            // wasPipActive is cleared only after setPlaybackResult has read it, so the recorded
            // result still carries the value it had on entry.
            suppressPause = true
            wasPipActive = false
        }
    }

    override fun showVideoInfo(language: String?, enabled: Boolean) {
        super.showVideoInfo(language, enabled)
        if (analyticsTracker != null) {
            val bundle = Bundle()
            // The CC mode text comes from string resources, so it follows the device locale;
            // enabled picks the on or off string.
            val ccMode = resources.getString(
                if (enabled) R.string.cite_video_cc_on else R.string.cite_video_cc_off
            )
            bundle.putString("CCMode", ccMode)
            sendAnalyticsEvent(ActionType.CC_TOGGLE, null, bundle)
        }
    }

    /**
     * The extras read here are the ones buildBookVideoIntent adds; an intent from buildVideoIntent
     * alone lacks them, leaving book, page and URL null and the label built from empty strings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OrientationLock.applyOrientation(this)
        analyticsTracker = AppSession.getInstance().analytics
        val extras = intent.extras
        citBook = extras?.getParcelable("citBook")
        citBookPage = extras?.getParcelable("citBookPage")
        mediaUrl = extras?.getString("mediaUrl")
        videoId = extras?.getString("videoId")
        videoTitle = extras?.getString("videoTitle")
        labelHelper = AnalyticsEvent.create(videoId ?: "", videoTitle ?: "")
        // The full-screen relaunch intent is prepared only when the base class already holds a
        // videoStat.
        val videoStat = videoStat
        videoStat?.let { startFullScreenFromIntent(intent, it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents marked as coming from a notification click are left to the base class; any other
        // new intent replaces this instance with a fresh one.
        if (!intent.getBooleanExtra("isFromNotificationClick", false)) {
            if (inPictureInPicture) {
                finish()
                val activity = this
                // In PiP mode the restart is posted to this thread's Looper with zero delay, so
                // startActivity runs on a later pass of the message loop, after finish() has been
                // issued.
                Handler().postDelayed({ activity.startActivity(intent) }, 0)
            } else {
                // Finishes first, so the single-top intent is not delivered back to this instance.
                finish()
                startActivity(intent)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // True below API 33, or on 33 and above when notification posting is granted; the pause
        // branch runs when this is false or when overlay drawing is allowed.
        val canDrawOverlays =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        if (!canDrawOverlays || Settings.canDrawOverlays(this)) {
            // A pending suppressPause skips exactly one pause and is cleared here; when the branch
            // above is not taken the flag stays set for a later onPause.
            if (!suppressPause) {
                ExoPlayerManager.pause()
            }
            suppressPause = false
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        inPictureInPicture = isInPictureInPictureMode
    }

    /**
     * Records the state as the result first. If PiP was active and enablePipInApp is set,
     * openVideo overwrites that result: the transcript search text becomes null, and
     * KEY_WAS_PIP_ACTIVE stays true because it is read before being cleared.
     */
    override fun openVideoAt(
        currentPosition: Long,
        totalDuration: Long,
        videoChapter: VideoChapter?,
        transcriptSearchText: String?,
        highlightedCount: Int,
        videoStat: VideoStat?,
        videoSource: VideoSource,
        toggle: Boolean
    ) {
        super.openVideoAt(
            currentPosition,
            totalDuration,
            videoChapter,
            transcriptSearchText,
            highlightedCount,
            videoStat,
            videoSource,
            toggle
        )
        saveStateAndSetResult(
            currentPosition,
            totalDuration,
            videoChapter,
            transcriptSearchText,
            highlightedCount,
            videoStat,
            toggle
        )
        if (wasPipActive) {
            openVideo(
                currentPosition,
                totalDuration,
                videoChapter,
                null,
                videoStat,
                this.videoSource,
                false,
                toggle
            )
        }
        // suppressPause is set after finish() and still in time, because onPause is dispatched
        // only after this method returns to the main loop.
        finish()
        suppressPause = true
    }

    companion object {
        /**
         * Packs all playback settings into extras aimed at this activity. Null list arguments
         * become empty ArrayLists and a null wasPipActive becomes false, so those extras are
         * always present; other nullable values are stored as given.
         */
        @JvmStatic
        @Suppress("LongParameterList")
        fun buildVideoIntent(
            context: Context,
            source: VideoSource,
            thumbnailUrl: String?,
            audioDescription: List<AudioDescription>?,
            transcriptList: List<Transcript>?,
            finishOnCompletion: Boolean,
            originId: String?,
            origin: String?,
            videoChapter: VideoChapter?,
            videoClipId: String?,
            showPreviewThumbnail: Boolean,
            enableTranscriptSearch: Boolean,
            transcriptSearchText: String?,
            highlightedCount: Int,
            isNewFullScreenVideo: Boolean,
            wasPipActive: Boolean?,
            activityVideoPageIntent: Intent?,
            enablePipInApp: Boolean,
            videoStat: VideoStat?,
            captionList: List<Caption>?
        ) = Intent(context, NewVideoPlayerActivity::class.java).apply {
            putExtra(
                "VideoPlayerActivity.SOURCE",
                source
            )
            putExtra(
                "VideoPlayerActivity.THUMBNAIL_URL",
                thumbnailUrl
            )
            putParcelableArrayListExtra(
                "VideoPlayerActivity.AUDIO_DESCRIPTION",
                ArrayList(audioDescription ?: emptyList())
            )
            putParcelableArrayListExtra(
                "VideoPlayerActivity.AUDIO_TRANSCRIPT",
                ArrayList(transcriptList ?: emptyList())
            )
            putParcelableArrayListExtra(
                "VideoPlayerActivity.CAPTION",
                ArrayList(captionList ?: emptyList())
            )
            putExtra(
                "VideoPlayerActivity.FINISH_ON_COMPLETION",
                finishOnCompletion
            )
            putExtra(
                "NewVideoPlayerActivity.ORIGIN_ID",
                originId
            )
            putExtra(
                "NewVideoPlayerActivity.ORIGIN",
                origin
            )
            putExtra(
                "VideoPlayerActivity.VIDEO_CHECK",
                videoChapter
            )
            putExtra(
                "VideoPlayerActivity.VIDEO_CLIP_ID",
                videoClipId
            )
            putExtra(
                "VideoPlayerActivity.PREVIEW_THUMBNAIL",
                showPreviewThumbnail
            )
            putExtra(
                "VideoPlayerActivity.IS_EMBEDDED_FULL_SCREEN",
                isNewFullScreenVideo
            )
            putExtra(
                "VideoPlayerActivity.KEY_ENABLE_TRANSCRIPT_SEARCH",
                enableTranscriptSearch
            )
            putExtra(
                "VideoPlayerActivity.TRANSCRIPT_SEARCH_TEXT",
                transcriptSearchText
            )
            putExtra(
                "VideoPlayerActivity.TRANSCRIPT_SEARCH_TEXT_HIGHLIGHTED_COUNT",
                highlightedCount
            )
            putExtra(
                "VideoPlayerActivity.KEY_WAS_PIP_ACTIVE",
                wasPipActive ?: false
            )
            putExtra(
                "VideoPlayerActivity.VIDEO_STAT",
                videoStat
            )
            putExtra(
                "VideoPlayerActivity.KEY_ACTIVITY_VIDEO_PAGE",
                activityVideoPageIntent
            )
            putExtra(
                "VideoPlayerActivity.KEY_ENABLE_PIP_IN_APP",
                enablePipInApp
            )
        }

        /**
         * Derives a VideoSource from a media URL and second-based time strings, delegates to
         * buildVideoIntent, then adds the book, page, URL, id and title extras that onCreate
         * reads.
         */
        fun buildBookVideoIntent(
            context: Context,
            mediaUrl: String,
            title: Content,
            id: String?,
            thumbnailUrl: String,
            citBook: CITBook?,
            citBookPage: CITBookPage?,
            start: String?,
            end: String?,
            duration: String?,
            seekTo: Long?,
            audioDescriptionList: List<AudioDescription>?,
            transcriptList: List<Transcript>?,
            videoChapter: VideoChapter?,
            canAcceptAllCookies: Boolean,
            showPreviewThumbnail: Boolean,
            enableTranscriptSearch: Boolean,
            transcriptSearchText: String?,
            highlightedCount: Int,
            videoStat: VideoStat,
            wasPipActive: Boolean,
            activityVideoPageIntent: Intent?,
            enablePipInApp: Boolean,
            captionList: List<Caption>?
        ): Intent {
            // Times arrive as whole seconds in strings and become milliseconds: start "12" gives
            // 12000, and a null start gives 0. A non-numeric string makes toLong throw
            // NumberFormatException.
            val videoStart =  (start?.toLong() ?: 0L) * 1000
            // a missing end or duration is passed on as an unset time
            val videoStop = if (end != null) end.toLong() * 1000 else -9223372036854775807L
            val videoDuration = if (duration != null) duration.toLong() * 1000 else -9223372036854775807L
            // A null seekTo is passed on as 0 without any unit conversion.
            val videoSeekTo = seekTo ?: 0L
            // Progressive when the whole URL is non-whitespace text ending in .mp4 or .m4v in any
            // letter case, or when it contains the fixed host string. ".../clip.MP4" is
            // progressive, while ".../index.m3u8" or a URL containing a space goes to HLS.
            val isProgressive =
                Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)")
                    .matcher(mediaUrl).matches() ||
                        mediaUrl.contains("link.theplatform.com")
            // Progressive sources get a fixed id string, and HLS sources use id or, when id is
            // null, the URL itself. Both require the URI helper to return non-null, otherwise !!
            // throws.
            val videoSource = if (isProgressive) {
                ProgressiveMediaSource(
                    "nonYoutubeVideoId",
                    title,
                    MediaHelper.parseUri(mediaUrl)!!,
                    null,
                    videoDuration,
                    videoStart,
                    videoStop,
                    videoSeekTo,
                    null
                )
            } else {
                HlsSource(
                    id ?: mediaUrl,
                    title,
                    MediaHelper.buildM3uUriFromString(
                        mediaUrl
                    )!!,
                    videoDuration,
                    videoStart,
                    videoStop,
                    videoSeekTo,
                    null
                )
            }
            // finishOnCompletion and the embedded full-screen flag are fixed to true, originId is
            // the chosen source's id, and no clip id is passed.
            return buildVideoIntent(
                context,
                videoSource,
                thumbnailUrl,
                audioDescriptionList,
                transcriptList,
                true,
                videoSource.id,
                "",
                videoChapter,
                null,
                showPreviewThumbnail,
                enableTranscriptSearch,
                transcriptSearchText,
                highlightedCount,
                true,
                wasPipActive,
                activityVideoPageIntent,
                enablePipInApp,
                videoStat,
                captionList
            ).apply {
                setClass(context, NewVideoPlayerActivity::class.java)
                putExtra("citBook", citBook)
                putExtra("citBookPage", citBookPage)
                putExtra("mediaUrl", mediaUrl)
                // A null or empty id or title is stored as an empty string, so onCreate reads
                // non-null values.
                putExtra("videoId", if (TextUtils.isEmpty(id)) "" else id)
                putExtra(
                    "videoTitle",
                    if (TextUtils.isEmpty(title.toString())) "" else title.toString()
                )
                putExtra("VideoPlayerActivity.VIDEO_CHECK", videoChapter)
                putExtra("VideoPlayerActivity.PREVIEW_THUMBNAIL", showPreviewThumbnail)
                // CLEAR_TOP with SINGLE_TOP makes a launch onto an existing top instance arrive
                // through onNewIntent instead of stacking a second player.
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        }
    }
}
