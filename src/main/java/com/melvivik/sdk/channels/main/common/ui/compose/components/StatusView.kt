/*
 * Draws a small rounded badge that shows a text label. The badge has a thin dark brand border, and
 * a brand selection-colour fill sits behind the text. The caller's modifier goes first in the
 * chain, so any size or placement set by the caller applies before the clipping, border and
 * background.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetPracticeBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

@Composable
fun StatusView(modifier: Modifier = Modifier, label: String) {
    // Clip comes before background so the fill follows the rounded corners. The border reuses the
    // same Radius.small shape so its outline matches the clipped edge.
    Box(
        modifier = modifier
            .clip(shape = RoundedCornerShape(Radius.small))
            .border(
                width = Border.tiny,
                color = pearsonChannelsColors.brandBorderColorDark,
                shape = RoundedCornerShape(Radius.small)
            )
            .background(color = pearsonChannelsColors.brandSecondSelectionColor),
        contentAlignment = Alignment.CenterStart
    ) {
        // The padding values are positional (start, top, end, bottom), so Padding.dp6 sits on both
        // sides and Padding.dp2 sits above and below the label.
        Text(
            text = label,
            modifier = Modifier
                .padding(
                    Padding.dp6,
                    Padding.dp2,
                    Padding.dp6,
                    Padding.dp2
                ),
            style = MaterialTheme.typography.body1,
            color = assetPracticeBgColor
        )
    }

}
