/*
 * Builds a transparent top app bar for channel content, with a back button at the start, a
 * one-line title in the centre and a search icon at the end that appears only when a feature flag
 * is on. The title shrinks its font to fit. CourseTitle reads its available width through
 * BoxWithConstraints and passes it in pixels to CalculateFontSize. CalculateFontSize lowers the
 * size one pixel at a time with an Android TextPaint until the text fits or the minimum is
 * reached.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.text.TextPaint
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelDetails
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.BackButton
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.isFeatureEnabled
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

@Composable
internal fun ChannelContentTopAppBar(
    modifier: Modifier = Modifier,
    state: ChannelContentScreenState.ChannelContentBaseWithDataState?,
    onBackButtonClick: () -> Unit,
    onSearchClick: () -> Unit,
) {
    // A null state, data, details or title all give an empty title.
    val title = state?.data?.details?.title.orEmpty()
    // When the state is null the flag is logged as false; the flag has no effect on the layout.
    Log.d("CourseRemoval", "isAllowedCourseDeletion: ${state?.isAllowedCourseDeletion ?: false}")
    TopAppBar(
        modifier = modifier,
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
        contentPadding = PaddingValues(0.dp),
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
        ) {
            // The 90dp horizontal padding keeps the centred title clear of the back button and the
            // search icon. It also narrows the width that the font size is fitted to.
            CourseTitle(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 90.dp),
                text = title,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                ),
            )

            BackButton(
                onClick = onBackButtonClick,
                modifier = Modifier.align(Alignment.CenterStart),
            )

            // A null state or null features hide the icon, because a null result never equals
            // true.
            if (state?.features?.isFeatureEnabled(AbTestingFeatureName.NativeSearch) == true) {
                Icon(
                    painter = painterResource(R.drawable.ic_search),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(onClick = onSearchClick),
                    tint = getPearsonChannelsColors().whiteColor
                )
            }
        }
    }
}

@Composable
fun CourseTitle(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    minFontSize: TextUnit = 10.sp,
) {
    BoxWithConstraints(
        modifier = modifier
    ) {
        // maxWidth is in dp, and TextPaint measures in pixels, so the width is converted with the
        // current density.
        val boxWidth = with(LocalDensity.current) { maxWidth.toPx() }
        val calculatedFontSize = CalculateFontSize(
            minSize = minFontSize,
            maxSize = style.fontSize,
            text = text,
            width = boxWidth,
        )
        val updatedStyle = style.copy(
            fontSize = remember(text, boxWidth) {
                calculatedFontSize
            }
        )
        // With softWrap off and one line allowed, text that is still too wide at the minimum size
        // is never wrapped.
        Text(
            text = text,
            softWrap = false,
            maxLines = 1,
            style = updatedStyle,
        )
    }
}

/**
 * Returns the largest font size, in whole-pixel steps down from maxSize, at which the text
 * measures no wider than the width less a margin.
 */
@Composable
fun CalculateFontSize(
    text: String,
    maxSize: TextUnit,
    minSize: TextUnit,
    width: Float,
): TextUnit {
    val density = LocalDensity.current
    val minSizePx = with(density) { minSize.toPx() }
    val maxSizePx = with(density) { maxSize.toPx() }
    // For example, 20sp at density 2 gives a maximum of 40px and a margin of 2px, so a width of
    // 300px leaves 298px for the text.
    val cofficient = 0.05f

    // Only the text size is set on this paint before measuring.
    val textPaint = TextPaint()

    // initialise fontSize with MaxFontSize
    var finalTextSize = maxSizePx
    val widthMinusCoeff = width - maxSizePx * cofficient // 5% of the max font size
    textPaint.textSize = finalTextSize
    // Text measuring 320px at 40px is tried at 39, 38 and so on until it fits within 298px or the
    // size reaches the minimum. Empty text measures 0 and keeps the maximum. The result can fall
    // just under the minimum when the gap is not a whole number of pixels.
    while (textPaint.measureText(text) > widthMinusCoeff && finalTextSize > minSizePx) {
        finalTextSize -= 1f
        textPaint.textSize = finalTextSize
    }
    // The same density converts the result back to sp, so an unshrunk result equals maxSize.
    return with(density) {
        finalTextSize.toSp()
    }
}

@Preview(showSystemUi = true, device = Devices.PIXEL, showBackground = true)
@Composable
private fun ChannelContentTopAppBarPreview() {
    PearsonChannelsTheme {
        Column {
            ChannelContentTopAppBar(
                onBackButtonClick = {},
                state = ChannelContentPreviewMockData.channelLoadedAsLearnState,
                onSearchClick = {},
            )
        }
    }
}
