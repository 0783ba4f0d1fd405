package brisabex.chat.fragment

import androidx.lifecycle.viewModelScope
import chatbot.data.flow.workOnBackground
import chatbot.request.createPracticeRequest
import chatbot.request.createValidateAnswerMcqRequest
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ChannelVideoResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerQuestion
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.NextContainerUIModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.CitationImage
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.LinkItem
import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeMultipleChoice
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.ChatBotEventListener
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.ChatBotWebViewHolder
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.QuizAttemptType
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.QuizType
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TemplateCallbackDataModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.UiAnalyticsEvent
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The chat template's events (as ChatBotWebViewCallbacks parses them) for the tutor [fragment]: summaries, topics and
 * questions go to its view model, the practice quiz and its answer check to the view model's practice repository, a key
 * term's "tell me more" to its suggestions repository, the host's actions (links, images, flashcards) and analytics to
 * the fragment's handlers. What comes back for the quiz and the suggestions is handed to the template through [ChatBotWebViewHolder.send]; answers reach it from the chat screen.
 */
internal class ChatBotEvents(private val fragment: BrisaBexFragment) : ChatBotEventListener {
    private val viewModel get() = fragment.viewModel

    /** The quiz in progress and the index of its question on show. */
    private var quiz: GetPracticeMultipleChoice? = null
    private var question = 0

    override fun onTemplateAction(key: String, value: String) {}

    override fun onTemplateCommand(key: String, value: String) {}

    override fun trackEvent(event: UiAnalyticsEvent) = AnalyticsEventHandler(fragment).invoke(event)

    override fun getSummary(pageIds: List<String>, scope: String, requestId: String?, title: String?) =
        viewModel.getSummary(viewModel.bookInfo, scope, pageIds, null, title, null)

    override fun getPractice(pageIds: List<String>, quizType: QuizType, scope: String, isNewQuiz: Boolean, requestId: String?) {
        val book = viewModel.bookInfo ?: return
        viewModel.viewModelScope.launch {
            workOnBackground(this,
                viewModel.practiceRepository.getPracticeMultipleChoice(
                    book.createPracticeRequest(pageIds, quizType.option, null, requestId, null),
                    if (isNewQuiz) true else null, viewModel.currentThreadId),
                {},
                { practice -> quiz = practice; question = 0; showQuestion() },
                { error -> ChatBotWebViewHolder.send("showError", JSONObject.quote(error.message ?: "")); true })
        }
    }

    private fun showQuestion() {
        quiz?.questions?.getOrNull(question)?.let { ChatBotWebViewHolder.send("showQuestion", Gson().toJson(it)) }
    }

    /** The server checks the chosen option against the question on show; its verdict goes to the template. */
    override fun submitAnswerResult(userMode: String, selectedOption: String, score: String) {
        val practice = quiz ?: return
        val asked = practice.questions.getOrNull(question) ?: return
        val book = viewModel.bookInfo ?: return
        val refId = practice.quizRefId ?: return
        viewModel.viewModelScope.launch {
            workOnBackground(this,
                viewModel.practiceRepository.validateAnswerMCQ(
                    book.createValidateAnswerMcqRequest(
                        ValidateAnswerQuestion(asked.id, asked.options, asked.questionId ?: "", asked.question_stem ?: "", refId),
                        refId, selectedOption),
                    viewModel.currentThreadId),
                {},
                { checked -> ChatBotWebViewHolder.send("showAnswerCheck", Gson().toJson(checked.result?.mcq)) },
                { error -> ChatBotWebViewHolder.send("showError", JSONObject.quote(error.message ?: "")); true })
        }
    }

    /** NEXT moves the quiz to its next question. */
    override fun onQuizSubmit(attemptType: QuizAttemptType, isCorrect: Boolean) {
        if (attemptType == QuizAttemptType.FEEDBACK_NEXT) {
            question++
            showQuestion()
        }
    }

    override fun setPerformingPractice(isPerforming: Boolean) {}

    /** A like or dislike of the answer the template names by its responseId. */
    override fun submitFeedback(category: FeedbackCategory, feedback: JSONObject) {
        if (category == FeedbackCategory.IDLE) return
        val answer = viewModel.apiResponses.value.lastOrNull { it.responseId == feedback.optString("responseId") } ?: return
        viewModel.submitFeedback(answer, FeedbackSubmitData(category))
    }

    override fun selectTopic(topics: List<String>, topic: String, isRecommendation: Boolean) =
        viewModel.loadTopic(topics, topic, false)

    override fun openLink(link: LinkItem) = LinkTapHandler(fragment).invoke(link)

    override fun showCitationImage(image: CitationImage) = CitationImageClickHandler(fragment).invoke(image)

    override fun sendUserCommand(topics: List<String>, isSuggestion: Boolean, userMode: String, command: String) {}

    /** "Tell me more" about a key term: the server's questions on it go to the template, which offers them to ask. */
    override fun getTopicSuggestions(topics: List<String>, keyTerm: String) {
        val book = viewModel.bookInfo ?: return
        viewModel.viewModelScope.launch {
            workOnBackground(this,
                viewModel.higherOrderSuggestionsRepository.fetchHigherOrderSuggestions(
                    HigherOrderSuggestionsRequestDto(userTopic = keyTerm, context = listOf(KeyValuePair("bookId", book.bookId))),
                    viewModel.currentThreadId),
                {},
                { found -> ChatBotWebViewHolder.send("showSuggestions", Gson().toJson(found.suggestions.orEmpty().map { it.question })) },
                { error -> ChatBotWebViewHolder.send("showError", JSONObject.quote(error.message ?: "")); true })
        }
    }

    override fun openFlashcard(keyTerm: FlashcardKeyTerm) = FlashcardOpenHandler(fragment).invoke(keyTerm)

    /** A question the user asks (typed or picked from the suggestions) is explained in the chat. */
    override fun requestSuggestion(topics: List<String>, question: String) =
        viewModel.loadTopic(topics, question, false)

    /** The channel's videos on the topic the template names: the server's matches, best first, are listed in the template. */
    override fun showVideoList(value: String) {
        val url = viewModel.baseUrl ?: return
        viewModel.viewModelScope.launch {
            workOnBackground(this,
                viewModel.explainChannelVideoRepository.fetchAiChannelVideo(url + "api/1.0/videos", JSONObject(value).optString("topic")),
                {},
                { found -> ChatBotWebViewHolder.send("showVideos",
                    Gson().toJson(viewModel.toChannelVideoItems(ChannelVideoResponse(conceptAssets = found.assets?.results)))) },
                { error -> ChatBotWebViewHolder.send("showError", JSONObject.quote(error.message ?: "")); true })
        }
    }

    override fun showQuestionList(value: String) {}

    override fun onNextContainer(container: NextContainerUIModel) {}

    override fun handleTemplateCallback(data: TemplateCallbackDataModel) {}
}
