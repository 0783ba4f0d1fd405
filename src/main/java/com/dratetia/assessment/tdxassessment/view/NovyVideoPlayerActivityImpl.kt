package com.dratetia.assessment.tdxassessment.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.view.NVPActivity
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource

import app.content.ActionType
import app.callbacks.ActionType2
import app.callbacks.ContentType2
import app.callbacks.ScreenName
import app.di2.AssessmentSdk
import app.log.MediaHelper
import app.player.ExoPlayerManager
import assessment.ui2.AddLogger

import java.util.regex.Pattern

// Extend the library Activity
class NovyVideoPlayerActivityImpl : NVPActivity() {
    /**
     * Read from the launch intent and sent with every analytics event; it stays null when the
     * extra is absent.
     */
    private var courseId: String? = null
    private var origin: String? = null
    private var relaunchPending = false
    /**
     * The placeholders are written first and then overwritten when a URI exists.
     * truncateResourceId returns null for IDs of 36 characters or fewer, so a short URI stores
     * null rather than "Value Not Available".
     */
    private fun sendAnalyticsEvent(learningID: String?, actionType: String?) {
        val event = Bundle()
        event.putString("content_type", ContentType2.VIDEO.label)
        event.putString("screen_id", ScreenName.VideoViewerScreen.label)
        event.putString("view_title", ScreenName.VideoViewerScreen.label)
        event.putString("section_title", ScreenName.VideoViewerScreen.label + " view")
        event.putString("screen_name", ScreenName.VideoViewerScreen.label)
        event.putString("action_type", actionType)
        event.putString("learning_resource_id", "Value Not Available")
        event.putString("chapter_title", "Value Not Available")
        if (learningID != null) {
            event.putString("learning_resource_id", truncateResourceId(learningID))
            event.putString("chapter_title", "Value Not Available")
        }
        AssessmentSdk.getInstance().onPushMessage(event, courseId, actionType)
    }

    // Returns the first 36 characters of the resource ID, or null if it is not longer than that
    private fun truncateResourceId(resourceId: String?): String? {
        return if (resourceId != null && resourceId.length > 36) resourceId.substring(
            0,
            36
        ) else null
    }

    override fun onVolumeChanged(volume: Int) {
        super.onVolumeChanged(volume)
    }

    // Video Ended
    override fun onEnded() {
        AddLogger.logDebug("NovyVideoPlayerActivityImpl", "onPlayer Completed ")
        val source = videoSource
        val learningID = source?.uri?.toString()
        val actionType: String = ActionType2.COMPLETED.getName()
        sendAnalyticsEvent(learningID, actionType)
        super.onEnded()
    }

    // Video Pause / stop
    override fun sendPlayerAction(state: ActionType, bundle: Bundle?) {
        val source = videoSource

        val learningID = source?.uri?.toString()
        val actionType: String = ActionType2.PAUSED.getName()
        sendAnalyticsEvent(learningID, actionType)
    }

    // Video Close
    override fun finish() {
        AddLogger.logDebug("NovyVideoPlayerActivityImpl", "onPlayer finish")
        val source = videoSource
        val learningID = source?.uri?.toString()
        val actionType: String = ActionType2.CLOSED.getName()
        sendAnalyticsEvent(learningID, actionType)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            // Extract courseId and origin from intent extras
            courseId = intent.getStringExtra("COURSE_ID")
            origin = intent.getStringExtra("ORIGIN")
        }
    }

    /**
     * CLEAR_TOP | SINGLE_TOP in buildIntent route a relaunch of a top instance here. A zero-delay
     * post lets finish() complete before the new start; otherwise the new one starts at once after
     * finish().
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (relaunchPending) {
            finish()
            Handler(
                Looper.getMainLooper()
            ).postDelayed({ startActivity(intent) }, 0)
        } else {
            finish()
            startActivity(intent)
        }
    }

    // Stops the player and closes this screen after the base handling
    override fun openVideoAt(
        currentPosition: Long,
        totalDuration: Long,
        videoChapter: VideoChapter?,
        transcriptSearchText: String?,
        highlightedCount: Int,
        videoStat: VideoStat?,
        videoSource: VideoSource,
        isToggle: Boolean
    ) {
        super.openVideoAt(
            currentPosition,
            totalDuration,
            videoChapter,
            transcriptSearchText,
            highlightedCount,
            videoStat,
            videoSource,
            isToggle
        )
        // The stop comes after the base call, and finish() then reports CLOSED.
        ExoPlayerManager.stop()
        finish()
    }

    companion object {
        // Creates an intent playing the given media URL
        @JvmStatic
        fun newIntent(context: Context, mediaUrl: String): Intent {
            // The trimmed URL drives the source, but the untrimmed URL is passed as id, thumbnail
            // and VideoStat URL. For example, " a.mp4 " plays "a.mp4" with id " a.mp4 ".
            val trimmedUrl = mediaUrl.trim()
            // The title is a single space, and the !! throws if Content.from returns null.
            val title = Content.from(" ")!!
            val start = "0" // Start time in seconds
            val end: String? = null // End time in seconds
            val duration: String? = null // Duration in seconds
            val seekTo: Long = 0 // Seek position in milliseconds
            val audioList: MutableList<AudioDescription>? = null // Audio descriptions
            val videoStat: VideoStat =
                VideoStat(mediaUrl, true, false, 0, null, null, null, null, null, null, false, "", 0, false)
            val check: VideoChapter? = null
            return buildIntent(
                context,
                trimmedUrl,
                title,
                mediaUrl,
                mediaUrl,
                start,
                end,
                duration,
                seekTo,
                audioList,
                null,
                check,
                false,
                false,
                false,
                null,
                0,
                videoStat,
                false,
                null,
                false
            )
        }

        /**
         * Same defaults as newIntent, plus the transcript list.
         */
        @JvmStatic
        fun newIntentWithTranscripts(
            context: Context,
            mediaUrl: String,
            transcriptList: List<Transcript>?
        ): Intent {
            val trimmedUrl = mediaUrl.trim()
            val title = Content.from(" ")!!
            val start = "0" // Start time in seconds
            val end: String? = null // End time in seconds
            val duration: String? = null // Duration in seconds
            val seekTo: Long = 0 // Seek position in milliseconds
            val audioList: MutableList<AudioDescription>? =
                null // Audio descriptions
            val videoStat: VideoStat =
                VideoStat(mediaUrl, true, false, 0, null, null, null, null, null, null, false, "", 0, false)
            val check: VideoChapter? = null
            return buildIntent(
                context,
                trimmedUrl,
                title,
                mediaUrl,
                mediaUrl,
                start,
                end,
                duration,
                seekTo,
                audioList,
                transcriptList,
                check,
                false,
                false,
                false,
                null,
                0,
                videoStat,
                false,
                null,
                false
            )
        }

        // Builds the base intent carrying the player extras
        private fun buildExtrasIntent(
            context: Context, source: VideoSource, thumbnailUrl: String?,
            audioList: MutableList<AudioDescription>?,
            transcriptList: List<Transcript>?,
            finishOnCompletion: Boolean, originId: String?,
            origin: String?, videoChapter: VideoChapter?, videoClipId: String?, showPreviewThumbnail: Boolean,
            isTranscriptSearchEnabled: Boolean, transcriptSearchText: String?,
            highlightedCount: Int, isNewFullScreenVideo: Boolean,
            wasPipActive: Boolean?, activityVideoPageIntent: Intent?,
            enablePipInApp: Boolean, videoStat: VideoStat?
        ): Intent {
            // buildIntent passes "" as origin, so onCreate reads back an empty ORIGIN.
            val intent = Intent(context, NovyVideoPlayerActivityImpl::class.java)
            // Add extra video source
            intent.putExtra("VideoPlayerActivity.SOURCE", source)
            // Add thumbnail URL
            intent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnailUrl)
            // Add audio list (optional)
            intent.putParcelableArrayListExtra(
                "VideoPlayerActivity.AUDIO_DESCRIPTION",
                if (audioList != null) ArrayList(audioList) else ArrayList()
            )
            // Add transcript list (optional)
            intent.putParcelableArrayListExtra(
                "VideoPlayerActivity.AUDIO_TRANSCRIPT",
                if (transcriptList != null) ArrayList(transcriptList) else ArrayList()
            )
            // Add finish on completion flag
            intent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", finishOnCompletion)
            // Add origin id and origin name
            intent.putExtra("NewVideoPlayerActivity.ORIGIN_ID", originId)
            intent.putExtra("ORIGIN", origin)
            // Add video chapter to player
            intent.putExtra("VideoPlayerActivity.VIDEO_CHECK", videoChapter)
            // Add videoClip Id to player
            intent.putExtra("VideoPlayerActivity.VIDEO_CLIP_ID", videoClipId)
            intent.putExtra("VideoPlayerActivity.PREVIEW_THUMBNAIL", showPreviewThumbnail)
            intent.putExtra("VideoPlayerActivity.IS_EMBEDDED_FULL_SCREEN", isNewFullScreenVideo)
            intent.putExtra("VideoPlayerActivity.KEY_ENABLE_TRANSCRIPT_SEARCH", isTranscriptSearchEnabled)
            intent.putExtra("VideoPlayerActivity.TRANSCRIPT_SEARCH_TEXT", transcriptSearchText)
            intent.putExtra("VideoPlayerActivity.TRANSCRIPT_SEARCH_TEXT_HIGHLIGHTED_COUNT", highlightedCount)
            // A null wasPipActive is stored as false.
            intent.putExtra("VideoPlayerActivity.KEY_WAS_PIP_ACTIVE", wasPipActive ?: false)
            intent.putExtra("VideoPlayerActivity.VIDEO_STAT", videoStat)
            intent.putExtra("VideoPlayerActivity.KEY_ACTIVITY_VIDEO_PAGE", activityVideoPageIntent)
            intent.putExtra("VideoPlayerActivity.KEY_ENABLE_PIP_IN_APP", enablePipInApp)
            return intent
        }

        /**
         * Constructs Self Intent to launch Video
         *
         * @param context                   the context from the parent app
         * @param mediaUrl                  the url to video
         * @param title                     to display in the top bar of the player
         * @param id                        unique id of the video
         * @param thumbnailUrl              url of the thumbnail image
         * @param start                     for starting time in seconds
         * @param end                       for clip end time in seconds
         * @param duration                  duration in seconds
         * @param seekTo                    set time in milliseconds to seek, default value is 0
         * @param audioDescriptionList      list of audio descriptions
         * @param videoChapter              video chapter
         * @param showPreviewThumbnail      whether preview thumbnails are shown
         * @param enableTranscriptSearch    whether transcript search is enabled
         * @param transcriptSearchText      the text to highlight on transcript
         * @param highlightedCount          the text search/highlight count on transcript
         * @param wasPipActive              whether picture-in-picture was active
         * @return the packaged intent
         */
        fun buildIntent(
            context: Context,
            mediaUrl: String, title: Content,
            id: String?, thumbnailUrl: String,
            start: String?, end: String?, duration: String?,
            seekTo: Long?, audioDescriptionList: MutableList<AudioDescription>?,
            transcriptList: List<Transcript>?, videoChapter: VideoChapter?,
            canAcceptAllCookies: Boolean, showPreviewThumbnail: Boolean,
            enableTranscriptSearch: Boolean, transcriptSearchText: String?,
            highlightedCount: Int, videoStat: VideoStat,
            wasPipActive: Boolean, activityVideoPageIntent: Intent?,
            enablePipInApp: Boolean
        ): Intent {
            var videoId: String = mediaUrl
            // Converts seconds to milliseconds, so "90" becomes 90000. A null start means 0, and a
            // non-numeric value throws NumberFormatException.
            val seekToMilliStart: Long = if (start != null) start.toLong() * 1000 else 0
            val seekToMilliEnd: Long =
                if (end != null) end.toLong() * 1000 else com.google.android.exoplayer2.C.TIME_UNSET
            val durationMilli: Long =
                if (duration != null) duration.toLong() * 1000 else com.google.android.exoplayer2.C.TIME_UNSET
            val seekToPosition: Long = seekTo ?: 0
            val source: VideoSource
            val isProgressive =
                Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)").matcher(mediaUrl).matches()
            // This is a plain substring test anywhere in the URL.
            val isThePlatformMediaUrl = mediaUrl.contains("link.theplatform.com")

            // .mp4/.m4v URLs and thePlatform links are treated as progressive sources
            if (isProgressive || isThePlatformMediaUrl) {
                val uri: Uri?
                uri = MediaHelper.parseUri(mediaUrl)
                source = ProgressiveMediaSource(
                    "nonYoutubeVideoId",
                    title,
                    uri!!,
                    null,
                    durationMilli,
                    seekToMilliStart,
                    seekToMilliEnd,
                    seekToPosition,
                    null
                )
            } else {
                // Otherwise use it as hls
                videoId = id ?: videoId
                val uri: Uri? = MediaHelper.buildM3uUriFromString(mediaUrl)
                source = HlsSource(
                    videoId,
                    title,
                    uri!!,
                    durationMilli,
                    seekToMilliStart,
                    seekToMilliEnd,
                    seekToPosition,
                    null
                )
            }

            // These arguments always set finish-on-completion and embedded full screen, with an
            // empty origin and no clip id.
            val intent: Intent = buildExtrasIntent(
                context, source, thumbnailUrl, audioDescriptionList, transcriptList,
                true, source.id, "", videoChapter, null, showPreviewThumbnail, enableTranscriptSearch, transcriptSearchText,
                highlightedCount, true, wasPipActive, activityVideoPageIntent, enablePipInApp,
                videoStat
            )
            intent.setClass(context, NovyVideoPlayerActivityImpl::class.java)


            // Add other data
            intent.putExtra("mediaUrl", mediaUrl)
            // A null or empty id is stored as "".
            intent.putExtra("videoId", if (TextUtils.isEmpty(id)) "" else id)
            intent.putExtra(
                "videoTitle",
                if (TextUtils.isEmpty(title.toString())) "" else title.toString()
            )
            intent.putExtra("VideoPlayerActivity.VIDEO_CHECK", videoChapter)
            intent.putExtra("VideoPlayerActivity.PREVIEW_THUMBNAIL", showPreviewThumbnail)
            // Standard Android flags: an instance already on top receives onNewIntent instead of a
            // new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }
}
