/*
 * Turns one API analytics response into telemetry events, all sent through the fragment's
 * telemetry callback. It takes an intent label from ChatFormatter.intentLabel on the chat type,
 * stores it as the view model's current subject, and then runs only the first matching case:
 * search history, error, video channel search, answer feature, a non-empty video list, a non-empty
 * question list, or a general path. The general path can send several events for one response.
 * Which ones depends on the label, the options, the CTA list, the graph event type and the event
 * action. View model state (current subject, prompts2, request id) is changed along the way, and
 * the request id is cleared at the end of every call.
 */
package brisabex.chat.fragment

import app.chat.format.ChatFormatter
import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel

/**
 * Holds no state of its own. It reads and writes the fragment's view model and data manager, and
 * every telemetry call is a safe call, so a null callback silently drops each event.
 */
class ApiResponseAnalyticsHandler(
    private val fragment: BrisaBexFragment
) {

    fun onApiAnalytics(it: ApiAnaylticsModel){

        // Starts with only chatInputType set from the request id. In the general path it stays the
        // base of generalAnalyticsModel unless a not_relevant, solve, summary or practice case
        // replaces it.
        var analyticsModel= AnalyticsModel()

        analyticsModel.chatInputType = fragment.viewModel.requestId

        // Only the exact, case-sensitive category "Img" stores the prompts on the view model; any
        // other category leaves prompts2 as it was.
        if (it.contentCategories == "Img")
            fragment.viewModel.prompts2 = it.prompts
        val prompts = it.prompts
        // Built once and reused as answerFeaturePromptKey in the answer feature, solve, general
        // and output success models.
        val prompt = ChatFormatter.buildPromptKey(prompts)

        val intentType = ChatFormatter.intentLabel(it.chatType)
        // Set before the when, so branches that read currentSubject see this label. For example, a
        // response labelled "Error" sends its error event with subject "Error".
        fragment.viewModel.currentSubject = intentType
        val ETypeSearchHistory = "SearchHistory"
        val ETypeError = "Error"
        val ETypeVideo = "Video"
        val ETypeInput = "answer_feature"



        // Only the first true condition runs, and the four fixed labels are tested first. A
        // response labelled "Video" with a non-empty video list therefore reports a channel search
        // and never reaches the video list case.
        when{
            intentType == ETypeSearchHistory ->{

                val analyticsModel = AnalyticsModel(
                    searchKeyword = it.searchTerm,
                    numberOfResults = it.countOfResults.toString(),
                    searchModId = fragment.dataManager?.initiatePoint
                )

                fragment.brisaBexTelemetryCallback?.onHandleSearchHistoryApiResponseEvent(analyticsModel)
            }

            intentType == ETypeError -> {
                val analyticsModel = AnalyticsModel(chatType = it.chatType,
                    searchKeyword = it.searchTerm,
                    subject = fragment.viewModel.currentSubject,
                    errormessage = it.errorMessage,
                    eventLabel = "failed",
                    searchModId = fragment.dataManager?.initiatePoint
                )

                fragment.brisaBexTelemetryCallback?.onHandleApiErrorResponseEvent(analyticsModel)
            }

            intentType == ETypeVideo -> {


                val analyticsModel = AnalyticsModel(
                    eventLabel = intentType,
                    relevancyScore = it.esScore,
                    searchKeyword = it.searchTerm,
                    numberOfResults =  it.countOfResults.toString(),
                    channelId = fragment.viewModel.bookInfo?.bookChannelId
                )
                fragment.brisaBexTelemetryCallback?.fetchChannelsSearchResultsEvent(analyticsModel)
            }

            intentType == ETypeInput -> {

                // Leaves "Practice" on the view model for whatever reads it after this call; the
                // next call replaces it again at the top.
                fragment.viewModel.currentSubject = "Practice"

                val answerFeatureType = ChatFormatter.contentRangeLabel(it.contentRange)
                val answerFeatureSourceType = it.options
                val answerFeaturePracticeId = it.quizType
                val promptKey = prompt
                val analyticsModelAnswerFeature = AnalyticsModel(
                    targetGradeRange = answerFeatureType,
                    answerFeatureSourceType = answerFeatureSourceType,
                    answerFeaturePracticeId = answerFeaturePracticeId,
                    answerFeaturePromptKey = promptKey,
                    searchModId = fragment.dataManager?.initiatePoint
                )
                fragment.brisaBexTelemetryCallback?.onAnswerPracticeQuestionEvent(analyticsModelAnswerFeature)

            }

            // Videos are checked before questions, so a response with both reports only videos.
            // Three videos give responseVideotLength "3" and mappedNotes holding three
            // ChannelVideoIdMapper results joined with ", ".
            !it.listOfVideo.isNullOrEmpty() -> {
                val subjectNames = fragment.viewModel.threadId
                val subject = fragment.viewModel.currentSubject
                val rangeType = ChatFormatter.contentRangeNoun(it.contentRange)
                val videoListCount = it.listOfVideo.size.toString()
                val videoList = it.listOfVideo.joinToString(", ", transform = ChannelVideoIdMapper)
                val topicName = it.topic

                val analyticsModelVideo = AnalyticsModel(
                    eventLabel = "Concept Video",
                    searchSessionId = subjectNames,
                    mappedNotes = videoList,
                    subject = subject,
                    targetGradeRange = rangeType,
                    responseVideotLength = videoListCount,
                    topicName = topicName,
                    searchModId = fragment.dataManager?.initiatePoint
                )
                fragment.brisaBexTelemetryCallback?.onVideoAssetResponseEvent(analyticsModelVideo)
            }

            // Same layout as the video case: the question count goes into responseVideotLength and
            // eventLabel is "Practice Problems".
            !it.listOfQuestion.isNullOrEmpty() -> {
                val subjectNames = fragment.viewModel.threadId
                val subject = fragment.viewModel.currentSubject
                val rangeType = ChatFormatter.contentRangeNoun(it.contentRange)
                val questionListCount = it.listOfQuestion.size.toString()
                val questionList = it.listOfQuestion.joinToString(", ", transform = ChannelQuestionIdMapper)
                val topicName = it.topic

                val analyticsModelQuestion = AnalyticsModel(
                    eventLabel = "Practice Problems",
                    searchSessionId = subjectNames,
                    mappedNotes = questionList,
                    subject = subject,
                    targetGradeRange = rangeType,
                    responseVideotLength = questionListCount,
                    topicName = topicName,
                    searchModId = fragment.dataManager?.initiatePoint
                )
                fragment.brisaBexTelemetryCallback?.onQuestionAssetResponseEvent(analyticsModelQuestion)
            }
            else ->{
                // A null options value becomes "", and two values are renamed, for example
                // "MULTIPLE_CHOICE" becomes "Multi choice"; others pass through unchanged. This
                // value is only tested for blankness at the output success step.
                var sourceType = it.options ?: ""
                when (sourceType) {
                    "bullet_points" -> {
                        sourceType = "Bullet Points"
                    }
                    "MULTIPLE_CHOICE" -> {
                        sourceType = "Multi choice"
                    }
                }
                val targetRangeType = ChatFormatter.contentRangeLabel(it.contentRange)

                // These four checks are separate, case-insensitive ifs, so one label can send
                // several events, and the last match stays in analyticsModel. A label "solve
                // Practice" sends onAnswerPracticeQuestionEvent, then onPracticeEvent, and leaves
                // the practice model as the base.
                if(intentType.startsWith("not_relevant", true)){
                    val subjectNames = fragment.viewModel.analyticsSessionId
                    val sessionID = fragment.viewModel.threadId
                    // This model and the initial one carry chatInputType from the request id. The
                    // solve, summary and practice models replace it without setting that field.
                    analyticsModel = AnalyticsModel(
                        eventLabel = "not_relevant",
                        sessionId = subjectNames,
                        searchSessionId = sessionID,
                        subject = fragment.viewModel.currentSubject,
                        targetGradeRange = ChatFormatter.contentRangeNoun(it.contentRange),
                        searchKeyword = it.searchTerm,
                        searchModId = fragment.dataManager?.initiatePoint,
                        chatInputType = fragment.viewModel.requestId
                    )
                    fragment.brisaBexTelemetryCallback?.onHandleNotRelevantApiResponseEvent(analyticsModel)
                }

                if(intentType.startsWith("solve", true)){

                    // Read again when the subject is taken below, so the general event for a solve
                    // label reports subject "Practice".
                    fragment.viewModel.currentSubject = "Practice"

                    val practiceId = it.quizType
                    val promptKey = prompt
                    analyticsModel = AnalyticsModel(
                        eventLabel = "solve",
                        targetGradeRange = targetRangeType,
                        answerFeatureSourceType = it.options,
                        answerFeaturePracticeId = practiceId,
                        answerFeaturePromptKey = promptKey,
                        searchModId = fragment.dataManager?.initiatePoint
                    )
                    fragment.brisaBexTelemetryCallback?.onAnswerPracticeQuestionEvent(analyticsModel)
                }

                if (intentType.contains("Summary", true)) {
                    analyticsModel = AnalyticsModel(
                        eventLabel = it.chatType,
                        targetGradeRange = targetRangeType,
                        answerFeatureSourceType = it.options,
                        searchModId = fragment.dataManager?.initiatePoint
                    )
                    fragment.brisaBexTelemetryCallback?.onSummaryEvent(analyticsModel)
                }
                if (intentType.contains("Practice", true)) {
                    analyticsModel = AnalyticsModel(
                        eventLabel = it.chatType,
                        targetGradeRange = targetRangeType,
                        answerFeatureSourceType = it.options,
                        searchModId = fragment.dataManager?.initiatePoint
                    )

                    fragment.brisaBexTelemetryCallback?.onPracticeEvent(analyticsModel)
                }

                // A label containing "explain" in any case gives "explain". Otherwise the label
                // comes from whichever model analyticsModel now holds, for example "solve" after
                // the solve case.
                val eventLabel = if (!intentType.contains("explain", true)){
                    analyticsModel.eventLabel
                }
                else "explain"

                val subjectNames = fragment.viewModel.analyticsSessionId
                val sessionID = fragment.viewModel.threadId
                var subject = fragment.viewModel.currentSubject

                // no subject set yet: derive it from the image chat type
                if (subject == null) {
                    subject = when (it.chatType) {
                        IntentType.IMAGE_EXPLAIN.type -> "Explain"
                        IntentType.IMAGE_CYU.type -> "Practice"
                        IntentType.IMAGE_CYU_EVALUATE.type -> "Practice"
                        else -> intentType
                    }
                }

                val targetGradeRangeTypeNoun = ChatFormatter.contentRangeNoun(it.contentRange)

                // A null CTA list gives null. A CTA without an id adds "", so the list keeps one
                // entry per CTA.
                val nextContainersId =
                    it.listOfNextContainersCTA?.map { innerIt->innerIt.id?:"" }
                // copy keeps the base model's unnamed fields, such as answerFeatureSourceType,
                // answerFeaturePracticeId and chatInputType, and overrides the rest for the
                // general event.
                val generalAnalyticsModel = analyticsModel.copy(
                    eventLabel = eventLabel,
                    sessionId = subjectNames,
                    searchSessionId = sessionID,
                    searchKeyword = it.searchTerm,
                    subject = subject,
                    targetGradeRange = targetGradeRangeTypeNoun,
                    answerFeaturePromptKey = prompt,
                    searchModId = fragment.dataManager?.initiatePoint,
                    nextContainersCTAIds = nextContainersId
                )

                // The general event is sent for "TriggerIntention", or for a null or empty type
                // when eventAction is not the higher-order suggestions type. Any other type, such
                // as "OutputSuccess", sends none.
                when(it.graphEventType){
                    "TriggerIntention" -> fragment.brisaBexTelemetryCallback?.onHandleApiResponseEvent(generalAnalyticsModel)
                    else ->{
                        if (it.graphEventType.isNullOrEmpty()) {
                            if (it.eventAction != IntentType.HIGHER_ORDER_SUGGESTIONS.type) {
                                fragment.brisaBexTelemetryCallback?.onHandleApiResponseEvent(generalAnalyticsModel)
                            }
                        }
                    }
                }

                // Sent only when at least one CTA id exists; a "" entry still counts.
                if(!nextContainersId.isNullOrEmpty()){


                    val nextContainerTelemetry = AnalyticsModel(searchKeyword = it.searchTerm, nextContainersCTAIds = nextContainersId)
                    fragment.brisaBexTelemetryCallback?.orderAndTypesOfAnswerCardEvent(nextContainerTelemetry)
                }


                // Runs only when options were non-blank after renaming. The sourceType declared
                // inside holds contentCategories and shadows the outer one.
                if(sourceType.isNotBlank()){
                    val answerFeatureSourceTypeListOfValues = it.commandSourceType
                    // Same chat type mapping as the subject fallback above, but applied even when
                    // a current subject is set.
                    val outputSuccessNoun =
                        when (it.chatType) {
                            IntentType.IMAGE_EXPLAIN.type -> "Explain"
                            IntentType.IMAGE_CYU.type -> "Practice"
                            IntentType.IMAGE_CYU_EVALUATE.type -> "Practice"
                            else -> intentType
                        }
                    val sourceName = it.links ?: ""
                    val sourceType = it.contentCategories ?: ""
                    // searchModId here comes from the response's initiatedPoint, not from the data
                    // manager as in the other models.
                    val initiatePoint = it.initiatedPoint

                    val topicName = it.topic
                    val videos = it.videoCount
                    val question = it.assetIdsReturned
                    val analyticsModel = AnalyticsModel(
                        mappedNotes = question,
                        subject = outputSuccessNoun,
                        targetGradeRange = targetGradeRangeTypeNoun ?: "",
                        topicName = topicName,
                        responseVideotLength = videos,
                        answerFeatureSourceType = it.options,
                        answerFeatureAnswerType = answerFeatureSourceTypeListOfValues,
                        searchModId = initiatePoint,
                        answerFeaturePromptKey = prompt,
                        answerSource = sourceName,
                        answerFeatureSourceType2 = sourceType
                    )

                    // "TriggerIntention" skips this event, so the two graph event types split the
                    // general and output success events. A null or empty type can send both.
                    when(it.graphEventType){
                        "OutputSuccess" -> fragment.brisaBexTelemetryCallback?.onOutputSuccessEvent(analyticsModel)
                        else ->{
                            if(it.graphEventType.isNullOrEmpty())
                                fragment.brisaBexTelemetryCallback?.onOutputSuccessEvent(analyticsModel)
                        }
                    }
                }

                // For this event action the general event was held back when graphEventType was
                // null or empty; this model carries only the label as subject.
                if (it.eventAction == IntentType.HIGHER_ORDER_SUGGESTIONS.type) {
                    fragment.brisaBexTelemetryCallback?.onHigherOrderSuggestionEvent(
                        AnalyticsModel(
                            subject = intentType,
                        )
                    )
                }

            }
        }
        // Cleared on every path, so the id read at the start is not attached to a later response
        // unless it is set again.
        fragment.viewModel.requestId = null
    }

}
