/*
 * Forwards flashcard interactions on the channel content screen to FlashcardsAnalyticsManager,
 * adding the channel id and content section taken from the channel held in initParams. Both event
 * methods depend on initParams from AnalyticsMediator, so the mediator must be initialized with a
 * channel before they are called, or the events are dropped and an error is logged.
 */
package com.melvivik.sdk.channels.main.analytics.mediators

import android.util.Log
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelFlashcardsTerm
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.main.analytics.flashcards.FlashcardsAnalyticsManager

@Suppress("unused")
internal class ChannelContentScreenFlashcardsAnalyticsMediator(
    private val flashcardsAnalyticsManager: FlashcardsAnalyticsManager
) : AnalyticsMediator<ChannelContentScreenFlashcardsAnalyticsMediator.AnalyticsMediatorInitParams>() {

    /**
     * Derives each event field from the channel once. channelSection and contentSource hold the
     * same value, the channel's details.contentSource. Channel type and location are fixed
     * constants rather than read from the channel.
     */
    class AnalyticsMediatorInitParams(val channel: PearsonChannel) {
        val channelId = channel.id
        val channelSection = channel.details.contentSource
        val activeChannelType = ChannelType.GUIDED // flashcards always in Guided
        val locationInApp = VideoEventLocationInApp.MAIN_PAGE // flashcards always in MAIN_PAGE
        val contentSource = channelSection
    }

    /**
     * Sends the search event with the channel id and section. When initParams is null, nothing is
     * sent and an error naming this class is logged instead.
     */
    fun searchForTerm(eventLabel: EventLabelFlashcardsTerm) {
        initParams?.let { params ->
            flashcardsAnalyticsManager
                .searchForTerm(
                    params.channelId,
                    eventLabel,
                    params.channelSection
                )
        } ?: run { Log.e(this::class.simpleName, "${this::class.simpleName} not initialized") }
    }

    /**
     * topicTitle may be null and is passed through unchanged, as is eventValue. The channel id and
     * section come from initParams.
     */
    fun toggleSetFeature(chapterTitle: String, topicTitle: String?, assetId: String, eventValue: Int) {
        initParams?.let { params ->
            flashcardsAnalyticsManager
                .toggleSetFeature(
                    params.channelId,
                    chapterTitle,
                    topicTitle,
                    assetId,
                    params.channelSection,
                    eventValue
                )
        } ?: run { Log.e(this::class.simpleName, "${this::class.simpleName} not initialized") }
    }
}
