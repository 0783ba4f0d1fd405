/*
 * Builds the native search empty-result states in Compose. Two public entry points each resolve a
 * different localized hint string and pass it, with the tablet flag, to one private layout. That
 * layout stacks a fixed heading, the hint and a bottom-end-aligned illustration in a horizontally
 * centered column.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography

/**
 * Shows the shared empty layout with the hint resource that suggests searching other tabs.
 */
@Composable
fun NativeSearchEmptyTabData(isTablet: Boolean) {
    NativeSearchEmptyData(
        description = stringResource(R.string.native_search_try_search_other_tabs),
        isTablet = isTablet
    )
}

/**
 * Shows the same layout with the hint resource that suggests searching for something else.
 */
@Composable
fun NativeSearchEmptyScreenData(isTablet: Boolean) {
    NativeSearchEmptyData(
        description = stringResource(R.string.native_search_try_search_for_something_else),
        isTablet = isTablet
    )
}

/**
 * Renders heading, description and illustration in that order; isTablet changes only the image's
 * start inset.
 */
@Composable
private fun NativeSearchEmptyData(
    description: String,
    isTablet: Boolean
) {
    // fillMaxWidth with CenterHorizontally centers every child across the full available width.
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The 100dp top padding offsets the heading from the top of the column.
        Text(
            text = stringResource(R.string.we_didnt_find_match),
            style = pearsonchannelsTypography.h3.copy(
                color = Color.Red,
                fontWeight = FontWeight.Thin,
                letterSpacing = 0.7.sp,
                textAlign = TextAlign.Center
            ),
            modifier = Modifier
                .padding(top = 100.dp),
        )
        // IntrinsicSize.Max sizes the hint to its widest line, so the centered column keeps the
        // text as a centered block; Padding.dp12 spaces it from the image.
        Text(
            text = description,
            style = pearsonchannelsTypography.subtitle1.copy(
                color = pearsonChannelsColors.defaultButtonTextMuted,
                fontWeight = FontWeight.ExtraLight,
                letterSpacing = 0.7.sp,
                textAlign = TextAlign.Center
            ),
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .padding(bottom = Padding.dp12),
        )

        // The start inset is 270dp on tablet and 32dp otherwise; since the Box also fills the
        // width, the image gets the remaining width.
        Box(modifier = Modifier.padding(start = if (isTablet) 270.dp else 32.dp).fillMaxWidth()) {
            // Both branches draw the same drawable with Fit scaling anchored at BottomEnd.
            if (isTablet) {
                Image(
                    painter = painterResource(R.drawable.native_search_empty_phone),
                    contentScale = ContentScale.Fit,
                    contentDescription = null,
                    alignment = Alignment.BottomEnd,
                    modifier = Modifier.fillMaxWidth()
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.native_search_empty_phone),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    alignment = Alignment.BottomEnd,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}
