/*
 * Hosts the tutor chat inside a Fragment by returning a ComposeView whose content reads the
 * BrisaBexViewModel taken from BrisaBexManager in onCreateView. User actions from ChatScreen pass
 * through one UiEvent callback: a send goes to the view model, and the other events become
 * AnalyticsModel records for the telemetry callback. A back handler clears local attachment and
 * capture state first, then closes the chat history overlay, and finally dismisses through the
 * action listener. The overlay's visibility follows the view model's isChatHistoryOpen flow, and
 * its rename, delete and undo callbacks also report telemetry.
 */
package brisabex.chat.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.brisabex.BrisaBexManager
import app.chat.format.buildUserMessage
import app.chat.format.formatAttachmentType
import app.chat.format.formatIntentType
import app.chat.format.hideKeyboard
import app.chathistory.ui.ChatHistoryScreen
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelQuestionUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelVideoUIItem
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexDataManager
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.UiEvent
import kotlinx.coroutines.launch

class BrisaBexFragment : Fragment() {

    /**
     * Supplies the initiate point for send, rename and delete analytics; while it is null those
     * records carry a null initiatePoint.
     */
    var dataManager: BrisaBexDataManager? = null

    /**
     * Consulted only on the last back step, once no attachment, capture or history layer is open;
     * if it is null, that step stops audio and hides the keyboard but dismisses nothing.
     */
    private var chatActionListener: ChatActionListener? = null

    private var brisaBexTelemetryCallback: BrisaBexTelemetryCallback? = null

    /**
     * Stopped only on the last back step, and only when isPlaying() reports true.
     */
    private var audioBookCallback: AudioBookPlayer? = null

    private lateinit var viewModel: BrisaBexViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The composition reads viewModel directly, so the lateinit property is assigned here,
        // before this content first composes, from the view model that BrisaBexManager.init built
        // (as the other tutor fragment takes it); without one, the read throws
        // UninitializedPropertyAccessException.
        BrisaBexManager.getViewModel()?.let { viewModel = it }
        return ComposeView(requireContext()).apply {
            setContent {
                // Light theme with dynamic colour off, whatever the system setting.
                BrisaBexTheme(darkTheme = false, dynamicColor = false) {
                    val coroutineScope = rememberCoroutineScope()
                    // collectAsState recomposes this content whenever the flow emits, and the same
                    // State drives both the back handler's history branch and the overlay's
                    // visibility.
                    val showChatHistory: State<Boolean> = viewModel.isChatHistoryOpen.collectAsState()
                    // These remembered flags survive recomposition but not recreation of the view;
                    // the back handler below reads and resets them.
                    var listFromAddAttachment by remember { mutableStateOf(false) }
                    var takenImageBitmap by remember { mutableStateOf<Bitmap?>(null) }
                    var isImageCaptured by remember { mutableStateOf(false) }
                    var attachmentExpanded by remember { mutableStateOf(false) }
                    var uri by remember { mutableStateOf<Uri?>(null) }
                    var isHistoryClosedByBack = false

                    // One dispatcher for every ChatScreen event; as a statement-when with no else
                    // branch, any UiEvent subtype not matched here does nothing.
                    val uiEventCallback: (UiEvent) -> Unit = {
                        when (it) {
                            is UiEvent.OnSendMessage -> {
                                // The message goes to the view model first; the analytics record
                                // is built afterwards and reads chatSessionId as it stands after
                                // the send call.
                                viewModel.sendMessage(buildUserMessage(it.inputText, it.attachmentType))
                                // inputType is always "type", even for voice input, which is
                                // flagged separately through isVoice.
                                val analyticsModel = AnalyticsModel(
                                    inputType = "type",
                                    userInput = it.inputText,
                                    isVoice = it.isVoice,
                                    initiatePoint = dataManager?.getInitiatePoint(),
                                    sessionId = viewModel.chatSessionId
                                )
                                brisaBexTelemetryCallback?.onClickSendEvent(analyticsModel)
                            }

                            is UiEvent.ChannelVideoListCTAEvent -> {
                                // containerOrder becomes a String only when present, so null stays
                                // null, while a null intentType is turned into "" before
                                // formatting.
                                val analyticsModel = AnalyticsModel(
                                    eventLabel = "Concept Video",
                                    containerOrder = it.containerOrder?.toString(),
                                    questionId = it.questionId,
                                    topic = it.topic,
                                    userInput = it.userCommand,
                                    intentType = formatIntentType(it.intentType ?: "")
                                )
                                brisaBexTelemetryCallback?.onShowVideoListCTAClickEvent(analyticsModel)
                            }

                            is UiEvent.ChannelQuestionListCTAEvent -> {
                                // Same shape as the video record, differing only in its label and
                                // the callback it goes to.
                                val analyticsModel = AnalyticsModel(
                                    eventLabel = "Practice Problems",
                                    containerOrder = it.containerOrder?.toString(),
                                    questionId = it.questionId,
                                    topic = it.topic,
                                    userInput = it.userCommand,
                                    intentType = formatIntentType(it.intentType ?: "")
                                )
                                brisaBexTelemetryCallback?.onShowQuestionListCTAClickEvent(analyticsModel)
                            }

                            is UiEvent.AddAttachmentEvent -> {
                                // The attachment, camera and gallery records carry only book and
                                // channel ids, and either may be null.
                                brisaBexTelemetryCallback?.onClickAddAttachmentEventForSnapAPhoto(
                                    AnalyticsModel(
                                        bookId = viewModel.bookInfo?.bookId,
                                        channelId = viewModel.channelInfo?.channelId
                                    )
                                )
                            }

                            is UiEvent.OnClickCameraOptionEvent -> {
                                brisaBexTelemetryCallback?.onOpenCameraEventForSnapAPhoto(
                                    AnalyticsModel(
                                        eventLabel = "Camera",
                                        bookId = viewModel.bookInfo?.bookId,
                                        channelId = viewModel.channelInfo?.channelId
                                    )
                                )
                            }

                            is UiEvent.OnClickGalleryOptionEvent -> {
                                brisaBexTelemetryCallback?.onOpenGalleryEventForSnapAPhoto(
                                    AnalyticsModel(
                                        eventLabel = "Photo-upload",
                                        bookId = viewModel.bookInfo?.bookId,
                                        channelId = viewModel.channelInfo?.channelId
                                    )
                                )
                            }

                            is UiEvent.OnSelectingAttachmentEvent -> {
                                // Unlike send events, the initiate point here comes from
                                // sourceLabel and not from dataManager.
                                brisaBexTelemetryCallback?.onAttachmentAttachedEvent(
                                    AnalyticsModel(
                                        initiatePoint = sourceLabel(),
                                        bookId = viewModel.bookInfo?.bookId,
                                        channelId = viewModel.channelInfo?.channelId,
                                        attachmentType = formatAttachmentType(it.attachmentType)
                                    )
                                )
                            }
                        }
                    }

                    // joinToString uses its default ", " separator, so ids 3 and 7 give "3, 7",
                    // and an empty list gives "".
                    val channelItemsCallback: (List<ChannelVideoUIItem>, List<ChannelQuestionUIItem>) -> Unit =
                        { videos, questions ->
                            viewModel.updateChannelItemIds(
                                videos.joinToString { it.id.toString() },
                                questions.joinToString { it.id.toString() }
                            )
                        }

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        // Back press closes the open layers one by one before leaving the tutor
                        val dismissListener: () -> Unit = {
                            if (listFromAddAttachment) {
                                // Return from the attachment list to whichever step came before
                                // it.
                                listFromAddAttachment = false
                                // Order matters: the captured flag is derived from the bitmap
                                // before the bitmap is cleared. With a bitmap present this gives
                                // captured true and expanded false; with none it gives captured
                                // false and expanded true.
                                isImageCaptured = takenImageBitmap != null
                                attachmentExpanded = !isImageCaptured
                                takenImageBitmap = null
                                uri = null
                            } else if (isImageCaptured) {
                                // A captured image needs one more back press to be cleared.
                                isImageCaptured = false
                            } else if (showChatHistory.value) {
                                // Closing goes through the view model, so the change returns
                                // through isChatHistoryOpen and hides the overlay; the launch uses
                                // the composition's scope, which is cancelled when this content
                                // leaves composition.
                                coroutineScope.launch {
                                    isHistoryClosedByBack = true
                                    viewModel.setChatHistoryOpen(false)
                                }
                            } else {
                                // Comparing with true treats a null callback the same as one that
                                // is not playing.
                                if (audioBookCallback?.isPlaying() == true) {
                                    audioBookCallback?.stop()
                                }
                                // requireActivity throws if the fragment has been detached by the
                                // time back is handled.
                                hideKeyboard(requireActivity())
                                chatActionListener?.dismiss()
                            }
                        }

                        // While this content is composed, system back runs dismissListener and not
                        // the activity's default handling.
                        BackHandler(onBack = dismissListener)

                        ChatScreen(
                            viewModel = viewModel,
                            onUiEvent = uiEventCallback,
                            onChannelItemsShown = channelItemsCallback
                        )

                        // Placed after ChatScreen in the Box, so the history screen is drawn on
                        // top of the chat.
                        AnimatedVisibility(visible = showChatHistory.value) {
                            // The arguments are positional, so they must follow
                            // ChatHistoryScreen's parameter order: load a chat, close, then the
                            // rename, delete and undo reporters.
                            ChatHistoryScreen(
                                viewModel,
                                { chatId: String -> viewModel.loadChatHistory(chatId) },
                                { viewModel.setChatHistoryOpen(false) },
                                { bookId: String?, chatId: String?, updatedOn: String ->
                                    val initiatePoint = dataManager?.getInitiatePoint()
                                    // The initiate point is read when the rename happens, not when
                                    // the overlay is composed.
                                    val analyticsModel = AnalyticsModel(
                                        eventLabel = "Rename Chat History",
                                        updatedOn = updatedOn,
                                        bookId = bookId,
                                        chatId = chatId,
                                        initiatePoint = initiatePoint
                                    )
                                    brisaBexTelemetryCallback?.onHistoryRenameEvent(analyticsModel)
                                },
                                { bookId: String?, chatId: String?, updatedOn: String ->
                                    val initiatePoint = dataManager?.getInitiatePoint()
                                    // Same shape as the rename record, with only the label and the
                                    // callback changed.
                                    val analyticsModel = AnalyticsModel(
                                        eventLabel = "Delete Chat History",
                                        updatedOn = updatedOn,
                                        bookId = bookId,
                                        chatId = chatId,
                                        initiatePoint = initiatePoint
                                    )
                                    brisaBexTelemetryCallback?.onHistoryDeleteEvent(analyticsModel)
                                },
                                { _: String?, chatId: String?, updatedOn: String ->
                                    val analyticsModel = AnalyticsModel(
                                        updatedOn = updatedOn,
                                        chatId = chatId
                                    )
                                    // Undo ignores the book id and sends neither a label nor an
                                    // initiate point.
                                    brisaBexTelemetryCallback?.onHistoryUndoEvent(analyticsModel)
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the attachment initiate point by priority: a present book id wins even when a channel
     * id is also set. For example, book "B1" with channel "C1" gives "Add Book CTA", no book with
     * channel "C1" gives "Continue Chat Nudge", and neither gives the fallback label.
     */
    private fun sourceLabel(): String {
        val bookCode = viewModel.bookInfo?.bookId
        if (bookCode != null) {
            return "Add Book CTA"
        }
        val channelCode = viewModel.channelInfo?.channelId
        return if (channelCode != null) {
            "Continue Chat Nudge"
        } else {
            "Neither Book or channel"
        }
    }

}
