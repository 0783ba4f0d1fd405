/*
 * Handles an explain reply that may carry practice questions. The reply's additionalContext is
 * converted into ChannelQuestionResponse. A non-empty practiceAssets list becomes one
 * channel-question-list message; anything else becomes one generic system error message. That
 * single-item list is published through viewModel.apiResponses. Then an analytics model, built
 * from the reply and the first question's topic, goes to handleResponseEvent when one is set. Any
 * exception stops processing silently; if parsing fails before showResponses, nothing is published
 * or reported.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import com.google.gson.Gson
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.core.InitiatedPointAction
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ChannelQuestionResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainDto
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse

internal class ExplainResponseHandler(
    private val viewModel: BrisaBexViewModel
) : (ExplainDto) -> Unit {

    override fun invoke(response: ExplainDto) {
        handleExplainResponse(response)
    }

    private fun handleExplainResponse(response: ExplainDto) {
        try {
            val gson = Gson()
            // Writing additionalContext to JSON and reading it back turns whatever object it holds
            // into the typed DTO. A null additionalContext serializes to "null", which Gson reads
            // back as null, so the safe call below sends that case to the error branch.
            val channelQuestionsResponse =
                gson.fromJson(
                    gson.toJson(response.additionalContext),
                    ChannelQuestionResponse::class.java
                )
            val formattedResponses = mutableListOf<BrisaBexApiResponse>()
            // Called with false and the list while it is still empty; the list is filled only
            // afterwards.
            viewModel.showResponses(false, formattedResponses)
            // Declared without a value; each branch below assigns it once, which Kotlin requires
            // before it is read.
            val clickedTopicJson: String?
            // Handle practice question response
            if (!channelQuestionsResponse?.practiceAssets.isNullOrEmpty()) {
                // Practice question response
                val channelQuestionsTemplateModel =
                    viewModel.toChannelQuestionItems(channelQuestionsResponse)
                // Holds the JSON of the first converted item's topic. For example, three items
                // give the first one's topic as JSON. An empty result leaves it null, and the
                // analytics topic later becomes an empty string.
                clickedTopicJson =
                    channelQuestionsTemplateModel.takeIf { it.isNotEmpty() }?.firstOrNull()?.let {
                            item ->
                        Gson().toJson(item.topic)
                    }
                formattedResponses.add(
                    BrisaBexApiResponse(
                        messageType = AIMessageCommand.AddChannelQuestionList,
                        intentType = response.intentType,
                        requestId = response.requestId,
                        listOfQuestion = channelQuestionsTemplateModel
                    )
                )
            } else {
                // Error scenario
                formattedResponses.add(
                    BrisaBexApiResponse(
                        messageType = AIMessageCommand.AddSystemMessage,
                        intentType = response.intentType,
                        requestId = response.requestId,
                        content =
                            viewModel.resourceProvider.getString(
                                R.string.ai_tutor_error_intent_type
                            ),
                        responseId = response.responseId
                    )
                )
                clickedTopicJson = null
            }
            // Both branches add exactly one message, so formattedResponses.last() below never
            // throws.
            viewModel.apiResponses.value = formattedResponses
            // Missing reply fields fall back to these defaults: an empty chat type, the view
            // model's default source type, an empty prompt list and "bullet_points" as the option.
            // listOfQuestion is read from the published message. In the error branch it is
            // whatever BrisaBexApiResponse defaults to.
            val analyticsEventData = ApiAnaylticsModel(
                initiatedPoint = InitiatedPointAction.UI_QUICK_ACTION.action,
                commandSourceType = viewModel.interactionMode,
                chatType = response.intentType ?: "",
                contentRange = response.sourceType ?: viewModel.defaultSourceType(),
                prompts = response.prompts ?: arrayListOf(),
                options = response.option ?: "bullet_points",
                topic = clickedTopicJson ?: "",
                chatId = response.threadId,
                listOfQuestion = formattedResponses.last().listOfQuestion
            )
            // Analytics is reported only when a handler is registered, and only after apiResponses
            // has been updated.
            viewModel.handleResponseEvent?.let {
                it(analyticsEventData)
            }
        } catch (e: Exception) {
            // Failures while parsing or reporting the response are ignored
        }
    }
}
