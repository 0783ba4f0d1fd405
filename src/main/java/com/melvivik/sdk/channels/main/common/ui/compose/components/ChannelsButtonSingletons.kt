/*
 * Keeps five composable wrappers, one for each ChannelsButtonLambda object, in fields named
 * lambda-1 to lambda-5. Each wrapper is built once when this object is initialised and is then
 * reused from its field. Each key passed to composableLambdaInstance matches the key that its
 * object passes to traceEventStart.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

public object ChannelsButtonSingletons {
  /**
   * Every field here repeats the same pattern: a key, false, the target object, and a cast back to
   * Function3 with a RowScope receiver.
   */
  internal val `lambda-1`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-1300060165, false, ChannelsButtonLambda1) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-2`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(835835554, false, ChannelsButtonLambda2) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-3`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-424635410, false, ChannelsButtonLambda3) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-4`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(497936847, false, ChannelsButtonLambda4) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-5`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-306004861, false, ChannelsButtonLambda5) as Function3<RowScope, Composer, Int, Unit>
}
