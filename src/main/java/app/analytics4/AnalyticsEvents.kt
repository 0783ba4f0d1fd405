/*
 * Holds the event names sent to Apptentive and two helpers that log an event name at debug level
 * and hand it to Apptentive.engage, either alone or with a custom data map. Callers pick one of
 * the constant strings and pass it to sendEvent or sendEventWithData. The object keeps no state
 * beyond these fixed names.
 */
package app.analytics4

import apptentive.com.android.feedback.Apptentive
import logging.AppLogger

object AnalyticsEvents {
    val appLaunchEvent = "App launch"
    val loggedInLaunchEvent = "Logged in launch"
    val bookshelfSelectedEvent = "Bookshelf selected"
    val testingNotesEvent = "Testing Notes"
    val downloadBookEvent = "Download book"
    val bookOpenedEvent = "Book opened"
    val viewTocEvent = "View TOC"
    val createNoteEvent = "Create Note"
    val viewNoteEvent = "View note"
    val watchVideoEvent = "Watch Video"
    val createBookmarkEvent = "Create bookmark"
    val viewBookmarksEvent = "View bookmarks"
    val useBelviVioEvent = "Use Study Tools"
    val audioPlayerLaunchedEvent = "Audioplayer launched"
    val audioEvent = "Audio"
    val bookshelfItalyEvent = "Bookshelf Italy"
    val displaySettingsBetaEvent = "Display settings Beta"
    val mojoSubscriberEvent = "Mojo subscriber"
    val successfulSignInEvent = "Successful sign in"
    val instructorUserEvent = "Instructor user"
    val chromebookUserEvent = "Chromebook user"
    val createHighlightEvent = "Create highlight"
    val contentSearchEvent = "Content search"
    val studyPracticeLaunchEvent = "Study practice launch"
    val activePdfTitlesUserEvent = "Active pdf titles user"
    val audioSyleVikEnabledEvent = "Audio Read-along enabled"
    val audioSyleVikDisabledEvent = "Audio Read-along disabled"
    val playAudiobookEvent = "Play Audiobook"
    val launchChannelsEvent = "Launch Channels"
    val brisaBexEnabledEvent = "AI tutor and voice assistance enabled user"

    fun sendEvent(eventName: String) {
        // The log label reads sendApptentiveEvent for both helpers, so a log search for it finds
        // events sent either way.
        AppLogger.debug("sendApptentiveEvent(): $eventName")
        Apptentive.engage(eventName)
    }

    /**
     * Logs exactly what sendEvent logs, so the debug output does not show whether custom data was
     * attached; the map goes straight to Apptentive.engage.
     */
    fun sendEventWithData(eventName: String, customData: Map<String, Any>) {
        AppLogger.debug("sendApptentiveEvent(): $eventName")
        Apptentive.engage(eventName, customData)
    }
}
