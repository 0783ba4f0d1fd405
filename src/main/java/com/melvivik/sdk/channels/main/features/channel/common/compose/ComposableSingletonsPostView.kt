/*
 * Holds one composable lambda, created once as an object val, that shows a PostView with sample
 * HTML on the theme background.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

internal object ComposableSingletonsPostView {
  /**
   * The background fills the whole area and the 10 dp padding applies inside it, so the post sits
   * inset within the filled space.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize().background(color =
        getPearsonChannelsColors().background).padding(all = 10.dp)) {
      // The arguments after the modifier are passed by position, so their order must match
      // PostView's parameters. The sample is an HTML paragraph carrying an application/x-tex
      // annotation, and onClick does nothing.
      PostView(
          Modifier.fillMaxWidth(),
          "<p>Simplify the expression using exponent rule<annotation encoding=\"application/x-tex\">\\left(-5a^2\\right)\\left(3a^8\\right)</annotation></p>",
          false,
          null,
          getPearsonChannelsColors().onBackground,
          16.sp,
          getPearsonChannelsColors().onPrimary,
          textAlign = TextAlign.Start,
          onClick = {})
    }
  }
}
