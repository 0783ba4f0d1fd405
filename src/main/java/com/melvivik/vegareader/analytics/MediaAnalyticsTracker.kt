/*
 * Turns reader callbacks into analytics events. openReader and openReaderAt both pass the content
 * type, action, page detail and metadata Bundle to trackInteractiveContent, which picks an
 * interactive-action type and calls AnalyticsHelper.sendInteractiveAction. openReader then also
 * maps the action to a video action and reads speed or caption mode from the JSON label through
 * parsePlaybackSettings. It pulls the title and timestamp from the Bundle and calls
 * AnalyticsEvents.trackVideoAction when a mapping exists. The class keeps no fields, so calls
 * share no state and need no order, and openBook only writes a log line.
 */
package com.melvivik.vegareader.analytics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.content.ActionType
import app.reader.callbacks.BookNavigator
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import app.content.view.ContentType2
import analytics2.AnalyticsEvent
import app.model2.InteractiveBookPage

class MediaAnalyticsTracker: BookNavigator {
    /**
     * Sends at most one interactive-action event per call. The label comes from componentState and
     * the URL and title from citDetail. Each of these is read with a safe call, so it is null when
     * its source is null.
     */
    private fun trackInteractiveContent(
        interactiveType: ContentType2?,
        componentState: ActionType?,
        citDetail: InteractiveBookPage?,
        metaData: Bundle?
    ) {
        // Fourteen content types are listed, and every branch passes the same four values,
        // changing only the InteractiveActionType. A null type, or any type without a branch,
        // falls into else and sends nothing. For example, FLASHCARD with PLAY sends
        // ActionOnContentFlashcards with PLAY's label.
        when (interactiveType) {
            ContentType2.IMAGE -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentImage,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.AUDIO -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentAudio,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.VIDEO -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentVideo,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.MCQ -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentMCQ,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.IMAGEIDENTIFIER -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentImageIdentifier,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.UCA -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentUCA,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.GRAPH -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentGraph,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.VIDEO_SLIDESHOW -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentVideoSlideShow,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.IMAGE_SLIDESHOW -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentImageSlideShow,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.SURVEY -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentSurvey,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.TIMELINE -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentTimeline,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.EXTERNALLINKS -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentExternalLinks,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.FILL_IN_THE_BLANK -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentFillInTheBlanks,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            ContentType2.FLASHCARD -> {
                AnalyticsHelper.sendInteractiveAction(
                    componentState?.label,
                    AnalyticsHelper.InteractiveActionType.ActionOnContentFlashcards,
                    citDetail?.interactiveUrl,
                    citDetail?.pageTitle,
                    metaData
                )
            }

            else -> {}
        }
    }

    /**
     * Only logs a fixed info message under the "Media" tag; no analytics event is sent from here.
     */
    override fun openBook(
        context: Context?,
        citBook: CITBook?,
        mediaId: String?,
        audioIndex: String?,
        currentPosition: Long,
        totalDuration: Long
    ) {
        Log.i("Media", "Progress Changed")
    }

    /**
     * Handles both content analytics and video analytics for one user action. eventLabel is read
     * only as JSON for speed or caption changes, and metaData supplies the title and timestamps.
     */
    override fun openReader(
        interactiveType: ContentType2?,
        componentState: ActionType?,
        eventLabel: String?,
        metaData: Bundle?,
        citDetail: InteractiveBookPage?
    ) {
        // Runs before the video mapping, so a VIDEO type with a video action such as PLAY produces
        // two events: the content action and the video action.
        trackInteractiveContent(interactiveType, componentState, citDetail, metaData)
        // Ten action types map to a video action. Any other action, including null, yields null,
        // and the video event is then skipped. VIDEO_SCRUB_REWIND maps to SCRUB_BACKWARD.
        val videoAction: AnalyticsEvents.VideoAction? = when(componentState) {
            ActionType.PLAY -> {
                AnalyticsEvents.VideoAction.PLAY
            }

            ActionType.PAUSE -> {
                AnalyticsEvents.VideoAction.PAUSE
            }

            ActionType.VIDEO_SCRUB_FORWARD -> {
                AnalyticsEvents.VideoAction.SCRUB_FORWARD
            }

            ActionType.VIDEO_SCRUB_REWIND -> {
                AnalyticsEvents.VideoAction.SCRUB_BACKWARD
            }

            ActionType.VIDEO_OPEN -> {
                AnalyticsEvents.VideoAction.OPEN_VIDEO_PLAYER
            }

            ActionType.VIDEO_CLOSE -> {
                AnalyticsEvents.VideoAction.CLOSE_VIDEO_PLAYER
            }

            ActionType.VIDEO_FULL_SCREEN -> {
                AnalyticsEvents.VideoAction.OPEN_FULL_SCREEN
            }

            ActionType.VIDEO_SPEED -> {
                AnalyticsEvents.VideoAction.PLAYBACK_RATE
            }

            ActionType.CC_TOGGLE -> {
                AnalyticsEvents.VideoAction.TOGGLE_CC
            }

            ActionType.CHANGE_VOLUME -> {
                AnalyticsEvents.VideoAction.CHANGE_VOLUME
            }

            else -> null
        }
        // The label is parsed only for the action that carries it. Example: VIDEO_SPEED with label
        // {"Speed":"1.5","CCMode":"OFF"} gives speed "1.5", while ccOn stays null.
        val speed = if (componentState == ActionType.VIDEO_SPEED)
            parsePlaybackSettings(eventLabel)?.speed
        else null
        // For CC_TOGGLE this is true only when CCMode is exactly "ON", compared case-sensitively.
        // A missing field, "on" or an unparsable label gives false rather than null, because null
        // == "ON" is false. Every other action leaves ccOn null.
        val ccOn = if (componentState == ActionType.CC_TOGGLE)
            parsePlaybackSettings(eventLabel)?.ccMode == "ON"
        else null
        // Bundle.getString returns null for an absent key, so a null or incomplete Bundle just
        // leaves these values null. The third key is read literally as "destination timestamp".
        val contentTitle = metaData?.getString("content_title")
        val timestamp = metaData?.getString("timestamp")
        val destinationTimestamp = metaData?.getString("destination timestamp")

        // The event is sent only when an action was mapped. takeIf turns an empty speed string
        // into null. The "timestamp" value wins over "destination timestamp" when both exist.
        videoAction?.let {
            AnalyticsEvents.trackVideoAction(
                videoAction = it,
                speed = speed.takeIf { TextUtils.isEmpty(it).not() },
                ccOn = ccOn,
                contentTitle = contentTitle,
                timestamp = timestamp ?: destinationTimestamp
            )
        }
    }

    /**
     * Sends only the interactive-content event; unlike openReader, there is no video action, speed
     * or caption handling.
     */
    override fun openReaderAt(
        interactiveType: ContentType2?,
        componentState: ActionType?,
        eventLabel: AnalyticsEvent?,
        metaData: Bundle?,
        citDetail: InteractiveBookPage?
    ) {
        trackInteractiveContent(interactiveType, componentState, citDetail, metaData)
    }

    /**
     * Reads the JSON keys "Speed" and "CCMode" into VideoPlaybackSettings. Malformed JSON raises
     * JsonSyntaxException, a subclass of JsonParseException, so the method returns null instead of
     * throwing. Gson also returns null for a null label.
     */
    private fun parsePlaybackSettings(eventLabel: String?): VideoPlaybackSettings? =
        try {
            Gson().fromJson(eventLabel, VideoPlaybackSettings::class.java)
        } catch (e: JsonParseException) {
            null
        }
}
