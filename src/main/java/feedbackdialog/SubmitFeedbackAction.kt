package feedbackdialog

import androidx.compose.runtime.MutableState as o1_2
import androidx.compose.runtime.snapshots.SnapshotStateMap as p_2
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.CheckboxNegativeFeedback
import androidx.compose.ui.text.input.TextFieldValue as p0
import unnamed.FeedbackUiState

internal class SubmitFeedbackAction(
    private val checkboxes: p_2<CheckboxNegativeFeedback, Boolean>,
    private val onSubmit: (com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData) -> Unit,
    private val uiState: FeedbackUiState,
    private val inputState: o1_2<p0>
) : Function0<Unit> {
    override fun invoke() {
            // Only ticked boxes contribute, in map iteration order; with none ticked an empty list
            // is sent.
            val selected = checkboxes.filterValues { it }.keys.map { it.text }
            // Input is read at call time, so it reflects the latest stored value.
            onSubmit(
                com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData(
                    uiState.feedBackCategory,
                    FeedbackDialog.getInputText(inputState).text,
                    selected
                )
            )
        }
}
