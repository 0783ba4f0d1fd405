/*
 * Handles an explain reply that carries video lessons, in the same flow as ExplainResponseHandler.
 * The reply's additionalContext is converted through a Gson round trip into ChannelVideoResponse.
 * A non-empty conceptAssets list gives one channel-video-list message holding the converted
 * videos, a canned prefix text and a template callback model. Otherwise one generic error system
 * message is built. That single message is published on viewModel.apiResponses and summarised in
 * an analytics event for handleResponseEvent. Exceptions are swallowed, so a failure part-way
 * leaves the later steps undone.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import com.google.gson.Gson
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.core.InitiatedPointAction
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ChannelVideoResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainDto
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChapterUiData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TemplateCallbackDataModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TopicUiData

/**
 * callbackId is passed through unchanged as the userCommand of the template callback data.
 */
internal class VideoResponseHandler(
    private val viewModel: BrisaBexViewModel,
    private val callbackId: String
) : (ExplainDto) -> Unit {

    override fun invoke(response: ExplainDto) {
        handleVideoResponse(response)
    }

    private fun handleVideoResponse(response: ExplainDto) {
        try {
            val gson = Gson()
            // A null additionalContext serializes to "null" and comes back as a null response. The
            // safe call in the check below then routes it to the error branch.
            val channelVideoResponse =
                gson.fromJson(gson.toJson(response.additionalContext), ChannelVideoResponse::class.java)
            val formattedResponses = mutableListOf<BrisaBexApiResponse>()
            // Invoked with false and the still-empty list, before any message is built.
            viewModel.showResponses(false, formattedResponses)
            val clickedTopicJson: String?
            if (!channelVideoResponse?.conceptAssets.isNullOrEmpty()) {
                // Inside this branch, the isNullOrEmpty contract lets the compiler treat
                // channelVideoResponse as non-null. Topic and chapter ids come from the first
                // concept asset's location data. Titles and urls come from the response's topic
                // and chapter objects. Any missing part stays null.
                val templateCallbackDataModel =
                    TemplateCallbackDataModel(
                        userCommand = callbackId,
                        topicData =
                            TopicUiData(
                                id = channelVideoResponse.conceptAssets?.firstOrNull()?.locationData?.topicId,
                                url = channelVideoResponse.topic?.url,
                                title = channelVideoResponse.topic?.title
                            ),
                        chapterData =
                            ChapterUiData(
                                title = channelVideoResponse.chapter?.title,
                                url = channelVideoResponse.chapter?.url,
                                id = channelVideoResponse.conceptAssets?.firstOrNull()?.locationData?.chapterId
                            )
                    )
                // For example, a topic titled "Fractions" yields the prefix string formatted with
                // "Fractions". With no topic title, the canned message is an empty string rather
                // than null.
                val clickedTopic =
                    if (channelVideoResponse.topic?.title != null) {
                        viewModel.resourceProvider.getString(
                            R.string.ai_tutor_video_lesson_prefix_text_with_topic_name,
                            channelVideoResponse.topic?.title ?: ""
                        )
                    } else {
                        ""
                    }
                val channelVideoItems =
                    viewModel.toChannelVideoItems(channelVideoResponse)
                // Holds the JSON of the first video item's topic, for analytics. It is null when
                // the conversion returns no items, and becomes an empty topic string later.
                clickedTopicJson =
                    channelVideoItems.takeIf { it.isNotEmpty() }?.firstOrNull()?.let { Gson().toJson(it.topic) }
                formattedResponses.add(
                    BrisaBexApiResponse(
                        messageType = AIMessageCommand.AddChannelVideoList,
                        intentType = response.intentType,
                        requestId = response.requestId,
                        videoCannedMessage = clickedTopic,
                        listOfVideo = channelVideoItems,
                        templateCallbackDataModel = templateCallbackDataModel
                    )
                )
            } else {
                // Reached when conceptAssets is null or empty, including when the whole converted
                // response is null.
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
            // Defaults match ExplainResponseHandler. listOfVideo is read from the published
            // message, so in the error branch it is whatever BrisaBexApiResponse defaults to.
            val analyticsEventData =
                ApiAnaylticsModel(
                    initiatedPoint = InitiatedPointAction.UI_QUICK_ACTION.action,
                    commandSourceType = viewModel.interactionMode,
                    chatType = response.intentType ?: "",
                    contentRange = response.sourceType ?: viewModel.defaultSourceType(),
                    prompts = response.prompts ?: arrayListOf(),
                    options = response.option ?: "bullet_points",
                    topic = clickedTopicJson ?: "",
                    chatId = response.threadId,
                    listOfVideo = formattedResponses.last().listOfVideo
                )
            // Analytics is reported only when a handler is registered, and always after
            // apiResponses has been set.
            viewModel.handleResponseEvent?.let {
                it(analyticsEventData)
            }
        } catch (e: Exception) {
            // Failures while parsing or reporting the response are ignored
        }
    }
}
