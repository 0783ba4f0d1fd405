/*
 * Hosts the chat screen: onCreate copies the launch values from dataManager into fields, picks up
 * the shared view models, registers the web-view event listener and then replays the launch state
 * (image co-pilot, first topic, selected text) into the view model. onCreateView draws the Compose
 * screen, which stays empty unless a view model was found. The public methods let the host push
 * new selections, callbacks and resets later, and most return early while viewModel is unset. The
 * companion hands the private callbacks to helper action classes and builds instances with their
 * arguments.
 */
package brisabex.chat.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.brisabex.BrisaBexManager
import app.brisabex.ChatViewModelHolder
import app.brisabex.TopicProviderRegistry
import app.camera.clearPreviewCache
import app.contentselector.EquationTextRenderer
import app.chatbot.speech.SpeechViewModel
import com.dratetia.brisabex.core.AIStudyTheme
import com.dratetia.brisabex.core.ContentSelectionSourceType
import com.dratetia.brisabex.feature_chatbot.domain.model.BookInfo
import com.dratetia.brisabex.feature_chatbot.domain.model.ChannelInfo
import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.ChatBotWebViewCallbacks
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.ChatBotWebViewHolder
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexDataManager

/**
 * The main fragment for the AI Tutor / Chatbot feature.
 *
 * This fragment hosts the Jetpack Compose UI for the chat interface. It reads the data
 * from [BrisaBexDataManager] and hands it to [BrisaBexViewModel].
 */
class BrisaBexFragment : BrisaBexBaseFragment() {
    /**
     * Launch values copied from dataManager in onCreate; later calls such as openWithSelectedText
     * and setAiImageCoPilot overwrite some of them.
     */
    private var bookId: String? = null
    private var indexId: String? = null
    private var bookTitle: String? = null
    private var environmentType: String? = null
    private var selectedText: String? = null

    private var popularQuestion: String? = null
    private var productModel: String? = null
    private var aiImageCoPilot: AIImageCoPilot? = null
    private var aiFlashcardKeyTerm: FlashcardKeyTerm? = null

    private var isImageCoPilotIconClicked: Boolean = false
    private var isImageCoPilotFromLightbox: Boolean = false
    private var isOpenFromContentSelector = false
    private var launchFromAuthHome: Boolean = false
    private var initiatePoint: String? = null

    /**
     * Default FAQ address, replaced in onCreate only when dataManager supplies a non-blank
     * faqLinkUrl.
     */
    internal var faqUrl: String =
        "https://www.company.example/en-us/privacy-center/resources/ai-frequently-asked-questions.html"

    internal var audioBookCallback: AudioBookPlayer? = null
    private var brisaBexCallback: ChatActionListener? = null
    /**
     * Assigned only when BrisaBexManager.getViewModel() returns non-null, so every use is guarded
     * by an isInitialized check to avoid UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: BrisaBexViewModel
    internal var speechSdkViewModel: brisabex.chat.fragment.SpeechViewModel? = null
    internal var speechViewModel: SpeechViewModel? = null
    internal var brisaBexTelemetryCallback: BrisaBexTelemetryCallback? = null
    private var glossaryPopupVariant: String? = null
    private var flashcardKeyTerm: FlashcardKeyTerm? = null

    /**
     * Runs on the main looper, so the delayed clear of selectedText happens on the UI thread
     * alongside the other field writes.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val clearSelectedTextRunnable = Runnable { selectedText = null }

    /**
     * Determines where the selected text came from.
     */
    private fun contactSource(glossaryPopupVariant: String?): ContentSelectionSourceType {
        // Order decides the result: blank text always gives NONE, and the content selector beats
        // glossary. With text "x", not from the selector, variant "C" and a flashcardKeyTerm
        // loaded in onCreate, the result is GLOSSARY_VARIANT; with a null flashcardKeyTerm it
        // falls to GLOSSARY.
        return when {
            selectedText.isNullOrBlank() -> ContentSelectionSourceType.NONE
            isOpenFromContentSelector -> ContentSelectionSourceType.CONTENT_SELECTION
            glossaryPopupVariant == "C" && flashcardKeyTerm != null -> ContentSelectionSourceType.GLOSSARY_VARIANT
            else -> ContentSelectionSourceType.GLOSSARY
        }
    }

    /**
     * Reached from outside through notifyShowLoading; it only flips the view model's chat-bot
     * flag.
     */
    private fun showLoading() {
        viewModel.setChatBotEnabled(true)
    }

    fun hideLoading() {
        viewModel.setChatBotEnabled(false)
    }

    fun openWithSelectedText(
        text: String?,
        isOpenFromContentSelector: Boolean,
        initiatePoint: String?,
        glossaryPopupVariant: String?,
        aiFlashcardKeyTerm: FlashcardKeyTerm?,
    ) {
        // Fields are stored before the view model check, so the values survive even when there is
        // no view model to receive them.
        selectedText = text
        this.isOpenFromContentSelector = isOpenFromContentSelector
        this.initiatePoint = initiatePoint
        if (!::viewModel.isInitialized) return

        // Determine the source type based on where the text came from
        if (aiFlashcardKeyTerm != null) {
            viewModel.startFlashcardSelection(
                selectedText = selectedText,
                sourceType = contactSource(glossaryPopupVariant),
                aiFlashcardKeyTerm = aiFlashcardKeyTerm
            )
        } else {
            // Pass the source type to the ViewModel
            viewModel.startContentSelection(selectedText, contactSource(glossaryPopupVariant))
            // Clean up selectedText after use if it came from glossary or content selector
            handler.removeCallbacks(clearSelectedTextRunnable)
            // Removing before posting keeps at most one pending clear and restarts the timer:
            // calls at 0 ms and 600 ms clear selectedText at 1600 ms.
            handler.postDelayed(clearSelectedTextRunnable, 1000L)
        }
    }


    fun setAiImageCoPilot(
        aiImageCoPilot: AIImageCoPilot?, isImageCoPilotIconClicked: Boolean,
        isImageCoPilotFromLightbox: Boolean
    ) {
        // Returns before storing anything, so without a view model the fields keep their previous
        // values.
        if (!::viewModel.isInitialized) return
        viewModel.setImageCopilot(aiImageCoPilot)
        this@BrisaBexFragment.isImageCoPilotIconClicked = isImageCoPilotIconClicked
        this.isImageCoPilotFromLightbox = isImageCoPilotFromLightbox
        this.aiImageCoPilot = aiImageCoPilot

    }

    /**
     * Needs a registered provider and a non-null, non-empty topic list; only the first topic is
     * selected.
     */
    fun openFirstChatTopic() {
        val provider = TopicProviderRegistry.getProvider() ?: return
        val topics = provider.getTopicNames() ?: return
        if (topics.isEmpty()) return

        val topic = topics.firstOrNull() ?: return
        if (!::viewModel.isInitialized) return
        viewModel.selectTopic(topic)
    }

    /**
     * No-op when the view model was never found.
     */
    fun clearChat() {
        if (::viewModel.isInitialized) {
            viewModel.resetChat()
        }
    }


    /**
     * The setters below only store references; they are read by the companion accessors and the
     * action classes.
     */
    fun setAudioBookCallback(audioBookCallback: AudioBookPlayer?) {
        this.audioBookCallback = audioBookCallback
    }

    fun setBrisaBexCallback(brisaBexCallback: ChatActionListener?) {
        this.brisaBexCallback = brisaBexCallback
    }

    fun setBrisaBexTelemetryCallback(brisaBexTelemetryCallback: BrisaBexTelemetryCallback?) {
        this.brisaBexTelemetryCallback = brisaBexTelemetryCallback
    }

    fun setGlossaryPopupVariant(variant: String?) {
        glossaryPopupVariant = variant
    }

    /**
     * speechViewModel is filled in by ClosePanelAction, so this does nothing until that action has
     * run.
     */
    fun stopSpeechRecognition() {
        speechViewModel?.stopRecognition()
    }

    fun releaseSpeechSdk() {
        speechSdkViewModel?.stopRecognition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resize mode shrinks the layout when the keyboard opens, keeping the chat input visible.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val context = requireContext()
        // The web view is created before the listener is registered, so its events have a target
        // from the start.
        ChatBotWebViewHolder.getOrCreateWebView(context)
        // Read here for contactSource, separately from aiFlashcardKeyTerm below, which drives the
        // flashcard path.
        flashcardKeyTerm = dataManager?.aiFlashcardKeyTerm

        // The view model must be set before the steps below, because they all skip themselves when
        // it is missing.
        BrisaBexManager.getViewModel()?.let { viewModel = it }
        // The chat template's events reach this tutor's view model and host.
        ChatBotWebViewCallbacks.setListener(ChatBotEvents(this))
        ChatViewModelHolder.getViewModel()?.let { speechSdkViewModel = it }
        bookId = dataManager?.bookId
        bookTitle = dataManager?.bookTitle
        environmentType = dataManager?.environmentType
        indexId = dataManager?.indexId
        selectedText = dataManager?.selectedText
        popularQuestion = dataManager?.popularQuestion
        productModel = dataManager?.productModel
        aiImageCoPilot = dataManager?.aiImageCoPilot
        isImageCoPilotIconClicked = dataManager?.isImageCoPilotIconClicked ?: false
        isImageCoPilotFromLightbox = dataManager?.isImageCoPilotFromLightbox ?: false
        isOpenFromContentSelector = dataManager?.isLaunchedFromContentSelector ?: false
        launchFromAuthHome = dataManager?.isLaunchFromAuthHome ?: false
        initiatePoint = dataManager?.initiatePoint
        aiFlashcardKeyTerm = dataManager?.aiFlashcardKeyTerm
        dataManager?.faqLinkUrl?.let { url ->
            if (url.isNotBlank()) faqUrl = url
        }
        // Null launch values become empty strings in BookInfo, while ChannelInfo keeps nulls.
        if (::viewModel.isInitialized) {
            viewModel.bookInfo =
                BookInfo(
                    bookId = dataManager?.bookId.orEmpty(),
                    indexId = dataManager?.indexId.orEmpty(),
                    productModel = dataManager?.productModel.orEmpty(),
                    bookCourseId = dataManager?.bookCourseId.orEmpty(),
                    bookChannelId = dataManager?.bookChannelId.orEmpty(),
                )
            viewModel.setChannelInfo(
                ChannelInfo(
                    topicId = dataManager?.topicId,
                    tocId = dataManager?.tocId,
                    channelId = dataManager?.channelId,
                    channelName = dataManager?.channelName,
                )
            )
        }
        // Replays the fields just loaded, so the view model receives the launch co-pilot state.
        setAiImageCoPilot(aiImageCoPilot, isImageCoPilotIconClicked, isImageCoPilotFromLightbox)
        openFirstChatTopic()
        // The variant is taken from dataManager here, not from the glossaryPopupVariant field set
        // by setGlossaryPopupVariant.
        if (!selectedText.isNullOrEmpty()) {
            openWithSelectedText(
                selectedText,
                isOpenFromContentSelector,
                initiatePoint,
                dataManager?.glossaryPopupVariant,
                aiFlashcardKeyTerm
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        var latexRenderer: EquationTextRenderer? = null

        return ComposeView(requireContext()).apply {
            setContent {
                // Without a view model the Compose content is empty and nothing is drawn.
                if (::viewModel.isInitialized) {
                    // collectAsState recomposes the screen whenever sendingState emits a new
                    // value.
                    val sending by viewModel.sendingState.collectAsState()
                    AIStudyTheme {
                        BrisaBexScreenContent(
                            targetView = this,
                            brisaBexFragment = this@BrisaBexFragment,
                            isSending = sending,
                            latexViewRenderer = latexRenderer,
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Chat and messages are cleared on destroy, so reopening starts with an empty
        // conversation.
        if (::viewModel.isInitialized) {
            viewModel.resetChat()
            viewModel.clearMessages()
        }
        // Runs before super.onDestroy while the fragment still has a context.
        clearPreviewCache(requireContext())
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Only a non-null result is forwarded to the web-view holder; a null leaves its flag as it
        // was.
        if (::viewModel.isInitialized && viewModel.isLastMessageNewScreen() != null) {
            ChatBotWebViewHolder.setFlag(viewModel.isLastMessageNewScreen())
        }
    }

    companion object {
        /** The host's telemetry, which the fragment's actions report to. */
        fun getChatListener(fragment: BrisaBexFragment): BrisaBexTelemetryCallback? = fragment.brisaBexTelemetryCallback

        /** The host's actions (close, links, images, flashcards, voice). */
        fun getActionListener(fragment: BrisaBexFragment): ChatActionListener? = fragment.brisaBexCallback

        fun getAudioBookPlayer(fragment: BrisaBexFragment): AudioBookPlayer? = fragment.audioBookCallback

        /**
         * Exposes the private showLoading to callers outside the fragment.
         */
        fun notifyShowLoading(fragment: BrisaBexFragment) {
            fragment.showLoading()
        }

        fun newInstance(brisaBexDataManager: BrisaBexDataManager): Fragment {
            val args = Bundle()
            return BrisaBexFragment().apply {
                // Stores the data manager under "intent_data" in the fragment arguments.
                args.putParcelable("intent_data", brisaBexDataManager)
                arguments = args
            }
        }
    }
}
