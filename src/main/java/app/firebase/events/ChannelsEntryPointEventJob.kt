/*
 * Sends a Channels SDK event as "studychannelsfullscreenevent", built the same way as the
 * enrollment event: SDK parameters first, then orientation and split-screen ratio when an app
 * context exists, then the tracker's timestamp and user-id fields.
 */
package app.firebase.events

import android.os.Bundle
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import logging.AppLogger

class ChannelsEntryPointEventJob internal constructor(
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
            }
            // Any Exception from building or logging is caught below, so the caller does not
            // receive it.
            AnalyticsTracker.logEvent("studychannelsfullscreenevent", bundle)
        } catch (exception: Exception) {
            AppLogger.i("sendTelemetryChannelsEntryPointEvent").d(exception)
        }
    }

}
