/*
 * Shows the new-link label from R.string.dialog_new_link_label, centred across the full width it
 * is given. Unlike the row blocks in this package, it takes no RowScope, so its skip check uses a
 * different mask. Its trace key is -2013164743.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.channels.main.R

internal object InsertLinkActionLambda3 : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    // Here the mask is 0x0b and the target is 0x02. For example, changed = 0x02 skips when the
    // composer allows it, while changed = 0x0a masks to 0x0a and runs the body.
    if ((changed and 0x0b) == 0x02 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(-2013164743, changed, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}InsertLinkActionDialogKt.lambda-3.<anonymous> (InsertLinkActionDialog.kt:43)")
    }
    // fillMaxWidth makes the Text as wide as its container, so TextAlign.Center centres the label
    // within that width and not only within the text's own bounds.
    val modifier = Modifier.fillMaxWidth()
    composer.compose { Text(stringResource(R.string.dialog_new_link_label), modifier, textAlign = TextAlign.Center) }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
