/*
 * Draws a Box that fills all the space it is given and holds a ChannelsAlertDialog with fixed
 * "Title", "Confirm" and "Dismiss" labels, a body string read from resources, and
 * ChannelsAlertDialogDismissAction, whose invoke has an empty body. ChannelsAlertDialogSingletons
 * wraps this object with composableLambdaInstance under the same key that is passed to
 * traceEventStart here.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.melvivik.sdk.channels.main.R

internal object ChannelsAlertDialogContent : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // The body is skipped only when the masked bits equal 0x02 and the composer allows skipping.
    // For example, changed = 0x02 gives 0x02 and reuses the earlier output, while changed = 0x03
    // gives 0x03 and runs the body.
    if ((changed and 0x0b) == 0x02 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(-1418336021, changed, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ChannelsAlertDialogKt.lambda-1.<anonymous> (ChannelsAlertDialog.kt:92)")
    }
    val modifier = Modifier.fillMaxSize()
    // Emit the layout node that hosts the dialog.
    composer.compose {
    Box(modifier) {
    // Setting dismissOnClickOutside = false stops a tap outside the dialog from closing it.
    ChannelsAlertDialog(Modifier, "Title", stringResource(R.string.course_creation_alert_dialog_add_text), "Confirm", ChannelsAlertDialogEmptyLambda, "Dismiss", ChannelsAlertDialogDismissAction, DialogProperties(dismissOnClickOutside = false))
    }
    }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
