/*
 * Dispatches a successful explain response by its intent type and by whether it is streamed, then
 * records analytics for non-streamed replies. invoke first clears the quiz flag, increments
 * retryCount and records a non-empty thread id. Replies flagged as not valid go to
 * sendExplainMessage, and their text is published as a free-text question. Streamed summarize,
 * explain and problem-solve replies send the user command and call dispatchTopicUpdate.
 * Non-streamed replies use page ids for summaries and pass audio, navigation, bookmark and
 * highlight intents straight through; any other intent gets an INTERNAL_ERROR message.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import android.content.Context
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.voiceinteraction.VoiceInteractionData
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.BookInfo

internal class ExplainSuccessHandler(
    private val model: BrisaBexViewModel,
    private val text: String,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean,
    private val context: Context,
    private val info: BookInfo
) : Function1<ExplainDto, Unit> {
    override fun invoke(explainDto: ExplainDto) {
        model.isQuizActive.p(false)
        // Incremented on every success, before any branching.
        model.retryCount++

        explainDto.threadId.let {
            if (!it.isNullOrEmpty()) {
                model.requestId2 = explainDto.threadId
                val sid = model.sessionId
                if (sid != null) {
                    model.historyLoaded = false
                    // The thread id is copied into requestId2. pageReadStatus is updated only when
                    // sessionId is non-null, keyed by that id.
                    model.pageReadStatus[sid] = false
                }
            }
        }

        // Non-streamed practice questions produce no voice interaction here
        val isPracticeQuestion = explainDto.intentType == IntentType.PRACTICE_FEATURE.type &&
                !explainDto.useStream && !explainDto.questions.isNullOrEmpty()
        // A non-streamed practice reply that carries questions skips all dispatch and reaches only
        // the analytics step. A streamed practice reply still enters this block.
        if (!isPracticeQuestion) {
            val cannotRespond = explainDto.isNotValidAIResponse
            // The reply counts as invalid when either the top-level flag or the nested response's
            // flag is set. A null response counts as valid.
            val inner = cannotRespond || (explainDto.response?.isNotValidAIResponse == true)
            if (cannotRespond || inner) {
                model.sendExplainMessage(explainDto, text)
                // A missing response text is published as an empty string.
                val aiResponse = explainDto.response?.text ?: ""
                model.freeTextQuestions.p(VoiceInteractionData(intentType = explainDto.intentType, text = aiResponse))
            } else {
                val intent = explainDto.intentType
                if (explainDto.useStream) {
                    val shouldSend =
                        intent == IntentType.SUMMARIZE_FEATURE.type ||
                                intent == IntentType.EXPLAIN_FEATURE.type ||
                                intent == IntentType.PROBLEM_SOLVE_FEATURE.type
                    if (shouldSend) {
                        // firstFlag takes priority. With firstFlag true, the command is sent even
                        // if secondFlag is also true; only secondFlag on its own suppresses it.
                        when {
                            firstFlag -> model.sendUserCommand(text)
                            secondFlag -> { }
                            else -> model.sendUserCommand(text)
                        }

                        // Only the explain intent passes its user topic to notifyErrorMessage.
                        if (explainDto.intentType == IntentType.EXPLAIN_FEATURE.type) {
                            model.notifyErrorMessage(explainDto.userTopic)
                        }

                        // A null userTopic is passed as an empty string.
                        model.dispatchTopicUpdate(
                            requestId = explainDto.requestId,
                            context = context,
                            text = text,
                            secondFlag = secondFlag,
                            firstFlag = firstFlag,
                            intent = intent,
                            topic = explainDto.userTopic ?: ""
                        )
                    } else if (intent == IntentType.PRACTICE_FEATURE.type) {
                        // A streamed practice reply always lands here and publishes the generic
                        // error. Any other streamed intent outside the three above publishes
                        // nothing.
                        val errorMessage = context.getString(R.string.ai_tutor_error_intent_type)
                        model.freeTextQuestions.p(
                            VoiceInteractionData(
                                intentType = IntentType.INTERNAL_ERROR.type,
                                text = errorMessage
                            )
                        )
                    }
                } else {
                    // getPageIds is called for every non-streamed reply, but only the summarize
                    // branch uses the ids.
                    val ids = model.getPageIds(explainDto, true)
                    when {
                        intent == IntentType.SUMMARIZE_FEATURE.type -> {
                            // Null or empty page ids turn a summary into the generic error instead
                            // of a request.
                            if (!ids.isNullOrEmpty()) {
                                model.sendRequest(info, ids, explainDto.requestId, context, text, model.formatExplainResponse(explainDto, true))
                            } else {
                                val errorMessage = context.getString(R.string.ai_tutor_error_intent_type)
                                model.freeTextQuestions.p(
                                    VoiceInteractionData(
                                        intentType = IntentType.INTERNAL_ERROR.type,
                                        text = errorMessage
                                    )
                                )
                            }
                        }
                        // A non-streamed practice reply reaches this branch only when it has no
                        // questions, because the earlier check diverts the rest.
                        intent == IntentType.PRACTICE_FEATURE.type -> {
                            val errorMessage = context.getString(R.string.ai_tutor_error_intent_type)
                            model.freeTextQuestions.p(
                                VoiceInteractionData(
                                    intentType = IntentType.INTERNAL_ERROR.type,
                                    text = errorMessage
                                )
                            )
                        }
                        intent in setOf(
                            IntentType.START_AUDIO.type,
                            IntentType.PAUSE_AUDIO.type,
                            IntentType.NEXT_PARAGRAPH.type,
                            IntentType.NEXT_PAGE.type,
                            IntentType.NEXT_CHAPTER.type,
                            IntentType.ADD_BOOKMARK.type,
                            IntentType.REMOVE_BOOKMARK.type,
                            IntentType.CREATE_HIGHLIGHT.type
                        ) -> {
                            // These device actions publish source type, format and location
                            // instead of text.
                            model.freeTextQuestions.p(
                                VoiceInteractionData(
                                    intentType = intent,
                                    sourceType = explainDto.sourceType,
                                    format = explainDto.format,
                                    location = explainDto.location
                                )
                            )
                        }
                        else -> {
                            val errorMessage = context.getString(R.string.ai_tutor_error_intent_type)
                            model.freeTextQuestions.p(
                                VoiceInteractionData(
                                    intentType = IntentType.INTERNAL_ERROR.type,
                                    text = errorMessage
                                )
                            )
                        }
                    }
                }
            }
        }

        // Runs only for non-streamed replies, including the practice replies skipped above. action
        // falls back to the model's intentType, and formattingType falls back to bullet_points.
        if (!explainDto.useStream && model.handleResponseEvent != null) {
            model.handleResponseEvent!!.invoke(
                ApiAnaylticsModel(
                    prompts = model.lastPrompt,
                    bookName = "voice",
                    action = explainDto.intentType ?: model.intentType.type,
                    chapterName = model.getChapterName(),
                    getPrompts = explainDto.prompts ?: ArrayList(),
                    formattingType = explainDto.option ?: "bullet_points",
                    threadID = explainDto.threadId
                )
            )
        }
    }
}
