package feedbackdialog

import androidx.compose.runtime.o1_2
import p3.p0

internal class BlankTextResetterInSheet(
    private val inputState: o1_2<p0>
) : Function1<p0, Unit> {
    /**
     * Whitespace-only input is replaced with a fresh empty p0 rather than stored.
     */
    override fun invoke(input: p0) {
        FeedbackDialog.setInputText(
            inputState,
            if (input.i().isBlank()) p0("") else input
        )
    }
}
