/*
 * Routes analytics events from the channels SDK to the app's AnalyticsTracker singleton, chosen by
 * the event's "event_action" parameter. Most actions forward a mutable copy of the parameters
 * unchanged through trackParams. A few use dedicated tracker methods that take the whole event or
 * the original map. Two actions enrich the copy first: event_value for a channel category and
 * container_configuration for a table-of-contents item. Actions not listed are only logged.
 */
package app.sdk.providers

import android.content.Context
import app.firebase.events.AnalyticsTracker
import app.firebase.events.ScreenName
import logging.AppLogger
import app.session.SessionState
import com.melvivik.sdk.channels.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.dratetia.aqua.utils.SharedPreferenceUtility

/**
 * The context is used only to read the stored course type for the "Select ToC Item" event.
 */
class AnalyticsTrackerImpl(
    private val context: Context
) : AppAnalyticsTracker {

    /**
     * This method is used to track the Analytics event
     *
     * Calls the corresponding event according to the event action param
     * */
    override fun track(
        analyticsEvent: ChannelsSdkAnalyticsEvent
    ) {
        // Keys added below change only this copy. Branches that pass analyticsEvent or its
        // parameters send the original values without those additions.
        val data = analyticsEvent.parameters.toMutableMap()

        // Matching is exact and case-sensitive; a missing or non-matching action falls through to
        // else.
        when (analyticsEvent.parameters["event_action"]) {
            // P + Chatbot
            "Click Chatbot CTA",
            "Click Subscription wall",
            "Click Close Chatbot",
            "Interact Chatbot History",
            "User sees Registration wall Pop Up",
            "Click Pearson Plus HP Icon",
            "Click Back Button Channels",
            "Click Go to Sign In",
            "Click reset",
            "Click CTA response to asset recommendation",
            "Select ask question",
            "User sees Subscription Pop Up"
            -> {
                AnalyticsTracker.instance.trackParams(data)
            }
            "Click Entry Point" -> {
                // The dedicated method receives the whole event rather than the copied map.
                AnalyticsTracker.instance.trackChannelsEntryPoint(analyticsEvent)
            }
            "Select Chat Input Type from Option List",
            "Open Option List for Chat Input",
            "Add Image to Chat Input",
            "Edit GPT Image"
            -> {
                // Passes the original parameter map, not the copy.
                AnalyticsTracker.instance.trackMapParams(analyticsEvent.parameters)
            }
            // Homework Helper
            "Select Study Flow",
            "View HW answers",
            "Generate HW question",
            "Start Upload Image",
            "Upload Image",
            "Select HW answer",
            "Search for Term",
            "Select Video"
            -> {
                AnalyticsTracker.instance.trackParams(data)
            }
            "Click Study" -> {
                AnalyticsTracker.instance.trackStudyChannelClick(analyticsEvent)
            }
            "Select Study Channel" -> {
                AnalyticsTracker.instance.trackParams(data)
                // After tracking, the current session state is passed back into
                // SessionState.update.
                SessionState.update(SessionState.current())
            }
            "Launch Channels" -> {
                AnalyticsTracker.instance.trackDataMap(analyticsEvent.parameters)
            }
            "Select Channel Category" -> {
                val location =
                    (analyticsEvent.parameters["location_in_app"] as String?)?.lowercase()

                // Compared case-insensitively. A location equal to the unauthenticated home screen
                // name gives "2"; any other location, including null, gives "4".
                val multiplier =
                    if (location == ScreenName.P_PLUS_UNAUTH_HOME.value.lowercase()) "2" else "4"
                // Overwrites any event_value the SDK already sent.
                data["event_value"] = multiplier

                AnalyticsTracker.instance.trackParams(data)
            }
            // Courses
            "Select Course",
            "Click Enrollment Entry Point",
            "Close Enrollment",
            "Complete Enrollment",
            "Select School",
            "Enrollment Missing From List",
            "Select Textbook"
            -> {
                AnalyticsTracker.instance.trackChannelsEnrollment(analyticsEvent)
            }
            "Select ToC Item" -> {
                // The key is added only when a stored course type exists; otherwise the parameters
                // are forwarded unchanged.
                val userCourseType = SharedPreferenceUtility.getCourseType(context)
                userCourseType?.let {
                    data["container_configuration"] = it
                }
                AnalyticsTracker.instance.trackParams(data)
            }
            "Click Add Course",
            "Click Create Course"
            -> {
                AnalyticsTracker.instance.trackCreateCourseClick(analyticsEvent)
            }
            "Click Remove Course" -> {
                AnalyticsTracker.instance.trackParams(data)
            }
            "Select Card",
            "Toggle Flashcard Set Feature",
            "Vote on Study Asset",
            "Select Practice Asset",
            "Select Download Worksheet",
            "Click Play Audio",
            "Download Practice Worksheet",
            "Asset Complete",
            "Select Practice Filter",
            "Click Next Asset"
            -> {
                // This group and the groups below it all forward the copy unchanged, the same as
                // the first group.
                AnalyticsTracker.instance.trackParams(data)
            }

            "Select Question Solve Feedback",
            "Video Playing"
            -> {
                AnalyticsTracker.instance.trackParams(data)
            }
            "MLM assets count",
            "Unauth assets count",
            "Freemium assets count"
            -> {
                AnalyticsTracker.instance.trackParams(data)
            }
            "System Display Results",
            "Subscription successfully"
            -> {
                AnalyticsTracker.instance.trackParams(data)
            }
            else -> {
                // Logged at info level; nothing is tracked for unknown actions.
                AppLogger.i("unknown event: ${analyticsEvent.parameters["event_action"]}")
            }
        }
    }
}
