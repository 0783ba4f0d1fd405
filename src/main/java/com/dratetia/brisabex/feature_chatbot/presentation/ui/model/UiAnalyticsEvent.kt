/*
 * Immutable analytics events raised by the chatbot UI, grouped under one sealed parent so a `when`
 * over UiAnalyticsEvent can be exhaustive. Each subclass carries the fields one kind of
 * interaction reports. Most fields are nullable with defaults, so callers fill in only what they
 * know.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

import com.dratetia.brisabex.core.BrisaBexTocOptions
import com.dratetia.brisabex.core.ContentSelectionSourceType
import com.dratetia.brisabex.core.SugesstionsSourceType
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.BaseUiState
import org.json.JSONObject

sealed class UiAnalyticsEvent {

    /**
     * Every field has a default, so OnFetchSummary() with no arguments is valid. Only
     * uiEventIdentifier is non-null; it falls back to UI_EVENT_TRIGGER.
     */
    data class OnFetchSummary(
        val brisaBexTocOptions: BrisaBexTocOptions? = null,
        val chapterId: String? = null,
        val pageIds: List<String>? = null,
        val userMode: String? = null,
        val uiEventIdentifier: UIEventIdentifier = UIEventIdentifier.UI_EVENT_TRIGGER,
        val summaryHeading: String? = null,
        val requestId: String? = null,
        val message: String? = null
    ) : UiAnalyticsEvent()

    /**
     * feedbackCategory is the only required field; the state, comment, dislike reasons and raw
     * JSONObject payload may all be null.
     */
    data class OnFeedbackEvent(
        val feedbackCategory: FeedbackCategory,
        val state: BaseUiState? = null,
        val comment: String? = null,
        val reasonForDislike: List<String>? = null,
        val data: JSONObject? = null
    ) : UiAnalyticsEvent()

    data class OnFeedbackVoiceEvent(
        val feedbackCategory: FeedbackCategory,
        val data: JSONObject? = null
    ) : UiAnalyticsEvent()

    /**
     * Unlike the other events, every field here is required and non-null.
     */
    data class OnFetchFromContentSelector(
        val selectedText: String,
        val pageIds: List<String>,
        val contentSelectionSourceType: ContentSelectionSourceType
    ) : UiAnalyticsEvent()

    /**
     * These single-field data classes compare by value, so two events with equal fields, both null
     * included, are equal.
     */
    data class OnClickUserAction(val userAction: String? = null) : UiAnalyticsEvent()
    data class OnClickUserMode(val userMode: String? = null) : UiAnalyticsEvent()

    data class OnTopicSuggesstionMode(val onTopicSuggesstionMode: SugesstionsSourceType? = null) :
        UiAnalyticsEvent()

    data class OnSuggesstionAction(val onUserAction: String? = null) : UiAnalyticsEvent()
    data class OnTellMoreAction(val term: String? = null) : UiAnalyticsEvent()
}
