package feedbackdialog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class BlankTextResetter(
    private val inputState: MutableState<TextFieldValue>
) : Function1<TextFieldValue, Unit> {
    /**
     * Whitespace-only input is replaced with a fresh empty TextFieldValue rather than stored.
     */
    override fun invoke(input: TextFieldValue) {
        FeedbackDialog.setInputText(
            inputState,
            if (input.text.isBlank()) TextFieldValue("") else input
        )
    }
}
