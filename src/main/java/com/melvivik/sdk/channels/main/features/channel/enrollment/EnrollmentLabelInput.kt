/*
 * Draws a rounded, full-width pill field that shows a chosen value or, while the value is empty, a
 * search icon with the label as placeholder text. Tapping the field reports a click only when it
 * is enabled, and an optional close icon at the end has its own click handler.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.HorizontalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.dratetia.aquila.media.R.drawable

/**
 * Callers own the value: the field only displays it, so any change must come back as a new value
 * after onClick or onTrailingIconClick.
 */
@Composable
internal fun EnrollmentLabelInput(
  label: String,
  value: String,
  onClick: () -> Unit = {},
  enabled: Boolean = true,
  shouldShowTrailingIcon: Boolean = false,
  onTrailingIconClick: () -> Unit = {}
) {
  // The label and value styles differ only in color, so switching between placeholder and value
  // keeps the same size, line height and font.
  val labelStyle = pearsonchannelsTypography.body1.copy(
    color = pearsonChannelsColors.disclaimerTextColor,
    fontSize = 18.sp,
    lineHeight = 24.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = Hind,
  )
  val valueStyle = pearsonchannelsTypography.body1.copy(
    color = pearsonChannelsColors.dialogSubtitleColor,
    fontSize = 18.sp,
    lineHeight = 24.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = Hind,
  )
  // While no value is set, the label is shown in its place as a placeholder
  val textStyle = if (value.isEmpty()) labelStyle else valueStyle
  val displayValue = if (value.isEmpty()) label else value

  // Clickable comes before padding, so the padded area also takes taps. When the field is
  // disabled, a tap is still received but onClick is not called, and the background switches to
  // the disabled color.
  Row(
    verticalAlignment = Alignment.CenterVertically,
    modifier = Modifier
      .background(
        if (enabled) pearsonChannelsColors.contentTextColor else pearsonChannelsColors.enrollmentInputDisabledColor,
        shape = RoundedCornerShape(32.dp)
      )
      .clickable(
        onClick = { if (enabled) onClick() }
      )
      .padding(horizontal = 12.dp, vertical = 10.dp)
      .fillMaxWidth(),
  ) {
    if (value.isEmpty()) {
      Icon(
        painter = painterResource(id = R.drawable.ic_search),
        contentDescription = null,
        modifier = Modifier
          .size(24.dp),
        tint = pearsonChannelsColors.dialogTitleColor,
      )
    }

    // The spacer stays even when the search icon is hidden, so a set value starts 10dp in from the
    // padding.
    HorizontalSpacer(10.dp)

    // Weight 1f lets the text take all width left over by the icons, which pushes the close icon
    // to the end. A value too long for one line is clipped, not ellipsized.
    Text(
      text = displayValue,
      modifier = Modifier.weight(1f),
      color = Color.Unspecified,
      fontStyle = null,
      fontWeight = null,
      fontFamily = null,
      textDecoration = null,
      textAlign = null,
      overflow = TextOverflow.Clip,
      softWrap = true,
      maxLines = 1,
      style = textStyle
    )
    // The close icon's click ignores enabled. As a nested clickable, it takes taps on its 16dp
    // area instead of passing them to the row's onClick. Padding before size makes the tinted
    // circle 20dp across.
    if (shouldShowTrailingIcon) {
      Icon(
        painter = painterResource(id = drawable.ic_close_white_24dp),
        contentDescription = null,
        modifier = Modifier
          .background(
            color = pearsonChannelsColors.enrollmentCheckBgColor,
            shape = RoundedCornerShape(24.dp)
          )
          .padding(2.dp)
          .size(16.dp)
          .clickable(onClick = onTrailingIconClick),
        tint = pearsonChannelsColors.contentTextColor
      )
    }
  }
}

/**
 * Previews the empty value with the close icon, so the search icon, placeholder label and close
 * icon all show together.
 */
@Preview(
  showSystemUi = false,
  showBackground = false,
  device = Devices.PIXEL,
  name = "phone",
)
@Composable
private fun PreviewQuote() {
  PearsonChannelsTheme {
    Box(
      Modifier
        .fillMaxSize()
        .padding(16.dp),
      contentAlignment = Alignment.Center,
    ) {
      EnrollmentLabelInput(
        label = "Some Label",
        value = "",
        shouldShowTrailingIcon = true
      )
    }
  }
}
