/*
 * Emits the fixed text "Button Custom Gradient" as a button's row content without using the
 * RowScope. ChannelsButtonSingletons holds it as lambda-5, with the key matching its
 * traceEventStart call.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object ChannelsButtonLambda5 : Function3<RowScope, Composer, Int, Unit> {
  override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
    // changed = 0x14 masks to 0x10 and skips when composer.skipping is true. If composer.skipping
    // is false, the text is drawn anyway.
    if ((changed and 0x51) == 0x10 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(-306004861, changed, -1, "com.melvivik.sdk.channels.main.common.ui.compose.components.ComposableSingletons${'$'}ChannelsButtonKt.lambda-5.<anonymous> (ChannelsButton.kt:286)")
    }
    composer.compose { Text("Button Custom Gradient") }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
