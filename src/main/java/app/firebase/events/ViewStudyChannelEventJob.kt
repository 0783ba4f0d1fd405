/*
 * Reports a study-channel view as an "applicationevent" under the Application category. Unlike the
 * click job, it copies only container_configuration from the SDK event and stamps its own local
 * time and millisecond timestamp before the tracker adds its fields. The bundle is logged inside
 * apply, and failures are logged under the same tag as the click job.
 */
package app.firebase.events

import android.os.Bundle
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import com.dratetia.aqua.utils.toIsoString
import app.auth.config.AuthenticationHelper
import java.util.Calendar
import java.util.TimeZone
import logging.AppLogger

class ViewStudyChannelEventJob internal constructor(
    private val event: ChannelsSdkAnalyticsEvent
) {

    fun send() {
        try {
            // A Date holds an instant with no zone, so the GMT calendar yields the current moment;
            // its text form depends on toIsoString.
            val transactionLocalTimeString = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.toIsoString()
            // Milliseconds since the epoch, as a decimal string.
            val timestamp = System.currentTimeMillis().toString()

            val bundle = Bundle().apply {
                putStringIfNotBlank("event_category", "Application")
                putStringIfNotBlank("event_action", AnalyticsEvent.VIEW_STUDY.label)
                putStringIfNotBlank("transaction_local_dt", transactionLocalTimeString)
                putStringIfNotBlank("timestamp", timestamp)

                // Screen orientation and split-screen ratio, when an app context is available
                AnalyticsTracker.appContext?.let { context ->
                    putStringIfNotBlank("device_orientation", context.getOrientationName())
                    putStringIfNotBlank("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                }

                val tracker = AnalyticsTracker
                tracker.addTimestampsOf(this)
                tracker.addUserIdTypeOf(this)
                putStringIfNotBlank("container_configuration", event.parameters["container_configuration"])
                putBoolean("user_signed_in", AuthenticationHelper.hasAccount())
                tracker.logEvent("applicationevent", this)
            }

        } catch (exception: Exception) {
            AppLogger.i("ClickStudyChannelEvent").d(exception)
        }
    }
}
