package app.firebase.events

import android.os.Bundle
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import com.dratetia.aqua.utils.toIsoString
import timber.log.Timber as a_2
import java.util.Calendar
import java.util.TimeZone

object FirebaseEventTracker {
    /**
     * Logs "authhomeevent" for an A/B content card variant. putStringIfNotBlank leaves out blank
     * arguments, so an empty ab1 or status adds no key. Any exception is caught and logged and
     * never reaches the caller.
     */
    fun sendTelemetryContentCardABTestVariantEvent(ab1: String, channel_sub_status: String, user_ent_mix: String): Unit {
        try {
            // The value stored under transaction_local_dt is GMT time formatted by toIsoString,
            // not device-local time.
            val gmtTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val gmt = toIsoString(gmtTime)
            val epochMS = System.currentTimeMillis().toString()
            val b = Bundle()

            b.putStringIfNotBlank("event_action", AnalyticsEvent.USER_LANDS_ON_AN_TEST_VARIANTS.label)
            b.putStringIfNotBlank("event_label", ab1)
            b.putStringIfNotBlank("event_category", "Auth Home")
            b.putStringIfNotBlank("transaction_local_dt", gmt)
            b.putStringIfNotBlank("timestamp", epochMS)
            // Orientation and split screen ratio are added only when appContext is non-null.
            appContext?.let { c ->
                b.putStringIfNotBlank("device_orientation", c.getOrientationName())
                b.putStringIfNotBlank("split_screen_ratio", splitScreenRatio)
            }
            addTimestampsOf(b)
            addUserIdTypeOf(b)
            b.putStringIfNotBlank("location_in_app", "mobile_home")
            b.putStringIfNotBlank("channels_sub_status", channel_sub_status)
            b.putStringIfNotBlank("user_entitlement_mix", user_ent_mix)

            logEvent("authhomeevent", b)
        } catch (e: Exception) {
            a_2.tag("ContentCardABTestVariantEvent").d(e)
        }

    }

    /**
     * Uses plain putString, so blank labels and values are still sent, unlike the A/B event above.
     * Exceptions are caught and logged.
     */
    fun sendUserSeesContainer(
        event_action: AnalyticsEvent,
        event_label: String,
        eventValue: String,
    ): Unit {
        try {
            val b = Bundle()
            b.putString("event_category", "Auth Home")
            b.putString("event_action", event_action.label)
            b.putString("event_label", event_label)
            b.putString("event_value", eventValue)
            appContext?.let { c ->
                b.putString("device_orientation", c.getOrientationName())
                b.putString("split_screen_ratio", splitScreenRatio)
            }
            addTimestampsOf(b)
            addUserIdTypeOf(b)
            logEvent("userseescontainer", b)
        } catch (e: Exception) {
            a_2.tag("TET#APPTraceEvent").d(e)
        }


    }

}
