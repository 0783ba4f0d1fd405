/*
 * Extends the library's video player activity to report player events to two analytics channels
 * and to start itself with a source chosen from a media url. createIntent records the title and
 * application context in companion state. buildIntent then picks a YouTube, progressive or HLS
 * source and packs it with thumbnail, transcript and chapter extras. onCreate reads the url and
 * chapter back into the companion and registers a volume receiver. Each overridden player callback
 * sends an interactive action through AnalyticsHelper and, where a mapping exists, a video event
 * through AnalyticsEvents tagged with the shared title.
 */
package com.melvivik.vegareader.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.audiobook.AudioBookManager
import app.content.ActionType
import app.log.MediaHelper
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.video.VideoPlayerActivity
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import com.dratetia.aquila.media.video.source.YouTubeSource
import java.util.regex.Pattern

class VegaReaderVideoPlayerActivity : VideoPlayerActivity() {
    /** The receiver this instance registered, so its onDestroy unregisters its own. */
    private var registeredVolumeReceiver: BroadcastReceiver? = null

    /**
     * The END action is sent before delegating, so it is recorded ahead of whatever the base class
     * does on completion.
     */
    override fun onEnded() {
        AnalyticsHelper.sendInteractiveAction(
            ActionType.END.label,
            AnalyticsHelper.InteractiveActionType.ActionOnContentVideo, videoId, chapterName, null
        )
        super.onEnded()
    }

    /**
     * Logs OPEN_FULL_SCREEN each time the base class reports that playback started, tagged with
     * the title last set by createIntent.
     */
    override fun onPlaybackStarted() {
        super.onPlaybackStarted()
        AnalyticsEvents.trackVideoEvent(
            AnalyticsEvents.VideoAction.OPEN_FULL_SCREEN,
            title = Companion.currentTitle
        )
    }

    override fun onVideoCued(id: String, currentPosition: Long, totalDuration: Long) {
        super.onVideoCued(id, currentPosition, totalDuration)
    }

    /**
     * Every action goes to AnalyticsHelper with its label. Only PLAY, PAUSE, both scrub
     * directions, open and close also map to a video event. Any other type leaves action null, so
     * no video event is sent for it.
     */
    override fun sendPlayerAction(componentState: ActionType, bundle: Bundle?) {
        var action: AnalyticsEvents.VideoAction? = null
        AnalyticsHelper.sendInteractiveAction(
            componentState.label,
            AnalyticsHelper.InteractiveActionType.ActionOnContentVideo, videoId, chapterName, bundle
        )
        when (componentState) {
            ActionType.PLAY -> action = AnalyticsEvents.VideoAction.PLAY
            ActionType.PAUSE -> action = AnalyticsEvents.VideoAction.PAUSE
            ActionType.VIDEO_SCRUB_FORWARD -> action =
                AnalyticsEvents.VideoAction.SCRUB_FORWARD

            ActionType.VIDEO_SCRUB_REWIND -> action =
                AnalyticsEvents.VideoAction.SCRUB_BACKWARD

            ActionType.VIDEO_OPEN -> action =
                AnalyticsEvents.VideoAction.OPEN_VIDEO_PLAYER

            ActionType.VIDEO_CLOSE -> action =
                AnalyticsEvents.VideoAction.CLOSE_VIDEO_PLAYER

            else -> {}
        }
        // The "timestamp" value wins over "destination timestamp". For example, a bundle holding
        // only "destination timestamp" = "01:20" reports "01:20", and a null bundle reports null.
        val timestamp = bundle?.getString("timestamp")
        val destinationTimestamp: String? = bundle?.getString("destination timestamp")
        action?.let {
            AnalyticsEvents.trackVideoEvent(
                it,
                title = Companion.currentTitle,
                timestamp = timestamp ?: destinationTimestamp
            )
        }


        // The base implementation runs only after both analytics calls have been made.
        super.sendPlayerAction(componentState, bundle)
    }

    override fun onPlaybackRate(speed: Float) {
        super.onPlaybackRate(speed)
        AnalyticsEvents.trackVideoEvent(
            AnalyticsEvents.VideoAction.PLAYBACK_RATE,
            speed.toString(),
            title = Companion.currentTitle
        )
    }

    /**
     * Treated as the caption toggle. enabled = true sends CCMode "ON" to AnalyticsHelper and
     * isEnabled = true to AnalyticsEvents. language is only passed on to the base class.
     */
    override fun showVideoInfo(
        language: String?,
        enabled: Boolean
    ) {
        super.showVideoInfo(language, enabled)
        val bundle = Bundle().apply {
            putString("CCMode", if (enabled) "ON" else "OFF")
        }

        AnalyticsHelper.sendInteractiveAction(
            ActionType.CC_TOGGLE.label,
            AnalyticsHelper.InteractiveActionType.ActionOnContentVideo, videoId, chapterName, bundle
        )

        AnalyticsEvents.trackVideoEvent(
            AnalyticsEvents.VideoAction.TOGGLE_CC,
            isEnabled = enabled,
            title = Companion.currentTitle
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones stay in portrait unless landscape support for interactives is enabled
        requestedOrientation =
            if (!resources.getBoolean(R.bool.is_tablet) && !DataManager.enableInteractiveLandscapeSupport)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else
                ActivityInfo.SCREEN_ORIENTATION_USER
        // Extras are read only when present. Otherwise videoId and chapterName keep whatever
        // values an earlier instance left in the companion.
        val intent = getIntent()
        if (intent.extras != null) {
            // key_video holds the media url that createIntent put there, not a parsed id. The same
            // string is sent as the url of the media event below.
            videoId = intent.getStringExtra("key_video") ?: ""
            chapterName =
                intent.getStringExtra("key_chapter") ?: ""
            AudioBookManager.trackEvent(
                AudioBookManager.EventName2.MEDIA_EVENT,
                AnalyticsEventFactory.createEvent(
                    Companion.userId, courseId,
                    url = videoId!!, type = "Video"
                )
            )
        }
        // appContext is set by createIntent and buildIntent. If neither has run in this process,
        // it is null here, and so is audioManager2.
        audioManager2 = appContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        volumeReceiver = VolumeReceiver()
        volumeFilter = IntentFilter(volumeChangedAction)
        // The receiver is registered once per onCreate and released in onDestroy. Each instance
        // keeps the one it registered, since a newer instance replaces the shared reference.
        registerReceiver(volumeReceiver, volumeFilter)
        registeredVolumeReceiver = volumeReceiver
    }

    /**
     * Unregisters only the receiver this instance registered. IllegalArgumentException, thrown
     * when that receiver is not registered, is printed and ignored, and the CLOSE action is still
     * sent.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            registeredVolumeReceiver?.let {
                unregisterReceiver(it)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        AnalyticsHelper.sendInteractiveAction(
            ActionType.CLOSE.label,
            AnalyticsHelper.InteractiveActionType.ActionOnContentVideo, videoId!!, chapterName
        )
    }

    /**
     * The launch flags route a repeat launch to the running instance here. That instance is
     * finished and the new intent is started fresh instead of being applied in place.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (inPictureInPicture) {
            finish()
            // In picture-in-picture the restart is posted to the main looper, so startActivity
            // runs in a later message rather than inside this callback.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(Runnable { startActivity(intent) }, 0)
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
        // Stored in the companion, so onNewIntent on any instance sees the latest
        // picture-in-picture mode.
        inPictureInPicture = isInPictureInPictureMode
    }

    /**
     * A nested class without a reference to the activity. It reads the title from the companion
     * and ignores any action other than the volume change.
     */
    private class VolumeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == volumeChangedAction) {
                AnalyticsEvents.trackVideoEvent(
                    AnalyticsEvents.VideoAction.CHANGE_VOLUME,
                    title = Companion.currentTitle
                )
            }
        }
    }

    companion object {
        /**
         * These values are held per process, not per activity. createIntent writes currentTitle,
         * onCreate writes videoId and chapterName, and every instance and VolumeReceiver read the
         * latest values.
         */
        private var volumeFilter: IntentFilter? = null
        private var currentTitle: String? = null
        /**
         * Used both to build the volume filter and to recheck incoming intents in VolumeReceiver.
         */
        val volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION"
        private var videoId: String? = null
        private var chapterName: String? = null
        private var courseId = ""
        private var userId = ""
        private var inPictureInPicture = false
        private var audioManager2: AudioManager? = null
        private var volumeReceiver: VolumeReceiver? = null
        private var appContext: Context? = null

        /**
         * When videoUrl is null or empty, returns an intent with only the target class set, and no
         * source or other extras are added.
         */
        private fun buildIntent(
            context: Context,
            videoUrl: String?,
            content: Content, thumbnailUrl: String,
            listChapterDatum: VideoChapter?,
            requestHeaders: Map<String, String>?,
            mutableListTranscript: ArrayList<Transcript>?,
            videoClipId: String?
        ): Intent {
            appContext = context.applicationContext
            val mediaIntent = Intent(context, VegaReaderVideoPlayerActivity::class.java)
            if (videoUrl != null &&
                videoUrl.isNotEmpty()
            ) {
                var source: VideoSource? = null
                // The source type is tried in order: first a YouTube id found in the url, then a
                // progressive file, then HLS.
                val youtubeVideoId = MediaHelper.getYoutubeVideoId(
                    videoUrl
                )
                val isYoutubeVideo = !TextUtils.isEmpty(youtubeVideoId)
                // Matches a whole url without whitespace that ends in .mp4 or .m4v, ignoring case.
                // For example, a url ending in "clip.MP4" matches, while one ending in ".mp4?x=1"
                // does not and falls through to HLS.
                val p = Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)")
                val m = p.matcher(videoUrl)
                val isNonYoutubeVideo = m.matches()
                // -9223372036854775807L is the player's "time unset" value
                if (isYoutubeVideo) {
                    source = YouTubeSource(youtubeVideoId!!, content, MediaHelper.parseUri(videoUrl)!!)
                } else if (isNonYoutubeVideo) {
                    source = ProgressiveMediaSource(
                        "nonYoutubeVideoId",
                        content,
                        MediaHelper.parseUri(videoUrl)!!,
                        null,
                        -9223372036854775807L,
                        0,
                        -9223372036854775807L,
                        0,
                        requestHeaders
                    )
                } else {
                    // If the url cannot be turned into an HLS uri, source stays null and the
                    // SOURCE extra below is put as null.
                    val url = MediaHelper.buildM3uUriFromString(videoUrl)
                    if (url != null) {
                        source =
                            HlsSource(
                                "nonYoutubeVideoId",
                                content,
                                url,
                                -9223372036854775807L,
                                0,
                                -9223372036854775807L,
                                0,
                                requestHeaders
                            )
                    }
                }
                mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mediaIntent.putExtra("VideoPlayerActivity.SOURCE", source)
                mediaIntent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnailUrl)
                mediaIntent.putParcelableArrayListExtra(
                    "VideoPlayerActivity.AUDIO_TRANSCRIPT",
                    mutableListTranscript
                )
                mediaIntent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", true)
                mediaIntent.putExtra("VideoPlayerActivity.VIDEO_CLIP_ID", videoClipId)
                mediaIntent.putExtra("VideoPlayerActivity.VIDEO_CHECK", listChapterDatum)
                // CLEAR_TOP with SINGLE_TOP lets an instance already on top receive the intent in
                // onNewIntent instead of a second copy being stacked.
                mediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mediaIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            return mediaIntent
        }

        /**
         * Sets the shared title before building, so analytics from any open instance use this
         * title from now on.
         */
        fun createIntent(
            context: Context, mediaUrl: String, title: Content,
            thumbnailUrl: String, currentChapterName: String, listChapterDatum: VideoChapter?,
            requestHeader: Map<String, String>?,
            mutableListTranscript: ArrayList<Transcript>?, clipId: String
        ): Intent {
            appContext = context.applicationContext
            currentTitle = title.label

            val mediaIntent = buildIntent(
                context, mediaUrl, title, thumbnailUrl,
                listChapterDatum, requestHeader, mutableListTranscript, clipId
            )
            // These puts repeat or add to what buildIntent set, and the same keys simply
            // overwrite. They also supply the clip id, chapters, transcript, url and chapter name
            // when buildIntent skipped its extras for an empty url.
            mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mediaIntent.setClass(context, VegaReaderVideoPlayerActivity::class.java)
            // key_video and key_chapter are the extras onCreate reads back into videoId and
            // chapterName.
            mediaIntent.putExtra(
                "key_video",
                mediaUrl
            )
            mediaIntent.putExtra(
                "VideoPlayerActivity.VIDEO_CLIP_ID",
                clipId
            )
            mediaIntent.putExtra(
                "VideoPlayerActivity.VIDEO_CHECK",
                listChapterDatum
            )
            mediaIntent.putParcelableArrayListExtra(
                "VideoPlayerActivity.AUDIO_TRANSCRIPT",
                mutableListTranscript
            )
            mediaIntent.putExtra(
                "key_chapter",
                currentChapterName
            )
            mediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mediaIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return mediaIntent
        }
    }
}
