/*
 * Holds three prebuilt composable lambdas that the offline alert dialog reuses: a Row-scoped label
 * for the OK button, and two plain text blocks for the title and the message. Each one reads its
 * text from a string resource. Each lambda first tests its changed flags and composer.skipping,
 * and jumps to the group end when it may skip. Otherwise it hands its Text to composer.compose,
 * between optional trace calls. Each lambda is created once as a field of the object, so the
 * dialog passes the same instances on every composition.
 */
package app.chatbot.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dratetia.brisabex.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.compose

// Shared content lambdas of the offline alert dialog: OK button label, title and message.
object NoNetworkAlertDialogComposables {
    /**
     * Takes a RowScope receiver, so it fits TextButton's content slot. It skips only when (changed
     * and 81) equals 16 while the composer is skipping. For example, changed = 16 gives 16 and 81
     * = 16, so it skips; changed = 0 gives 0, so it draws.
     */
    val okButtonLambda: ComposableLambda = composableLambdaInstance(598337268, false) { scope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 81) != 16 || !composer.skipping) {
            // Tracing wraps the body only when isTraceInProgress() is true, so the start and end calls stay
            // paired.
            if (isTraceInProgress()) traceEventStart(
                598337268,
                changed,
                -1,
                "com.dratetia.brisabex.feature_chatbot.presentation.ui.ComposableSingletons\$NoNetworkAlertDialogKt.lambda-1.<anonymous> (NoNetworkAlertDialog.kt:36)"
            )
            // The label color comes from a color resource, while the message below uses a fixed
            // Color.Black.
            composer.compose {
            Text(
                stringResource(
                    R.string.ai_tutor_ok_button,
                ), color = colorResource(
                    R.color.brisaBexOkButtonColor,
                ),
            )
            }
            if (isTraceInProgress()) traceEventEnd()
        } else {
            // Keeps the content stored for this group from the previous pass instead of drawing it
            // again.
            composer.skipToGroupEnd()
        }
    }

    /**
     * Title text. Its skip test is the mirror form of okButtonLambda's, using mask 11 and value 2:
     * changed = 2 with skipping true gives 2 and 11 = 2, so it skips, while changed = 0 draws. The
     * result is cast to a two-argument function type so callers can invoke it as (composer,
     * changed).
     */
    val unavailableLambda: (Composer, Int) -> Unit = composableLambdaInstance(-1860458118, false) { composer: Composer, changed: Int ->
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) traceEventStart(
                -1860458118,
                changed,
                -1,
                "com.dratetia.brisabex.feature_chatbot.presentation.ui.ComposableSingletons\$NoNetworkAlertDialogKt.lambda-2.<anonymous> (NoNetworkAlertDialog.kt:22)"
            )
            composer.compose {
            // Drawn at 20 sp bold in the default family, larger than the 16 sp message.
            Text(
                stringResource(
                    R.string.ai_tutor_unavailable_offline,
                ), fontSize = 20.sp, fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
            )
            }
            if (isTraceInProgress()) traceEventEnd()
        }
    } as (Composer, Int) -> Unit

    /**
     * Message text. (11 and changed) is the same test as the title's, with the operands swapped.
     */
    val checkInternetLambda: (Composer, Int) -> Unit = composableLambdaInstance(283026043, false) { composer: Composer, changed: Int ->
        if ((11 and changed) != 2 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(
                283026043,
                changed,
                -1,
                "com.dratetia.brisabex.feature_chatbot.presentation.ui.ComposableSingletons\$NoNetworkAlertDialogKt.lambda-3.<anonymous> (NoNetworkAlertDialog.kt:25)"
            )
            composer.compose {
            // The color is fixed to Color.Black rather than a resource, so it stays black whatever
            // theme is active.
            Text(
                stringResource(
                    R.string.ai_tutor_check_internet_connection,
                ), color =
                Color.Black,
                fontSize = 16.sp, fontFamily = FontFamily.Default,
            )
            }
            if (isTraceInProgress()) traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit

}
