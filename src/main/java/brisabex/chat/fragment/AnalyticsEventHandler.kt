/*
 * Turns chat UI analytics events into AnalyticsModel payloads and hands each one to the chat
 * listener that BrisaBexFragment.getChatListener returns for the fragment. Plain click events are
 * forwarded with no payload. Feedback events are unpacked from their JSON data and combined with
 * the view model's session id and current topic and the data manager's initiate point. Every
 * forward uses a safe call, so when no listener is returned the event is dropped. Event types that
 * are not matched fall through to the else branch and are ignored.
 */
package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.UiAnalyticsEvent
import org.json.JSONObject
import app.chat.format.ChatFormatter

/**
 * Implemented as a function type, so an instance can be passed wherever a (UiAnalyticsEvent) ->
 * Unit callback is expected; it keeps no state besides the fragment.
 */
internal class AnalyticsEventHandler(
    private val fragment: BrisaBexFragment
) : (UiAnalyticsEvent) -> Unit {

    override fun invoke(event: UiAnalyticsEvent) {
        when (event) {
            is UiAnalyticsEvent.OnClickUserMode -> {
                // A null userMode gives a null model, and then no event is sent at all.
                val model = event.userMode?.let { mode ->
                    val userModeLabel = ChatFormatter.summaryModeLabel(mode)
                    AnalyticsModel(
                        cta = userModeLabel,
                        selectedTopic = userModeLabel
                    )
                }
                model?.let { BrisaBexFragment.getChatListener(fragment)?.onClickUserModeEventInWebView(it) }
            }

            is UiAnalyticsEvent.OnClickUserAction -> {
                BrisaBexFragment.getChatListener(fragment)?.onClickUserActionEventInWebView()
            }

            is UiAnalyticsEvent.OnFeedbackEvent -> {
                val data = event.data
                // Feedback without a JSON payload is not reported, because the return leaves
                // invoke entirely.
                if (data == null) return
                // Each key is read only after has() confirms it, so an absent key becomes null
                // instead of making getString throw.
                val summary = if (data.has("actionButton")) data.getString("actionButton") else null
                val action = if (data.has("action")) data.getString("action") else null
                val title = if (data.has("action")) data.getString("action") else null
                val type = if (data.has("type")) data.getString("type") else null
                val userModeLabel = type?.let { ChatFormatter.summaryModeLabel(it) }
                // The mode is chosen from the type label: "Summary" becomes "paragraph",
                // "Practice" becomes "questions", and anything else, including a missing type (a
                // null label), becomes "bullet points".
                val mode = when (userModeLabel) {
                    "Summary" -> "paragraph"
                    "Practice" -> "questions"
                    else -> "bullet points"
                }
                // The content title comes only from the title inside a nested topicData object; a
                // topicData value that is not a JSONObject gives null.
                val display = if (data.has("topicData")) {
                    val topicObj = data["topicData"]
                    if (topicObj is JSONObject) topicObj.getString("title") else null
                } else null
                val query = if (data.has("userCommand")) data.getString("userCommand") else null
                val topic = if (data.has("intentType")) data.getString("intentType") else null

                // Negative feedback without any dislike reason is reported like a plain feedback icon tap
                if (event.feedbackCategory.name == "REPORT_AS_NEGATIVE" && !event.reasonForDislike.isNullOrEmpty()) {
                    val dislikeReason = ChatFormatter.localizeDislikeReasons(event.reasonForDislike)
                    if (dislikeReason != null) {
                        // An intentType in the payload takes precedence over the view model's
                        // current topic when building the topic label.
                        val topicLabel = ChatFormatter.intentLabel(topic ?: fragment.viewModel.currentTopic)
                        val uiModel = AnalyticsModel(
                            contentType = action,
                            mode = mode,
                            sessionId = fragment.viewModel.analyticsSessionId,
                            contentTitle = display,
                            query = query,
                            selectedTopic = topicLabel,
                            feedbackSelection = dislikeReason.toString(),
                            feedbackComment = event.comment,
                            initiatePoint = fragment.dataManager?.initiatePoint
                        )
                        BrisaBexFragment.getChatListener(fragment)?.onClickNegativeFeedbackEventInWebView(uiModel)
                    }
                } else {
                    val topicLabel = ChatFormatter.intentLabel(topic ?: fragment.viewModel.currentTopic)
                    // This path fills cta from actionButton and contentType from the action value,
                    // and it sends no feedbackSelection.
                    val uiModel = AnalyticsModel(
                        cta = summary,
                        contentType = title,
                        mode = mode,
                        sessionId = fragment.viewModel.analyticsSessionId,
                        contentTitle = display,
                        query = query,
                        selectedTopic = topicLabel,
                        initiatePoint = fragment.dataManager?.initiatePoint,
                        feedbackComment = event.comment,
                    )
                    BrisaBexFragment.getChatListener(fragment)?.onClickFeedbackIconsEventInWebView(uiModel)
                }
            }

            is UiAnalyticsEvent.OnFetchFromContentSelector -> {
                BrisaBexFragment.getChatListener(fragment)?.onFetchFromContentSelectorEvent()
            }

            is UiAnalyticsEvent.OnTopicSuggesstionMode -> {
                val uiModel = AnalyticsModel(
                    topicSuggesstionMode = event.onTopicSuggesstionMode,
                )
                BrisaBexFragment.getChatListener(fragment)?.onTopicSuggestionEvent(uiModel)
            }

            is UiAnalyticsEvent.OnSuggesstionAction -> {
                val uiModel = AnalyticsModel(
                    suggesstionAction = event.onUserAction,
                )
                BrisaBexFragment.getChatListener(fragment)?.onSuggestionActionEvent(uiModel)
            }

            is UiAnalyticsEvent.OnFeedbackVoiceEvent -> {
                val data = event.data
                // Unlike text feedback, a null payload is still reported, with an empty label; a
                // payload without a type gives a null label.
                val userModeLabel = if (data != null) {
                    val type = if (data.has("type")) data.getString("type") else null
                    type?.let { ChatFormatter.summaryModeLabel(it) }
                } else {
                    ""
                }
                val uiModel = AnalyticsModel(
                    cta = if (event.feedbackCategory == FeedbackCategory.REPORT_AS_NEGATIVE) "Down" else "Up",
                    selectedTopic = userModeLabel,
                )
                BrisaBexFragment.getChatListener(fragment)?.onFeedbackVoiceEvent(uiModel)
            }

            is UiAnalyticsEvent.OnTellMoreAction -> {
                BrisaBexFragment.getChatListener(fragment)?.onTellMeMoreActionEvent()
            }

            else -> Unit
        }
    }
}
