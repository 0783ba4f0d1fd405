package feedbackdialog

import androidx.compose.runtime.MutableState as o1_2
import androidx.compose.ui.text.input.TextFieldValue as p0

internal class BlankTextResetter(
    private val inputState: o1_2<p0>
) : Function1<p0, Unit> {
    /**
     * Whitespace-only input is replaced with a fresh empty p0 rather than stored.
     */
    override fun invoke(input: p0) {
        FeedbackDialog.setInputText(
            inputState,
            if (input.text.isBlank()) p0("") else input
        )
    }
}
