/*
 * Draws the cancel button's label for the action alert dialog as a function object that receives
 * the button row scope, the composer and a change mask. Each call either emits the text or skips
 * its group, depending on the mask and the composer. `ComposableSingletons$ActionAlertDialogKt`
 * wraps this object once. The key it uses matches the trace key below.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.dpToSp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

/**
 * Content of the cancel text button: the cancel label in the brand main text color,
 * sized with the dialog buttons text size.
 */
internal object ActionAlertDialogLambda1 : (RowScope, Composer, Int) -> Unit {
    override fun invoke(
        it: RowScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Kotlin binds the infix `and` tighter than `!=`, so this tests (`$changed` and 0x51) !=
        // 0x10. With `$changed` = 0x10 the result is 0x10, so the body is skipped while the
        // composer is skipping. With 0x11 the result is 0x11, so the body always runs.
        if (`$changed` and 0x51 != 0x10 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1675924808, `$changed`, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ActionAlertDialogKt.lambda-1.<anonymous> (ActionAlertDialog.kt:83)")
            }
            `$composer`.compose {
            Text(
                text = stringResource(R.string.dialog_cancel_button_label),
                color = pearsonChannelsColors.brandMainText,
                fontSize = dpToSp(ElementSize.dialogButtonsTextSize),
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the content from the previous run of this group instead of emitting the text
            // again.
            `$composer`.skipToGroupEnd()
        }
    }
}
