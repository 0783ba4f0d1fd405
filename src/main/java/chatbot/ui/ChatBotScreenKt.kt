package chatbot.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.UiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ChatBotScreenKt {
    /**
     * Launches a tap detector on [handler]. Every tap resets the category of the pending
     * [UiEvent.OnFeedbackEvent] held in [feedbackState] (via [ClearFeedbackAction]).
     */
    class ChatBotFeedbackLauncher(
        private val scope: CoroutineScope,
        private val handler: PointerInputScope,
        private val feedbackState: MutableState<UiEvent.OnFeedbackEvent?>,
    ) {
        fun launchCollector() {
            // The coroutine lasts as long as scope, and each call starts another detector.
            scope.launch {
                ChatBotFeedbackCollector(handler, feedbackState).collect()
            }
        }

        class ChatBotFeedbackCollector(
            private val handler: PointerInputScope,
            private val feedbackState: MutableState<UiEvent.OnFeedbackEvent?>,
        ) {
            suspend fun collect() {
                // Suspends until the pointer input scope is cancelled, so this call does not
                // return while taps are being detected.
                handler.detectTapGestures(
                    onTap = ClearFeedbackAction(feedbackState),
                )
            }

            class ClearFeedbackAction(
                private val feedbackState: MutableState<UiEvent.OnFeedbackEvent?>,
            ) : (Offset) -> Unit {
                override fun invoke(offset: Offset) {
                    // A null pending event stays null, so a tap never creates one. The category is
                    // passed as the first constructor argument of copy.
                    feedbackState.value = feedbackState.value?.copy(FeedbackCategory.NONE)
                }
            }
        }
    }

    /**
     * Forwards a UI event to [handler] and then hides the dialog.
     */
    class DismissAfterEventHandler(
        private val handler: (UiEvent) -> Unit,
        private val dialogVisible: MutableState<Boolean>,
    ) : (UiEvent) -> Unit {
        override fun invoke(event: UiEvent) {
            // The handler runs first. If it throws, the dialog stays visible.
            handler(event)
            dialogVisible.value = false
        }
    }

    /**
     * Creates the state holding the pending [UiEvent.OnFeedbackEvent], initially empty.
     */
    object FeedbackEventStateProvider : () -> MutableState<UiEvent.OnFeedbackEvent?> {
        override fun invoke(): MutableState<UiEvent.OnFeedbackEvent?> = mutableStateOf(value = null)
    }

    /**
     * Creates the state for the dialog visibility flag.
     *
     * Initializes the visibility to false (closed).
     */
    object ChatBotDialogStateProvider : () -> MutableState<Boolean> {
        override fun invoke(): MutableState<Boolean> = mutableStateOf(value = false)
    }

    /**
     * Creates the state for a boolean flag, initially false.
     */
    object ChatBotFalseStateProvider : () -> MutableState<Boolean> {
        override fun invoke(): MutableState<Boolean> = mutableStateOf(value = false)
    }

    /**
     * Scrolls to the first item, offset by the size of the last visible item.
     */
    class ScrollToLatestMessage(
        private val scrollState: LazyListState,
    ) {
        suspend fun scrollToLatest() {
            // With no visible items the offset falls back to 0. Example: if the last visible item
            // is 120 px tall, the list goes to item 0 shifted by 120 px.
            val lastItemSize = scrollState.layoutInfo.visibleItemsInfo.lastOrNull()?.size ?: 0
            scrollState.scrollToItem(index = 0, scrollOffset = lastItemSize)
        }
    }
}
