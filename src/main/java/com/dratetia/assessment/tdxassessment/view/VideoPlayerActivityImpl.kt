/*
 * Extends the video player screen to push analytics through AssessmentSdk. Completion, player
 * actions and closing each send a bundle tagged with the course id from the launch intent. The
 * playing source URI, cut by truncateResourceId, is reported as the learning resource id. A new
 * intent finishes this screen and starts it again with that intent, which also reports a close.
 */
package com.dratetia.assessment.tdxassessment.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.callbacks.ActionType2
import app.callbacks.ContentType2
import app.callbacks.ScreenName
import app.content.ActionType
import app.di2.AssessmentSdk
import assessment.ui2.AddLogger
import com.dratetia.aquila.media.video.VideoPlayerActivity

class VideoPlayerActivityImpl : VideoPlayerActivity() {
    /**
     * Read from the COURSE_ID extra in onCreate and sent with every event; it is null until then,
     * or if the extra is absent.
     */
    private var courseId: String? = null
    private var origin: String? = null
    private var finishOnNewIntent = false

    /**
     * Every screen field in the bundle carries the video viewer screen name. learning_resource_id
     * and chapter_title first get a placeholder, and the resource id is replaced only when one is
     * passed.
     */
    private fun sendAnalyticsEvent(learningResourceId: String?, action: String) {
        val analyticsData = Bundle()
        analyticsData.putString("content_type", ContentType2.VIDEO.getName())
        analyticsData.putString("screen_id", ScreenName.VideoViewerScreen.getName())
        analyticsData.putString("view_title", ScreenName.VideoViewerScreen.getName())
        analyticsData.putString("section_title", ScreenName.VideoViewerScreen.getName() + " view")
        analyticsData.putString("screen_name", ScreenName.VideoViewerScreen.getName())
        analyticsData.putString("action_type", action)
        analyticsData.putString("learning_resource_id", "Value Not Available")
        analyticsData.putString("chapter_title","Value Not Available")
        if (learningResourceId != null) {
            analyticsData.putString("learning_resource_id", truncateResourceId(learningResourceId))
            analyticsData.putString("chapter_title", "Value Not Available")
        }
        AssessmentSdk.getInstance().onPushMessage(analyticsData, courseId, action)
    }

    // Keeps the first 36 characters of a longer id; shorter ids yield null
    private fun truncateResourceId(resourceId: String?): String? {
        var learningResourceId: String? = null

        if (resourceId != null && resourceId.length > 36) {
            learningResourceId = resourceId.substring(0, 36)
        }
        return learningResourceId
    }

    /**
     * Reports completion before the base class handles the end of playback.
     */
    override fun onEnded() {
        run {
            AddLogger.logDebug(TAG, "onPlayer Completed ")
            sendAnalyticsEvent(
                source?.uri?.toString(),ActionType2.COMPLETED.getName())
        }

        super.onEnded()
    }

    /**
     * Every player action is reported as PAUSED; state and message are not read.
     */
    override fun sendPlayerAction(state: ActionType, message: Bundle?) {

        sendAnalyticsEvent(source?.uri?.toString(),ActionType2.PAUSED.getName())
    }

    /**
     * Sends CLOSED before the base finish, so the finish calls in onNewIntent also produce a close
     * event.
     */
    override fun finish() {
        AddLogger.logDebug(TAG, "onPlayer finish")
        sendAnalyticsEvent(source?.uri?.toString(),ActionType2.CLOSED.getName())
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.apply {
            courseId = getStringExtra("COURSE_ID")
            origin = getStringExtra("ORIGIN")
        }
    }

    /**
     * Replaces this instance with a fresh one for the new intent. In the first branch the restart
     * is posted to the main looper with zero delay, so it runs after this call returns rather than
     * inside it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (finishOnNewIntent) {
            finish()
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(intent)
            }, 0)
        } else {
            finish()
            startActivity(intent)
        }
    }

    companion object {
        private const val TAG = "VideoPlayerActivityImpl"
    }

    override fun onVolumeChanged(volume: Int){
        super.onVolumeChanged(volume)
    }
}
