/*
 * Reports a study-channel click as an "applicationevent". The bundle is filled in order: SDK
 * parameters, orientation data, tracker timestamps and user-id type, click action and location,
 * container configuration and the signed-in flag, and it is logged inside apply. Since a Bundle
 * keeps one value per key, later writes replace earlier ones.
 */
package app.firebase.events

import android.os.Bundle
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import app.auth.config.AuthenticationHelper
import logging.AppLogger

class ClickStudyChannelEventJob internal constructor(
    private val event: ChannelsSdkAnalyticsEvent
) {

    fun send() {
        try {
            val bundle = Bundle().apply {
                event.parameters.forEach { (key, value) ->
                    putStringIfNotBlank(key, value)
                }

                AnalyticsTracker.appContext?.let { context ->
                    putStringIfNotBlank("device_orientation", context.getOrientationName())
                    putStringIfNotBlank("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                }

                val tracker = AnalyticsTracker
                tracker.addTimestampsOf(this)
                tracker.addUserIdTypeOf(this)
                putStringIfNotBlank("event_action", AnalyticsEvent.CLICK_STUDY.label)
                putStringIfNotBlank("location_in_app", event.parameters["location_in_app"])

                // For example, location_in_app "study_l2" gives container_configuration
                // "study_l2". Any other location takes the course type stored in shared
                // preferences, when an app context exists.
                if (event.parameters["location_in_app"] == "study_l2") {
                    putStringIfNotBlank("container_configuration", "study_l2")
                } else {
                    AnalyticsTracker.appContext?.let { context ->
                        putStringIfNotBlank("container_configuration", SharedPreferenceUtility.getCourseType(context))
                    }
                }

                // This comes after the branch above, so a configuration the SDK event supplies,
                // once written, replaces the value chosen there.
                putStringIfNotBlank("container_configuration", event.parameters["container_configuration"])
                putBoolean("user_signed_in", AuthenticationHelper.hasAccount())
                tracker.logEvent("applicationevent", this)
            }

        } catch (exception: Exception) {
            AppLogger.i("ClickStudyChannelEvent").d(exception)
        }
    }
}
