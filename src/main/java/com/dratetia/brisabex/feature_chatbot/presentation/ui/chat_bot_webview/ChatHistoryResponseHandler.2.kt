/*
 * Turns a stored chat-history response into the list of chat messages the view model shows, and is
 * used as a function value taking ChatHistoryDetailsResponse. The handler checks that a request is
 * still active, sorts the history items, then walks them in order, keeping topic, chapter, upload
 * and next-container details from question items so that later explanation or solution items can
 * use them. Video and similar-question items are parsed from their raw aiResponse maps into typed
 * responses, and the model's helpers append each result to one shared list. That list then
 * replaces model.chatResponses in a single assignment, with a default failure message when nothing
 * usable was built.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ChannelQuestionResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ChannelVideoResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ChatTenantResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatHistoryDetailsResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.AssetData
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.NextContainerUIModel
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.BrisaBexApiResponse
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChapterUiData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TemplateCallbackDataModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.TopicUiData

/**
 * Handles chat history API responses by processing and adding history/explanation items.
 */
internal class ChatHistoryResponseHandler(
    private val model: BrisaBexViewModel,
    private val query: String,
) : (ChatHistoryDetailsResponse) -> Unit {

    /**
     * Invokes the chat history response handling logic.
     */
    override fun invoke(result: ChatHistoryDetailsResponse) {
        handleHistoryResponse(result)
    }

    /**
     * Handles a chat history response by processing data and adding appropriate items.
     */
    private fun handleHistoryResponse(result: ChatHistoryDetailsResponse) {
        // Nothing is written when no request exists or the current one is no longer active, so a
        // response that arrives after its request has ended leaves the chat state untouched.
        if (model.activeRequest?.isActive() != true) return
        // An empty response list clears the loading flag and replaces all chat responses with a
        // single failed system message; the rest of the method is skipped.
        if (result.response.isEmpty()) {
            model.bottomInputState.value = model.bottomInputState.value.copy(isLoading = false)
            val message = BrisaBexApiResponse(
                content = model.resourceProvider.getString(
                    R.string.ai_tutor_default_error_message_for_channel,
                ),
                command = AIMessageCommand.AddSystemMessage,
                isSuccess = false,
            )
            model.chatResponses.value = listOf(message)
            return
        }

        // Any exception inside this block is only printed, so chatResponses keeps its earlier
        // value; if the exception is thrown after the loading flag has been reset, that reset
        // stays in effect.
        try {
            // The response offset is passed as the page index and the response total as the
            // chapter index.
            model.setPageIndex(result.offset)
            model.setChapterIndex(result.total)
            model.bottomInputState.value =
                model.bottomInputState.value.copy(isLoading = false)

            // The helpers addHistoryItem and addExplanationItem receive this list and append to
            // it, so entries end up in the same order as the sorted items.
            val history = arrayListOf<BrisaBexApiResponse>()
            // Items are handled in the order set by ChatHistoryUpdatedOnComparator, and the state
            // variables below depend on that order.
            val sortedHistory = result.response.sortedWith(
                ChatHistoryUpdatedOnComparator(),
            )
            // These variables persist across loop iterations: a question-intent item sets them,
            // and each later explanation or solution item reads whatever values were set most
            // recently.
            var nextContainerTypeUIList: ArrayList<NextContainerUIModel>? = null
            var topicId: String? = null
            var topicName: String? = null
            var topicUrl: String? = null
            var chapterId: String? = null
            var chapterName: String? = null
            var chapterUrl: String? = null
            var uploadedImage: String? = null

            for (response in sortedHistory) {
                // Items whose intent type matches none of the branches below add nothing to
                // history.
                if (response.intentType == IntentType.GENERATE_QUESTION_INTENT.type) {
                    // The first untyped JSON map in aiResponse is serialised back to JSON and
                    // parsed as ChatTenantResponse; when there is no such map, Gson parses "null"
                    // to null and continue skips the item.
                    val modelResponse = response.aiResponse
                        ?.filterIsInstance<LinkedTreeMap<*, *>>()
                        ?.firstOrNull()
                    val gson = Gson()
                    val json = gson.toJson(modelResponse)
                    val channelResponse =
                        gson.fromJson(json, ChatTenantResponse::class.java) ?: continue

                    /**
                     * Next container types:
                     * practiceQuestion / similarSolution [See similar question]
                     * relevantTopics [See watch videos]
                     */
                    nextContainerTypeUIList = arrayListOf()
                    // The next-container list is replaced for each question item, so an
                    // explanation uses only the containers of the most recent question before it.
                    channelResponse.nextContainers?.let {
                        for (type in it) {
                            var title: String? = null
                            var isShow: Int? = null
                            when (type) {
                                "practiceQuestion",
                                "similarSolution",
                                -> {
                                    // isShow is 0 when nextContainers holds exactly one entry and
                                    // 1 otherwise; for example ["practiceQuestion"] gives 0, while
                                    // ["practiceQuestion", "relevantTopics"] gives 1 for the
                                    // practice entry and 0 for relevantTopics.
                                    isShow = if (it.size == 1) 0 else 1
                                    title = model.resourceProvider.getString(
                                        R.string.ai_tutor_see_similar_question,
                                    )
                                }

                                "relevantTopics" -> {
                                    // A relevantTopics entry always gets isShow 0, whatever the
                                    // size of the list.
                                    title = model.resourceProvider.getString(
                                        R.string.ai_tutor_watch_videos,
                                    )
                                    isShow = 0
                                }
                            }
                            // Container types other than the three matched above leave title null
                            // and produce no UI entry.
                            title?.let {
                                // requestId is the first request id, or null when the id list is
                                // missing or empty; the topic is stored as a JSON string.
                                val assetData = AssetData(
                                    requestId = response.requestIds?.ifEmpty { null }?.firstOrNull(),
                                    targetType = title,
                                    topic = channelResponse.topic?.let {
                                        Gson().toJson(it)
                                    },
                                    conceptForProblem = response.userInput,
                                    originalTemplateSource = query,
                                    questionType = channelResponse.questionType,
                                    isShow = isShow,
                                )
                                nextContainerTypeUIList.add(
                                    element = NextContainerUIModel(
                                        targetType = type,
                                        assetData = assetData,
                                    ),
                                )
                            }
                        }
                    }

                    /* Remember topic and chapter details for the following items */
                    topicId = channelResponse.topic?.id
                    // A missing topic or chapter overwrites the stored values with null instead of
                    // keeping the earlier ones.
                    topicName = channelResponse.topic?.name
                    topicUrl = channelResponse.topic?.url
                    chapterId = channelResponse.chapter?.id
                    chapterName = channelResponse.chapter?.name
                    chapterUrl = channelResponse.chapter?.url
                    // The user's input becomes the source title, which explanation items later
                    // read through getTemplateSource.
                    model.setSourceTitle(response.userInput)
                    // The uploaded image is passed only to history items for explanation or
                    // solution intents.
                    uploadedImage = channelResponse.uploadedImage
                } else if (response.intentType == IntentType.GENERATE_QUESTION_EXPLANATION.type ||
                    response.intentType == IntentType.GENERATE_QUESTION_SOLUTION.type
                ) {
                    // Add History Item
                    model.addHistoryItem(response, uploadedImage = uploadedImage, history = history)

                    // Add Explanation Item
                    model.addExplanationItem(
                        response = response,
                        question = query,
                        history = history,
                        nextContainerTypeUIList = nextContainerTypeUIList,
                        topicId = topicId,
                        topicName = topicName,
                        topicUrl = topicUrl,
                        chapterId = chapterId,
                        chapterName = chapterName,
                        chapterUrl = chapterUrl,
                        sourceTitle = model.getTemplateSource(),
                    )
                } else if (response.intentType == IntentType.SHOW_RELEVANT_VIDEOS.type) {
                    // Add History Item with check null and empty
                    if (!response.userInput.isNullOrEmpty()) {
                        // A history item for the user's input is added only when that input is
                        // non-empty; the video result below is added either way.
                        model.addHistoryItem(response, history = history)
                    }

                    // An empty or missing aiResponse parses to null and falls through to the
                    // failed system message below.
                    val videoResponse =
                        Gson().fromJson(
                            Gson().toJson(response.aiResponse?.firstOrNull()),
                            ChannelVideoResponse::class.java,
                        )

                    /* Add video list or system message */
                    val description: String?
                    val brisaBexApiResponse =
                        if (!videoResponse?.conceptAssets.isNullOrEmpty()) {
                            /* Add Video List */
                            val locationData =
                                videoResponse
                                    .conceptAssets
                                    ?.ifEmpty { null }
                                    ?.firstOrNull()
                                    ?.locationData
                            // The video branch also overwrites the shared topic and chapter
                            // variables, so later explanation items see these values. Ids come
                            // from the first concept asset's locationData, while names and urls
                            // come from the topic and chapter objects.
                            topicName = videoResponse.topic?.title
                            topicId = locationData?.topicId
                            topicUrl = videoResponse.topic?.url
                            chapterName = videoResponse.chapter?.title
                            chapterId = locationData?.chapterId
                            chapterUrl = videoResponse.chapter?.url
                            // When the topic has no title the description is an empty string, not
                            // null.
                            description =
                                topicName?.let {
                                    model.resourceProvider.getString(
                                        R.string.ai_tutor_video_lesson_prefix_text_with_topic_name,
                                        it,
                                    )
                                } ?: ""
                            // The callback data pairs the current template source with the topic
                            // and chapter values just read from the video response.
                            val assetTopic =
                                TemplateCallbackDataModel(
                                    feature = model.getTemplateSource(),
                                    assetTopic = TopicUiData(topicId, topicUrl, topicName),
                                    assetChapter = ChapterUiData(
                                        chapterName,
                                        chapterUrl,
                                        chapterId,
                                    ),
                                )
                            // with(model) puts the model's member extension toChannelVideoItems in
                            // scope for this conversion.
                            val list = with(model) { videoResponse.toChannelVideoItems() }
                            BrisaBexApiResponse(
                                command = AIMessageCommand.AddChannelVideoList,
                                intentType = response.intentType,
                                channelVideoList = list,
                                description = description,
                                requestId = response.requestIds?.ifEmpty { null }?.firstOrNull(),
                                assetTopic = assetTopic,
                            )
                        } else {
                            // When there are no concept assets, the message carries the generic
                            // error-intent text. The first request id is set as id here, while the
                            // success branch sets it as requestId.
                            description =
                                model.resourceProvider.getString(
                                    R.string.ai_tutor_error_intent_type,
                                )
                            BrisaBexApiResponse(
                                id = response.requestIds?.ifEmpty { null }?.firstOrNull(),
                                content = description,
                                command = AIMessageCommand.AddSystemMessage,
                                intentType = response.intentType,
                                isSuccess = false,
                            )
                        }
                    // Each video item adds exactly one entry, either the video list or the failure
                    // message.
                    history.add(brisaBexApiResponse)
                } else if (response.intentType == IntentType.SHOW_SIMILAR_SOLUTIONS.type ||
                    response.intentType == IntentType.SHOW_RELEVANT_PROBLEMS.type
                ) {
                    // Add History Item with check null and empty
                    if (!response.userInput.isNullOrEmpty()) {
                        // A history item for the user's input is added only when that input is
                        // non-empty, as in the video branch.
                        model.addHistoryItem(response, history = history)
                    }

                    // Add Channel Question
                    val questionResponse =
                        Gson().fromJson(
                            Gson().toJson(response.aiResponse?.firstOrNull()),
                            ChannelQuestionResponse::class.java,
                        )
                    // Missing, null or empty practiceAssets all lead to a failed system message
                    // with the error-intent text.
                    val brisaBexApiResponse =
                        if (questionResponse?.practiceAssets.isNullOrEmpty()) {
                            BrisaBexApiResponse(
                                id = response.requestIds?.ifEmpty { null }?.firstOrNull(),
                                content =
                                model.resourceProvider.getString(
                                    R.string.ai_tutor_error_intent_type,
                                ),
                                command = AIMessageCommand.AddSystemMessage,
                                intentType = response.intentType,
                                isSuccess = false,
                            )
                        } else {
                            // with(model) puts the model's member extension toChannelQuestionItems
                            // in scope.
                            val list = with(model) { questionResponse.toChannelQuestionItems() }
                            BrisaBexApiResponse(
                                command = AIMessageCommand.AddChannelQuestionList,
                                intentType = response.intentType,
                                channelQuestionList = list,
                                requestId = response.requestIds?.ifEmpty { null }?.firstOrNull(),
                            )
                        }
                    // Each similar-solution or relevant-problem item adds exactly one entry.
                    history.add(brisaBexApiResponse)
                }
            }
            // When no branch added anything, for example when every item is a question intent or
            // has an unmatched type, the chat still receives content and does not come out blank.
            if (history.isEmpty()) {
                // If the first sorted item has user input, that input is shown before the failure
                // message.
                if (sortedHistory.isNotEmpty() && !sortedHistory.first().userInput.isNullOrEmpty()) {
                    model.addHistoryItem(sortedHistory.first(), history = history)
                }
                // The fallback always ends with the default channel failure message, marked
                // unsuccessful.
                history.add(
                    BrisaBexApiResponse(
                        content = model.resourceProvider.getString(
                            id = R.string.ai_tutor_default_error_message_for_channel,
                        ),
                        command = AIMessageCommand.AddSystemMessage,
                        isSuccess = false,
                    ),
                )
            }
            // All built entries replace the previous chat responses in one assignment, and any
            // earlier responses are dropped.
            model.chatResponses.value = history
        } catch (e: Exception) {
            // The error is only printed; the user sees no message for it.
            e.printStackTrace()
        }
    }
}
