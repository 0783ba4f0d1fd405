/*
 * Declares 41 telemetry hooks: 37 take a nullable AnalyticsModel and four take nothing, so those
 * four report only that the event happened. No hook is abstract, so an implementation that
 * overrides none of them compiles and drops every event, and adding a hook here breaks no host.
 */
package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel

/**
 * The host's telemetry of the tutor: one call an event, with the event's [AnalyticsModel]. Every
 * callback has an empty default body, so a host overrides only the events it reports.
 */
interface BrisaBexTelemetryCallback {
    fun fetchChannelsSearchResultsEvent(model: AnalyticsModel?) {}
    fun onAnswerPracticeQuestionEvent(model: AnalyticsModel?) {}
    fun onAttachmentAttachedEvent(model: AnalyticsModel?) {}
    fun onAudioPlayerChangeListenerEvent(model: AnalyticsModel?) {}
    /**
     * One of the four hooks with no model, so the host learns nothing about which chat was
     * cleared.
     */
    fun onClearChatClickEvent() {}
    fun onClickAddAttachmentEventForSnapAPhoto(model: AnalyticsModel?) {}
    fun onClickFeedbackIconsEventInWebView(model: AnalyticsModel?) {}
    fun onClickNegativeFeedbackEventInWebView(model: AnalyticsModel?) {}
    fun onClickSendEvent(model: AnalyticsModel?) {}
    fun onClickUserActionEventInWebView() {}
    fun onClickUserModeEventInWebView(model: AnalyticsModel?) {}
    fun onCloseBrisaBexEvent(model: AnalyticsModel?) {}
    fun onCloseHistoryEvent(model: AnalyticsModel?) {}
    fun onFeedbackVoiceEvent(model: AnalyticsModel?) {}
    fun onFetchFromContentSelectorEvent() {}
    fun onHandleApiErrorResponseEvent(model: AnalyticsModel?) {}
    fun onHandleApiResponseEvent(model: AnalyticsModel?) {}
    fun onHandleNotRelevantApiResponseEvent(model: AnalyticsModel?) {}
    fun onHandleSearchHistoryApiResponseEvent(model: AnalyticsModel?) {}
    fun onHigherOrderSuggestionEvent(model: AnalyticsModel?) {}
    /**
     * Called from the chat history screen's delete action with a model labelled "Delete Chat
     * History". The model carries the book id, chat id, update time and the launch data's
     * initiatePoint.
     */
    fun onHistoryDeleteEvent(model: AnalyticsModel?) {}
    fun onHistoryItemClickEvent(model: AnalyticsModel?) {}
    /**
     * Takes the same path as the delete event, labelled "Rename Chat History", and is sent when a
     * rename is confirmed.
     */
    fun onHistoryRenameEvent(model: AnalyticsModel?) {}
    /**
     * Takes the same path again, labelled "Undo Chat History". None of these three is called while
     * the fragment's telemetry callback is null.
     */
    fun onHistoryUndoEvent(model: AnalyticsModel?) {}
    fun onImageClickListenerEvent(model: AnalyticsModel?) {}
    fun onLinkClickListenerEvent(model: AnalyticsModel?) {}
    fun onOpenCameraEventForSnapAPhoto(model: AnalyticsModel?) {}
    fun onOpenGalleryEventForSnapAPhoto(model: AnalyticsModel?) {}
    fun onOpenHistoryEvent(model: AnalyticsModel?) {}
    fun onOutputSuccessEvent(model: AnalyticsModel?) {}
    fun onPracticeEvent(model: AnalyticsModel?) {}
    fun onQuestionAssetResponseEvent(model: AnalyticsModel?) {}
    fun onShowQuestionListCTAClickEvent(model: AnalyticsModel?) {}
    fun onShowVideoListCTAClickEvent(model: AnalyticsModel?) {}
    fun onSuggestionActionEvent(model: AnalyticsModel?) {}
    fun onSummaryEvent(model: AnalyticsModel?) {}
    fun onTellMeMoreActionEvent() {}
    fun onTopicSuggestionEvent(model: AnalyticsModel?) {}
    fun onVideoAssetResponseEvent(model: AnalyticsModel?) {}
    fun onVoiceInteractionClickEvent(model: AnalyticsModel?) {}
    fun orderAndTypesOfAnswerCardEvent(model: AnalyticsModel?) {}
}
