/*
 * Routes named events from a chat web-view template to one registered ChatBotEventListener,
 * turning each key/value pair into listener requests and analytics calls. handleCallback compares
 * the key with each BrisaBexTemplateEvents callback name in turn and runs only the first branch
 * that matches. Each branch either forwards the value as it is, or parses it with JSONObject or
 * Gson. Many branches also read the current topic names from TopicProviderRegistry and skip the
 * request when there are none. setListener must run first, because until then every listener call
 * is skipped by the safe call.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import app.brisabex.TopicProviderRegistry
import com.google.gson.Gson
import com.dratetia.brisabex.core.BrisaBexTemplateEvents
import com.dratetia.brisabex.core.BrisaBexTocOptions
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.core.SugesstionsSourceType
import com.dratetia.brisabex.core.UserMode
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
 * A singleton object, so the registered listener is shared by every caller in the process.
 */
object ChatBotWebViewCallbacks {

    /**
     * The only mutable state here. It stays null until setListener is called, and every dispatch
     * reads it through ?.
     */
    private var listener: ChatBotEventListener? = null

    /**
     * Matching is exact and case-sensitive, and any unknown text falls back to FEEDBACK_NEXT. For
     * example, "SKIP" maps to SKIPPED, but "submit" maps to FEEDBACK_NEXT.
     */
    private fun toQuizAttemptType(value: String): QuizAttemptType {
        return when (value) {
            "SUBMIT" -> QuizAttemptType.ATTEMPTED
            "NEXT" -> QuizAttemptType.FEEDBACK_NEXT
            "IAMDONE" -> QuizAttemptType.FEEDBACK_DONE
            "SKIP" -> QuizAttemptType.SKIPPED
            else -> QuizAttemptType.FEEDBACK_NEXT
        }
    }

    /**
     * Replaces any earlier listener, so the most recent call wins and events go to only one
     * listener at a time.
     */
    fun setListener(onBrisaBexApiHandlerListener: ChatBotEventListener) {
        listener = onBrisaBexApiHandlerListener
    }

    /**
     * An unknown key matches no branch and does nothing. A matching branch that throws part-way
     * keeps the listener calls it already made, because the catch at the end only logs the error.
     */
    fun handleCallback(key: String, value: String) {
        try {
            // The value is passed through unparsed, in this order: template action, then
            // analytics, then template command.
            if (key == BrisaBexTemplateEvents.OnUserModeSelect.callback) {
                listener?.onTemplateAction(key, value)
                listener?.trackEvent(UiAnalyticsEvent.OnClickUserMode(value))
                listener?.onTemplateCommand(key, value)
            } else if (key == BrisaBexTemplateEvents.OnUserAction.callback) {
                // This runs before the JSON parse, so the listener still gets the raw action even
                // when the payload below turns out to be malformed.
                listener?.onTemplateAction(key, value)

                val jsonObject = JSONObject(value)
                // A missing key becomes "", so none of the mode or action comparisons below match.
                // get().toString() also turns non-string values into text; for example, a number 3
                // becomes "3".
                val selectedUserMode: String =
                    if (jsonObject.has("userMode")) jsonObject.get("userMode")
                        .toString() else ""
                val actionValue: String =
                    if (jsonObject.has("action")) jsonObject.get("action")
                        .toString() else ""

                val flashCardType = if (jsonObject.has("format")) jsonObject.get("format")
                    .toString() else ""

                // Any action other than the two listed falls to A_SPECIFIC_TOPIC, including "",
                // "SUBMIT" and "IAMDONE". Only scope.name is passed on.
                val scope = when (actionValue) {
                    "CURRENT_SECTION" -> BrisaBexTocOptions.CURRENT_SECTION
                    "WHOLE_CHAPTER" -> BrisaBexTocOptions.WHOLE_CHAPTER
                    else -> BrisaBexTocOptions.A_SPECIFIC_TOPIC
                }
                // Topic names are read fresh for each event. A null provider or an empty list
                // makes the summary and practice requests below do nothing.
                val selectedTopic = TopicProviderRegistry.getProvider()?.getTopicNames()

                // The click is tracked only when a summary was actually requested.
                if (selectedUserMode.equals("SUMMARY", ignoreCase = true)) {
                    if (!selectedTopic.isNullOrEmpty()) {
                        listener?.getSummary(selectedTopic, scope.name)
                        listener?.trackEvent(UiAnalyticsEvent.OnClickUserAction(actionValue))
                    }
                } else if (selectedUserMode.equals("PRACTICE", ignoreCase = true)) {
                    // This only starts a multiple-choice practice. It does not return, so the
                    // SUBMIT and IAMDONE checks below still run for the same payload.
                    if (flashCardType.equals("MULTIPLE_CHOICE", ignoreCase = true)) {
                        if (!selectedTopic.isNullOrEmpty()) {
                            listener?.getPractice(
                                selectedTopic,
                                QuizType.MCQ,
                                scope.name,
                                true
                            )
                            listener?.trackEvent(UiAnalyticsEvent.OnClickUserAction(actionValue))
                        }
                    }
                    // This is matched without regard to case and does not depend on the format
                    // check or the topic list.
                    if (actionValue.equals("SUBMIT", ignoreCase = true)) {
                        var correctChoice = ""
                        var optionSelectedValue = ""
                        // Without selectedOptionObj, both values stay "" and the answer is
                        // reported as "0" and false. If selectedOptionObj is present but
                        // correct_choice or optionSelectedValue is missing, get throws, and
                        // neither submit call is made.
                        if (jsonObject.has("selectedOptionObj")) {
                            val selectedOption = jsonObject.get("selectedOptionObj").toString()
                            val selectedOptionObj = JSONObject(selectedOption)
                            correctChoice = selectedOptionObj.get("correct_choice").toString()
                            optionSelectedValue = jsonObject.get("optionSelectedValue").toString()
                        }
                        // Correctness is sent as the string "1" or "0". Only an exact "Yes" counts
                        // as correct, so "yes" gives "0" and false.
                        listener?.submitAnswerResult(
                            selectedUserMode,
                            optionSelectedValue,
                            if (correctChoice == "Yes") "1" else "0"
                        )
                        // The attempt type comes from the same actionValue, which is normally
                        // "SUBMIT" here and so maps to ATTEMPTED.
                        listener?.onQuizSubmit(toQuizAttemptType(actionValue), correctChoice == "Yes")
                    } else if (actionValue.equals("IAMDONE", ignoreCase = true)) {
                        // IAMDONE only ends the practice state. It sends no quiz result.
                        listener?.setPerformingPractice(false)
                    }
                }
            } else if (key == BrisaBexTemplateEvents.OnNextQuestion.callback) {
                // Here the value is the raw action text, not JSON. For example, "SKIP" reaches
                // onQuizSubmit as SKIPPED through the one-argument form.
                listener?.onQuizSubmit(toQuizAttemptType(value))
            } else if (key == BrisaBexTemplateEvents.OnFeedback.callback) {
                // This event needs no handling.
            } else if (key == BrisaBexTemplateEvents.OnFeedBackEvent.callback) {
                // The whole parsed object is forwarded with each feedback call, not just the two
                // fields read here.
                val jsonObject = JSONObject(value)
                val actionButton = if (jsonObject.has("actionButton")) {
                    jsonObject.getString("actionButton")
                } else null

                val action: String? = if (jsonObject.has("action")) {
                    jsonObject.getString("action")
                } else null

                if (jsonObject.has("type")) {
                    jsonObject.getString("type")
                }

                // A call is made only when both fields are non-empty. "Up" with "Selected" gives
                // REPORT_AS_POSITIVE, "Down" with "Selected" gives REPORT_AS_NEGATIVE, and
                // "Deselected" on either button gives IDLE. Any other combination sends nothing.
                if (!actionButton.isNullOrEmpty() && !action.isNullOrEmpty()) {
                    if (actionButton.equals("Up", ignoreCase = true)) {
                        if (action.equals("Selected", ignoreCase = true)) {
                            listener?.submitFeedback(FeedbackCategory.REPORT_AS_POSITIVE, jsonObject)
                        } else if (action.equals("Deselected", ignoreCase = true)) {
                            listener?.submitFeedback(FeedbackCategory.IDLE, jsonObject)
                        }
                    }
                    if (actionButton.equals("Down", ignoreCase = true)) {
                        if (action.equals("Selected", ignoreCase = true)) {
                            listener?.submitFeedback(FeedbackCategory.REPORT_AS_NEGATIVE, jsonObject)
                        } else if (action.equals("Deselected", ignoreCase = true)) {
                            listener?.submitFeedback(FeedbackCategory.IDLE, jsonObject)
                        }
                    }
                }

            } else if (key == BrisaBexTemplateEvents.OnTopicSelect.callback) {
                // Every field defaults to "". The intent then chooses between a summary, a
                // practice, or a plain topic selection.
                val jsonObject = JSONObject(value)
                val id: String = if (jsonObject.has("id")) jsonObject.get("id").toString() else ""
                val title: String =
                    if (jsonObject.has("title")) jsonObject.get("title").toString() else ""
                val type: String =
                    if (jsonObject.has("type")) jsonObject.get("type").toString() else ""
                val intent: String =
                    if (jsonObject.has("intent")) jsonObject.get("intent").toString() else ""
                val requestId: String =
                    if (jsonObject.has("requestId")) jsonObject.get("requestId").toString() else ""
                if (jsonObject.has("format")) {
                    jsonObject.get("format").toString()
                }

                // The intent is compared exactly with the type string of each IntentType.
                if(intent == IntentType.SUMMARIZE_FEATURE.type){
                    val contentIds = listOf(id)
                    // In effect, id, title and type must all be non-blank. requestId may be empty
                    // and is forwarded as it is.
                    if (id.isNotBlank() && title.isNotBlank() && type.isNotBlank() && contentIds.isNotEmpty()) {
                        listener?.getSummary(contentIds, type, requestId ,title)
                        listener?.trackEvent(
                            UiAnalyticsEvent.OnTopicSuggesstionMode(
                                SugesstionsSourceType.PAGE_SUGGESTIONS
                            )
                        )
                    }
                }else if(intent == IntentType.PRACTICE_FEATURE.type){
                    val contentIds = listOf(id)
                    if (id.isNotBlank() && title.isNotBlank() && type.isNotBlank() && contentIds.isNotEmpty()) {
                        // type takes the argument position that the user-action branch fills with
                        // scope.name, and the boolean is false here instead of true.
                        listener?.getPractice(contentIds, QuizType.MCQ, type, false, requestId)
                        listener?.trackEvent(
                            UiAnalyticsEvent.OnTopicSuggesstionMode(
                                SugesstionsSourceType.PAGE_SUGGESTIONS
                            )
                        )
                    }
                }else{
                    // Any other intent, including a missing one, ignores id and type. It selects
                    // the provider's topics using only the title, which may be "".
                    val selectedTopic = TopicProviderRegistry.getProvider()?.getTopicNames()
                    if (!selectedTopic.isNullOrEmpty()) {
                        listener?.selectTopic(selectedTopic, title, false)
                        listener?.trackEvent(
                            UiAnalyticsEvent.OnTopicSuggesstionMode(
                                SugesstionsSourceType.CONTENTSELECTOR_SUGGESTIONS
                            )
                        )
                    }
                }
            } else if (key == BrisaBexTemplateEvents.OnRecommendationSelect.callback) {
                // The raw value is used as the selection text.
                val selectedTopic = TopicProviderRegistry.getProvider()?.getTopicNames()
                if (!selectedTopic.isNullOrEmpty()) {
                    listener?.selectTopic(selectedTopic, value, true)
                }
                // This is tracked even when no topics were available and nothing was selected.
                listener?.trackEvent(
                    UiAnalyticsEvent.OnTopicSuggesstionMode(
                        SugesstionsSourceType.PAGE_SUGGESTIONS
                    )
                )
            } else if (key == BrisaBexTemplateEvents.OnLinkClick.callback) {
                // A new Gson instance is created for each event. Malformed JSON throws and is
                // caught below, so openLink is not called.
                val linkItem = Gson().fromJson(value, LinkItem::class.java)
                listener?.openLink(linkItem)
            } else if (key == BrisaBexTemplateEvents.OnImageClick.callback) {
                val citationImage = Gson().fromJson(value, CitationImage::class.java)
                listener?.showCitationImage(citationImage)
            } else if (key == BrisaBexTemplateEvents.OnImageCopilotSelect.callback) {
                val selectedTopic = TopicProviderRegistry.getProvider()?.getTopicNames()
                // There are no braces here, so only sendUserCommand depends on the topics. The
                // tracking call at 209 always runs with the raw value.
                if (!selectedTopic.isNullOrEmpty())
                    listener?.sendUserCommand(
                        selectedTopic,
                        true,
                        UserMode.IMAGE_COPILOT_MODE.mode,
                        value
                    )
                listener?.trackEvent(UiAnalyticsEvent.OnSuggesstionAction(value))
            } else if (key == BrisaBexTemplateEvents.OnTellMeMoreSelect.callback) {
                val jsonObject = JSONObject(value)
                // A missing term is sent as "" both to the suggestion request and to analytics.
                val flashcardKeyTerm: String =
                    if (jsonObject.has("flashcardKeyTerm")) jsonObject.get("flashcardKeyTerm")
                        .toString() else ""

                val selectedTopic = TopicProviderRegistry.getProvider()?.getTopicNames()
                if (!selectedTopic.isNullOrEmpty()) {
                    listener?.getTopicSuggestions(selectedTopic, flashcardKeyTerm)
                    listener?.trackEvent(UiAnalyticsEvent.OnTellMoreAction(flashcardKeyTerm))
                }
            } else if (key == BrisaBexTemplateEvents.OnOpenFlashCardSelect.callback) {
                val jsonObject = JSONObject(value)
                val flashcardKeyTerm: String =
                    if (jsonObject.has("flashcardKeyTerm")) jsonObject.get("flashcardKeyTerm")
                        .toString() else ""
                val definition: String =
                    if (jsonObject.has("definition")) jsonObject.get("definition").toString() else ""
                // The flashcard opens even when both strings are empty, and no topic lookup is
                // done for it.
                val flashcardKeyTermObj = FlashcardKeyTerm(true, flashcardKeyTerm, definition)

                listener?.openFlashcard(flashcardKeyTermObj)
            } else if (key == BrisaBexTemplateEvents.OnHigherOrderSuggestionSelect.callback) {

                // Topics are checked before parsing, so a malformed payload is never parsed when
                // there are no topics, and nothing is tracked either.
                val selectedTopic = TopicProviderRegistry.getProvider()?.getTopicNames()
                if (!selectedTopic.isNullOrEmpty()) {
                    val jsonObject = JSONObject(value)
                    val question: String =
                        if (jsonObject.has("question")) jsonObject.get("question")
                            .toString() else ""

                    listener?.requestSuggestion(selectedTopic, question)
                    listener?.trackEvent(
                        UiAnalyticsEvent.OnTopicSuggesstionMode(
                            SugesstionsSourceType.HIGHER_ORDER_SUGGESTIONS
                        )
                    )
                }
            } else if (key == BrisaBexTemplateEvents.OnVideoClicked.callback) {
                // The value is forwarded unparsed, and the listener interprets it.
                listener?.showVideoList(value)
            } else if (key == BrisaBexTemplateEvents.OnQuestionClick.callback) {
                // The value is forwarded unparsed, just like the video branch.
                listener?.showQuestionList(value)
            } else if (key == BrisaBexTemplateEvents.OnNextContainerButtonClick.callback) {
                // The value is deserialized straight into the UI model. A parse failure skips the
                // navigation call.
                val nextContainerObj = Gson().fromJson(value, NextContainerUIModel::class.java)
                listener?.onNextContainer(nextContainerObj)
            } else if (key == BrisaBexTemplateEvents.OnChannelLinkClick.callback) {
                // A JSON payload is turned into a TemplateCallbackDataModel and handed to the
                // listener as a whole.
                val templateCallbackDataModelObj = Gson().fromJson(value, TemplateCallbackDataModel::class.java)
                listener?.handleTemplateCallback(templateCallbackDataModelObj)
            }
        } catch (exception: Exception) {
            // Any parse or listener failure is only printed. Nothing is reported back to the web
            // view, and earlier calls in the same branch are not undone.
            exception.printStackTrace()
        }
    }
}
