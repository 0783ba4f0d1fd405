/*
 * Plays a video from a URL by building a launch intent whose source type depends on the URL, then
 * handing it to the inherited player activity. createIntent calls buildIntent and adds the raw URL
 * and chapter name as extras, which onCreate copies into companion fields shared by all instances.
 * onPictureInPictureModeChanged records the picture-in-picture state in the companion, so
 * onNewIntent can decide how to restart itself for a new video.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoPlayerActivity
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import com.dratetia.aquila.media.video.source.YouTubeSource
import java.util.regex.Pattern
import app.log.MediaHelper

class ResourceVideoPlayerActivity : VideoPlayerActivity() {

    companion object {

        private val cookieHeader = "Cookie"

        /**
         * Companion state set from the key_chapter extra in onCreate and kept across instances, so
         * the most recently created player's value wins.
         */
        private var chapterName: String? = null

        private var videoUrl: String? = null

        /**
         * Builds the base launch intent; with a null URL it carries only FLAG_ACTIVITY_NEW_TASK
         * and no source extras.
         */
        private fun buildIntent(
            context: Context,
            videoPathUrl: String?,
            title: Content,
            thumbnailUrl: String,
            customHeaders: Map<String, String>?
        ): Intent {
            val videoIntent = Intent(context, ResourceVideoPlayerActivity::class.java)
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (videoPathUrl != null) {
                val videoId = MediaHelper.getYoutubeVideoId(videoPathUrl)
                // A non-empty id from MediaHelper means YouTube; this check comes first, so a
                // YouTube URL that ends in .mp4 still becomes a YouTubeSource.
                val youtubeCheck = !TextUtils.isEmpty(videoId)
                val nonYoutubeMatcher =
                    Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)").matcher(videoPathUrl)
                // Anything that is neither YouTube nor .m4v/.mp4 is treated as HLS through an M3U
                // URI; every branch uses !!, so a null from the MediaHelper parse calls throws
                // NullPointerException here.
                val video: VideoSource =
                    if (youtubeCheck) YouTubeSource(videoId!!, title, MediaHelper.parseUri(videoPathUrl)!!)
                    else if (nonYoutubeMatcher.matches()) ProgressiveMediaSource(
                        "nonYoutubeVideoId",
                        title,
                        MediaHelper.parseUri(videoPathUrl)!!,
                        null,
                        -9223372036854775807L,
                        0L,
                        -9223372036854775807L,
                        0L,
                        customHeaders
                    )
                    else HlsSource(
                        "nonYoutubeVideoId",
                        title,
                        MediaHelper.buildM3uUriFromString(videoPathUrl)!!,
                        -9223372036854775807L,
                        0L,
                        -9223372036854775807L,
                        0L,
                        customHeaders
                    )
                videoIntent.putExtra("VideoPlayerActivity.SOURCE", video)
                videoIntent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnailUrl)
                videoIntent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", true)
                // CLEAR_TOP together with SINGLE_TOP lets an existing instance on top receive the
                // intent through onNewIntent instead of a second instance being created.
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            return videoIntent
        }

        fun createIntent(
            context: Context,
            videoPathUrl: String,
            title: Content,
            thumbnailUrl: String,
            currentChapterName: String,
            customHeaders: Map<String, String>?
        ): Intent {
            val videoIntent = buildIntent(context, videoPathUrl, title, thumbnailUrl, customHeaders)
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            videoIntent.setClass(context, ResourceVideoPlayerActivity::class.java)
            // These raw extras are what onCreate reads back into videoUrl and chapterName.
            videoIntent.putExtra("key_video", videoPathUrl)
            videoIntent.putExtra("key_chapter", currentChapterName)
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return videoIntent
        }

        private var pendingTitle = ""

        private var pendingChapter = ""

        /**
         * Written by onPictureInPictureModeChanged and read by onNewIntent; kept in the companion,
         * so it is shared by every instance.
         */
        private var inPictureInPictureMode = false

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtaining data from intent
        val intent = intent
        // A missing key becomes an empty string, while a launch with no extras at all leaves the
        // previous companion values in place.
        if (intent.extras != null) {
            videoUrl = intent.getStringExtra("key_video") ?: ""
            chapterName = intent.getStringExtra("key_chapter") ?: ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A new video intent does not reuse this instance: it finishes and starts the intent afresh.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // In picture-in-picture mode the start is posted to the main looper with zero delay, so it
        // runs after the current message rather than inside this callback.
        if (inPictureInPictureMode) {
            finish()
            Handler(Looper.getMainLooper()).postDelayed({ this.startActivity(intent) }, 0)
        } else {
            finish()
            startActivity(intent)
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        Companion.inPictureInPictureMode = isInPictureInPictureMode
    }
}
