/*
 * Draws the save label from R.string.dialog_save_button_label as Text in the theme's brandMainText
 * colour, as row content that leaves its RowScope unused. The resource and the colour are read
 * again on every run of the body, so neither value is held by this object. Its trace key is
 * 159452751.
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
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

internal object InsertLinkActionLambda2 : Function3<RowScope, Composer, Int, Unit> {
  override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
    // changed = 0x10 masks to 0x10 and keeps the earlier output when the composer can skip.
    // changed = 0x01 masks to 0x01 and redraws the label.
    if ((changed and 0x51) == 0x10 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(159452751, changed, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}InsertLinkActionDialogKt.lambda-2.<anonymous> (InsertLinkActionDialog.kt:154)")
    }
    composer.compose { Text(stringResource(R.string.dialog_save_button_label), color = getPearsonChannelsColors().brandMainText) }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
