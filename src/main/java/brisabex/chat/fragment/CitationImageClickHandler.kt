/*
 * Handles a tap on an image cited in a chat answer by opening a preview through the fragment's
 * action listener and then reporting the tap to the chat listener. The work is posted to the main
 * looper, so it runs on the main thread after invoke returns, whichever thread called invoke.
 */
package brisabex.chat.fragment

import android.os.Handler
import android.os.Looper
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.CitationImage
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ImagePreviewData
import app.camera.base64ToUri
import app.camera.isBase64ImageString
import app.chat.format.ChatFormatter

internal class CitationImageClickHandler(private val fragment: BrisaBexFragment) : (CitationImage) -> Unit {
    override fun invoke(citationImage: CitationImage) {
        // A new Handler is made for each tap, and each post runs exactly once.
        Handler(Looper.getMainLooper()).post {
            trackCitationImageClick(citationImage, fragment)
        }
    }

    private fun trackCitationImageClick(citationImage: CitationImage, fragment: BrisaBexFragment) {
        val imageUrl = citationImage.src
        val text = citationImage.alt ?: ""
        val buttonText = citationImage.caption ?: ""
        // With no src no preview opens, but the analytics event below is still sent.
        imageUrl?.let {
            // Inline base64 image data is turned into a Uri using requireContext, which needs the
            // fragment to be attached. Any other string is passed on as a URL, with alt and
            // caption defaulting to "".
            if (isBase64ImageString(it)) {
                val imageUri = base64ToUri(fragment.requireContext(), it)
                BrisaBexFragment.getActionListener(fragment)?.onImageUriClick(
                    imagePreviewData = ImagePreviewData(
                        bookId = fragment.dataManager?.bookId,
                        uri = imageUri
                    )
                )
            } else {
                BrisaBexFragment.getActionListener(fragment)?.onImageUrlClick(
                    imagePreviewData = ImagePreviewData(
                        bookId = fragment.dataManager?.bookId,
                        url = it,
                        alt = text,
                        caption = buttonText
                    )
                )
            }
        }
        // The prompt key is built from the view model's prompts2, independently of which preview
        // branch ran.
        val uiModel = AnalyticsModel(
            promptKey = ChatFormatter.buildPromptKey(fragment.viewModel.prompts2)
        )
        BrisaBexFragment.getChatListener(fragment)?.onImageClickListenerEvent(uiModel)
    }
}
