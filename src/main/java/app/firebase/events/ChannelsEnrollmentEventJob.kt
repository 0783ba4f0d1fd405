/*
 * Turns a Channels SDK analytics event into a "studychannelsenrollmentevent". Its parameters are
 * copied with putStringIfNotBlank, and orientation and split-screen ratio are added when
 * AnalyticsTracker has an app context. The tracker's timestamp and user-id fields are appended
 * before logging, and failures are caught and logged instead of thrown.
 */
package app.firebase.events

import android.os.Bundle
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import logging.AppLogger

class ChannelsEnrollmentEventJob internal constructor(
    private val event: ChannelsSdkAnalyticsEvent
) {

    fun send() {
        try {
            val bundle = Bundle().apply {
                event.parameters.forEach { (key, value) ->
                    putStringIfNotBlank(key, value)
                }

                AnalyticsTracker.appContext?.let { context ->
                    putStringIfNotBlank(
                        "device_orientation",
                        context.getOrientationName()
                    )
                    putStringIfNotBlank(
                        "split_screen_ratio",
                        AnalyticsTracker.splitScreenRatio
                    )
                }

                val tracker = AnalyticsTracker
                tracker.addTimestampsOf(this)
                tracker.addUserIdTypeOf(this)
            }
            // Logging happens after apply returns, so the bundle is complete, including the
            // tracker-added fields, when it is sent.
            AnalyticsTracker.logEvent(
                "studychannelsenrollmentevent",
                bundle
            )

        } catch (exception: Exception) {
            AppLogger.i("study channels enrollment event").d(exception)
        }
    }


}
