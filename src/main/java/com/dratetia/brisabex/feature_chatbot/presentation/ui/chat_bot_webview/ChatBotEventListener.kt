/*
 * Declares every request the chat screen can receive, each as a call that returns nothing. A
 * result that must reach the template has to go back by another route, such as
 * ChatBotWebViewHolder.send. Payloads arrive as plain strings, lists of strings, org.json objects
 * or UI models, ready to use.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import com.dratetia.brisabex.feature_chatbot.domain.model.channel.NextContainerUIModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.CitationImage
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.LinkItem
import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.QuizAttemptType
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.QuizType
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TemplateCallbackDataModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.UiAnalyticsEvent
import org.json.JSONObject

/**
 * What the chat's template events ask of the chat screen. ChatBotWebViewCallbacks parses each
 * event and hands it to the one listener set.
 */
interface ChatBotEventListener {
    /**
     * key and value are passed on as the template sent them, with no parsing at this level.
     */
    fun onTemplateAction(key: String, value: String)

    fun onTemplateCommand(key: String, value: String)

    fun trackEvent(event: UiAnalyticsEvent)

    /**
     * requestId and title default to null. An overriding implementation inherits these defaults
     * and may not restate them, so callers may leave both out.
     */
    fun getSummary(pageIds: List<String>, scope: String, requestId: String? = null, title: String? = null)

    /**
     * requestId defaults to null, so a caller may omit it on any call.
     */
    fun getPractice(
        pageIds: List<String>,
        quizType: QuizType,
        scope: String,
        isNewQuiz: Boolean,
        requestId: String? = null
    )

    /**
     * The score and selected option stay strings here; any number or option lookup is the
     * implementer's.
     */
    fun submitAnswerResult(userMode: String, selectedOption: String, score: String)

    /**
     * A caller that omits isCorrect reports false.
     */
    fun onQuizSubmit(attemptType: QuizAttemptType, isCorrect: Boolean = false)

    fun setPerformingPractice(isPerforming: Boolean)

    /**
     * The feedback arrives as a raw JSONObject, keyed by whatever the template put in it.
     */
    fun submitFeedback(category: FeedbackCategory, feedback: JSONObject)

    fun selectTopic(topics: List<String>, topic: String, isRecommendation: Boolean)

    fun openLink(link: LinkItem)

    fun showCitationImage(image: CitationImage)

    fun sendUserCommand(topics: List<String>, isSuggestion: Boolean, userMode: String, command: String)

    fun getTopicSuggestions(topics: List<String>, keyTerm: String)

    fun openFlashcard(keyTerm: FlashcardKeyTerm)

    fun requestSuggestion(topics: List<String>, question: String)

    /**
     * value is the event's payload string, unparsed; showQuestionList takes the same form.
     */
    fun showVideoList(value: String)

    fun showQuestionList(value: String)

    fun onNextContainer(container: NextContainerUIModel)

    fun handleTemplateCallback(data: TemplateCallbackDataModel)
}
