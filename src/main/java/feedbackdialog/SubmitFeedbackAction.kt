/*
 * Turns the current feedback form into a FeedbackSubmitData and passes it to the onSubmit callback
 * whenever this zero-argument action runs.
 */
package feedbackdialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.CheckboxNegativeFeedback
import androidx.compose.ui.text.input.TextFieldValue
import unnamed.FeedbackUiState

internal class SubmitFeedbackAction(
    private val checkboxes: SnapshotStateMap<CheckboxNegativeFeedback, Boolean>,
    private val onSubmit: (com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData) -> Unit,
    private val uiState: FeedbackUiState,
    private val inputState: MutableState<TextFieldValue>
) : Function0<Unit> {
    override fun invoke() {
            // Keeps only the ticked options. For example, {A→true, B→false, C→true} yields
            // [A.text, C.text], and an empty list results when nothing is ticked.
            val selected = checkboxes.filterValues { it }.keys.map { it.text }
            // The category and typed text are read at call time, so the latest state is sent.
            onSubmit(
                com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData(
                    uiState.feedBackCategory,
                    FeedbackDialog.getInputText(inputState).text,
                    selected
                )
            )
        }
}
