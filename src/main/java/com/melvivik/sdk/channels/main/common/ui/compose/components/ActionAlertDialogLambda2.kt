/*
 * Draws the OK button's label for the action alert dialog in the same row-scoped function form as
 * the cancel label. The text is emitted between guarded trace events, or the group is skipped when
 * the change mask and the composer allow it. `ComposableSingletons$ActionAlertDialogKt` caches
 * this object under the same key given to traceEventStart.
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
 * Content of the OK text button: the upper-cased OK label in the default button text color,
 * sized with the dialog buttons text size.
 */
internal object ActionAlertDialogLambda2 : (RowScope, Composer, Int) -> Unit {
    override fun invoke(
        it: RowScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Same skip rule as the cancel label: the masked value 0x10 together with a skipping
        // composer is the only case that reaches skipToGroupEnd.
        if (`$changed` and 0x51 != 0x10 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1956846353, `$changed`, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ActionAlertDialogKt.lambda-2.<anonymous> (ActionAlertDialog.kt:115)")
            }
            `$composer`.compose {
            Text(
                text = stringResource(R.string.dialog_ok_button_label).uppercase(),
                color = pearsonChannelsColors.defaultButtonText,
                fontSize = dpToSp(ElementSize.dialogButtonsTextSize),
            )
            }
            // Checked again instead of remembered, so an end event is written only while tracing
            // is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
