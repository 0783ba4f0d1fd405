/*
 * Supplies the cancel button's label as row-scoped composable content. On each invoke it either
 * skips its group, or emits a Text with the localized cancel string at 18sp in the Material button
 * typography. Tracing calls wrap that work only while a trace is running.
 */
package feedbackdialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.BrisaBexFeedbackPopUpTheme
import com.melvivik.sdk.channels.main.common.ui.compose.components.compose
import kotlin.jvm.functions.Function3

/**
 * The theme may be null, in which case the label falls back to the light cancel-button text colour
 * resource.
 */
internal class CancelButtonContent(
    private val theme: BrisaBexFeedbackPopUpTheme?
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Masking with 0x51 keeps three bits, and only a result of exactly 16 permits skipping.
        // For example, changed = 0x10 masks to 16 and may skip, while 0x11 masks to 17 and always
        // recomposes.
        val flags = changed
        // Skip when nothing changed and the composer allows skipping
        if ((flags and 0x51) == 16 && composer.skipping) {
            // Skipping jumps to the end of this group without building a new Text.
            composer.skipToGroupEnd()
        } else {
            // traceEventStart here and traceEventEnd below share the same isTraceInProgress() check, so every traceEventStart call gets one matching traceEventEnd.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1037781864,
                    flags,
                    -1,
                    "com.dratetia.brisabex.feature_chatbot.presentation.ui.feedback.FeedbackDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FeedbackDialog.kt:205)"
                )
            }
            composer.compose {
            // The colour resource id comes from the theme's cancelButtonTextColor when a theme was
            // passed in.
            Text(
                stringResource(R.string.ai_tutor_feedback_cancel_button),
                color = colorResource(
                    theme?.cancelButtonTextColor ?: R.color.brisaBexPopUpCancelButtonTextColorLight,
                ),
                fontSize = 18.sp,
                style = MaterialTheme.typography.button,
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
