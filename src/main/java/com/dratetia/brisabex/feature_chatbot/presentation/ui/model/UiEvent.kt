/*
 * Defines the closed set of chatbot screen actions as a sealed hierarchy, so a when over UiEvent
 * can be exhaustive. Objects carry no data, while data classes carry send, attachment, export,
 * feedback or call-to-action details.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

import android.graphics.Bitmap
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.BaseUiState
import androidx.compose.ui.unit.DpOffset

sealed class UiEvent {

    /**
     * Only inputText and pageIds are required. A plain text send leaves switchChat and isVoice
     * false and the image and its type null.
     */
    data class OnSendMessage(val inputText: String, val pageIds: List<String>, val switchChat: Boolean = false,
                             val isVoice: Boolean = false, val attachedImage: Bitmap? = null, val attachmentType: AttachmentType? = null) : UiEvent()
    object AddAttachmentEvent: UiEvent()
    object OnStopGenerating : UiEvent()
    object OnClearHistory : UiEvent()
    object OnClickGalleryOptionEvent : UiEvent()
    object OnClickCameraOptionEvent : UiEvent()
    data class OnSelectingAttachmentEvent(val attachmentType: AttachmentType? = null) : UiEvent()
    data class OnExportEvent(val exportCategory: ExportCategory, val offsetXY: DpOffset? = null,val state: BaseUiState? = null) : UiEvent()

    data class OnFeedbackEvent(val feedbackCategory: FeedbackCategory, val state: BaseUiState? = null, val comment: String? = null, val reasonForDislike: List<String>? = null) : UiEvent()

    /**
     * Every field is nullable, and ChannelVideoListCTAEvent below has the same fields, so only the
     * class tells the two apart.
     */
    data class ChannelQuestionListCTAEvent(val containerOrder: Int?, val questionId: String?, val userCommand: String?, val topic: String?, val intentType: String?) : UiEvent()
    data class ChannelVideoListCTAEvent(val containerOrder: Int?, val questionId: String?, val userCommand: String?, val topic: String?, val intentType: String?) : UiEvent()

}
