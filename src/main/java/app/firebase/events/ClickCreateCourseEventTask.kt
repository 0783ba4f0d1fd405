package app.firebase.events

import app.firebase.events.AnalyticsTracker.appContext
import app.firebase.events.AnalyticsTracker.splitScreenRatio
import app.firebase.events.AnalyticsTracker.instance
import android.os.Bundle
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import logging.AppLogger

// Forwards a channels SDK event; events of the "Application" category are sent as application events,
// all others as study channels events
internal fun FirebaseEventTracker.sendTelemetryAddOrClickCreateCourseEvent(event: ChannelsSdkAnalyticsEvent) {
    try {
        val bundle = Bundle()

        // The category is read from the raw parameters, so it decides the event name even if its
        // value would be dropped below.
        val isApplicationEvent = event.parameters["event_category"] == "Application"
        // Parameters with blank values are not copied.
        event.parameters.forEach { parameter->
            bundle.putStringIfNotBlank(parameter.key, parameter.value)
        }
        appContext?.let {
            bundle.putStringIfNotBlank("device_orientation", it.getOrientationName())
            bundle.putStringIfNotBlank("split_screen_ratio", splitScreenRatio)
        }
        instance.addTimestampsOf(bundle)
        instance.addUserIdTypeOf(bundle)
        // Study course lists shown on the home screen get a "home_" prefix
        val locationInApp = event.parameters["location_in_app"]
        // This replaces the copied value; for example "related_study_courses" becomes
        // "home_related_study_courses". Other values stay unchanged.
        bundle.putStringIfNotBlank(
            "location_in_app",
            if (locationInApp == "other_study_courses" || locationInApp == "related_study_courses")
                "home_$locationInApp"
            else locationInApp
        )
        // Any category other than "Application", including none, is sent as a study channels
        // event.
        val analyticsEvent = if(isApplicationEvent) "applicationevent" else "studychannelsevent"
        instance.logEvent(analyticsEvent, bundle)
    } catch (e: Exception) {
        AppLogger.tag("ClickReset").d(e)
    }
}
