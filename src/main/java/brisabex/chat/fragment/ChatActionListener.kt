/*
 * Receives user actions from the chat screen, such as video and practice launches, flashcards,
 * topic and chapter links, image taps, and close and voice taps. Every method has an empty default
 * body, so an implementer overrides only the callbacks it needs and the rest do nothing.
 */
package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ImagePreviewData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.VideoOrQuestionAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.VideoResult

interface ChatActionListener {

    /**
     * The default body never calls onResult, so a caller waiting for a VideoResult receives none
     * unless this method is overridden.
     */
    fun launchChannelVideoPlayer(
        videoAssetData: VideoOrQuestionAssetData,
        onResult: (VideoResult) -> Unit,
        searchTerm: String?
    ) {
    }

    fun onOpenFlashCard(flashcardKeyTerm: FlashcardKeyTerm) {}
    fun openChannelLink(
        topicId: String?,
        topicName: String?,
        topicUrl: String?,
        chapterId: String?,
        chapterName: String?
    ) {

    }

    fun onCloseTapped(isCarModeUIEnabled: Boolean = false) {}
    fun onVoiceInteractionTapped() {}

    fun onLinkTapped(type: String, value: String, elementId: String) {

    }

    fun onVideoClicked(assetData: VideoOrQuestionAssetData?) {}

    fun onPracticeClicked(assetData: VideoOrQuestionAssetData?) {}

    fun onImageUrlClick(imagePreviewData: ImagePreviewData?) {}

    fun onImageUriClick(imagePreviewData: ImagePreviewData?) {}

}
