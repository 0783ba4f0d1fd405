/*
 * Holds a single wrapper for ChannelsAlertDialogContent, built once under key -1418336021, the
 * same key its traceEventStart uses.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

public object ChannelsAlertDialogSingletons {
  internal val `lambda-1`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1418336021, false, ChannelsAlertDialogContent) as Function2<Composer, Int, Unit>
}
