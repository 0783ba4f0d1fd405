/*
 * Supplies the search top bar's reusable composable pieces: the cancel button label in the button
 * text style with letter spacing reset to zero, and the clear icon tinted with the placeholder
 * colour.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.nativeSearchPlaceholderColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonchannelsTypography

/**
 * The label lambda has a RowScope receiver, so it can only run inside a row-scoped slot such as a
 * button's content. Both fields are mutable and shared, so reassigning one changes what every
 * later reader gets.
 */
internal object ComposableSingletonsNativeSearchTopBarKt {
  /** Label of the cancel button. */
  @JvmField
  internal var lambda1: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel),
        style = PearsonchannelsTypography.button.copy(letterSpacing = 0.sp))
  }

  /** Clear icon shown at the end of the search field. */
  @JvmField
  internal var lambda2: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_clear_native_search),
        stringResource(R.string.trailing_icon), tint =
            nativeSearchPlaceholderColor)
  }
}
