package feedbackdialog

import androidx.compose.foundation.layout.o1_2
import androidx.compose.material.g3_2
import androidx.compose.material.l1_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import b10.AudioClickCallback
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.BrisaBexFeedbackPopUpTheme
import f3.i_2
import x3.w_2

internal class CancelButtonContent(
    private val theme: BrisaBexFeedbackPopUpTheme?
) : AudioClickCallback<o1_2, l_2> {
    /**
     * Mask example: changed=0x10 passes the test; 0x11 or 0x50 fail it, so the label is redrawn.
     */
    override fun invoke(scope: o1_2, composer: l_2, changed: Int) {
        val flags = changed
        // Skip when nothing changed and the composer allows skipping
        if ((flags and 0x51) == 16 && composer.k()) {
            composer.N()
        } else {
            // S here and R below share the same J() check, so every S call gets one matching R.
            if (o_2.J()) {
                o_2.S(
                    -1037781864,
                    flags,
                    -1,
                    "com.dratetia.brisabex.feature_chatbot.presentation.ui.feedback.FeedbackDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FeedbackDialog.kt:205)"
                )
            }
            // A null theme falls back to the light cancel-button text colour resource.
            g3_2.b(
                i_2.a(R.string.ai_tutor_feedback_cancel_button, composer, 0),
                null,
                f3.b_2.a(
                    theme?.cancelButtonTextColor ?: R.color.brisaBexPopUpCancelButtonTextColorLight,
                    composer,
                    0
                ),
                w_2.f(18),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                l1_2.a.c(composer, l1_2.b).c(),
                composer,
                3072,
                0,
                65522
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    }
}
