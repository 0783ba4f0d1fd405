/*
 * Handles a successful content-selector response for the active request by updating thread state,
 * the chat response list and analytics. A non-empty thread id is stored on the model and, when
 * currentThreadId is set, marks that thread as no longer new. More than one returned topic shows a
 * prompt plus a list of selectable topic entries. Exactly one topic is loaded directly through
 * loadTopic, and null or empty topics show a single system message. An analytics event tagged
 * contentSelector follows every response that passes the active-request check.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.ContentSelectorTopicDetails
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexTopicsModel
import java.util.UUID

internal class ContentSelectorHandler(
    private val model: BrisaBexViewModel,
    private val text: String,
    private val topics: List<String>
) : Function1<ContentSelectorTopicDetails, Unit> {
    override fun invoke(details: ContentSelectorTopicDetails) {
        val request = model.activeRequest
        // Returns without touching any state when there is no active request or it is no longer
        // active.
        if (request == null || !request.isActive) return

        if (!details.threadId.isNullOrEmpty()) {
            model.threadId = details.threadId
            val sid = model.currentThreadId
            if (sid != null) {
                model.isNewConversation = false
                // Sets the entry under currentThreadId to false in threadStatusMap. When
                // currentThreadId is null, only threadId is updated.
                model.threadStatusMap[sid] = false
            }
        }

        model.bottomInputState.value = model.bottomInputState.value.copy(isApiLoading = false)
        val selectedTopics = details.topics
        if (!selectedTopics.isNullOrEmpty()) {
            if (selectedTopics.size > 1) {
                // The second line of the prompt depends on the length of the user's text. Over 500
                // characters picks the max-count string, and 500 or fewer picks the min-count
                // string; for example, 501 characters gives the max-count message.
                val message = if (text.length > 500) {
                    model.resourceProvider.getString(R.string.ai_tutor_content_selector_max_count_msg)
                } else {
                    model.resourceProvider.getString(R.string.ai_tutor_content_selector_min_count_msg)
                }

                val contentSelectorTitle = "${
                    model.resourceProvider.getString(R.string.ai_tutor_topic_content_selector)
                }\n$message"

                val updatedResponses = mutableListOf<BrisaBexApiResponse>()

                val systemMessage = BrisaBexApiResponse(
                    messageType = AIMessageCommand.AddSystemMessage,
                    content = contentSelectorTitle,
                )
                updatedResponses.add(systemMessage)
                // The system message is published alone first, then the list is published again
                // with the topics appended, so observers see two successive values.
                model.apiResponses.value = listOf(systemMessage)

                val chapterTopicList = selectedTopics.map {
                    // Each topic gets a fresh random UUID as its id, so ids differ between calls
                    // even for identical titles.
                    BrisaBexTopicsModel(
                        id = UUID.randomUUID().toString(),
                        type = model.resourceProvider.getString(R.string.ai_tutor_content_selector),
                        title = it
                    )
                }

                updatedResponses.add(
                    BrisaBexApiResponse(
                        requestId = details.requestId,
                        listOfTopic = chapterTopicList,
                        showCTAOptions = true,
                        messageType = AIMessageCommand.AddAddTopics,
                        responseId = details.responseId
                    )
                )
                model.apiResponses.value = updatedResponses
            } else {
                // With exactly one topic, no choice is shown: the constructor's topic list and
                // that single topic go to loadTopic.
                model.loadTopic(topics, selectedTopics.first(), true)
            }
        }

        // Null or empty topics reach this block, and this single message replaces any earlier
        // response list.
        if (details.topics.isNullOrEmpty()) {
            val message = model.resourceProvider.getString(R.string.ai_tutor_single_topic_content_selector)
            val systemMessage = BrisaBexApiResponse(
                messageType = AIMessageCommand.AddSystemMessage,
                content = message
            )
            model.apiResponses.value = listOf(systemMessage)
        }

        // prompts falls back to an empty list when the response carries none.
        model.handleResponseEvent?.invoke(
            ApiAnaylticsModel(
                initiatedPoint = model.analyticsSessionId,
                commandSourceType = model.interactionMode,
                chatType = "contentSelector",
                contentRange = model.voicePrompt,
                prompts = details.prompts ?: ArrayList(),
                chatId = details.threadId
            )
        )
    }
}
