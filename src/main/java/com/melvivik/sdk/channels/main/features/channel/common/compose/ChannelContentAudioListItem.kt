/*
 * Renders audio assets from a channel as rounded cards. Both public entry points read the asset's
 * params, take the title and an HTML-parsed description, and pass them to the private Content
 * layout along with a line cap for the description. The full variant adds a fixed pixel height and
 * a click that returns the asset. The short variant drops the title and is not clickable. Content
 * stacks the optional title, the description and a play icon aligned to the end.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConceptAssetParams
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.features.channel.common.internal.parseHtmlByTag
import com.melvivik.sdk.channels.main.R

/**
 * Full card variant, with a title of up to two lines and a description of up to four. The height
 * is given in pixels and converted with the current density, so its dp size varies by screen: at
 * density 2.0, 610 px becomes 305 dp.
 */
@Composable
fun ChannelContentAudioFullListItem(
    modifier: Modifier,
    asset: ChannelAsset,
    onAssetClick: (ChannelAsset) -> Unit = {},
) {
    // If the cast fails, params is null and both title and description fall back to empty strings.
    // The card still draws, including an empty title line and its spacer.
    val params = asset.params as? ChannelConceptAssetParams
    Content(
        // Fixed card height of 610 px
        modifier = modifier
            .height(with(LocalDensity.current) { 610.toDp() })
            .clickable { onAssetClick(asset) },
        title = params?.title.orEmpty(),
        description = params?.description?.parseHtmlByTag().orEmpty(),
        descriptionMaxLinesCount = 4,
    )
}

/**
 * Displays an Audio asset card without a title
 */
@Composable
fun ChannelContentAudioShortListItem(
    modifier: Modifier,
    asset: ChannelAsset,
) {
    // Passing null as the title makes Content skip the title text and its spacer. This variant
    // sets no height and no click handler.
    val params = asset.params as? ChannelConceptAssetParams
    Content(
        modifier = modifier,
        title = null,
        description = params?.description?.parseHtmlByTag().orEmpty(),
        descriptionMaxLinesCount = 2,
    )
}

@Composable
private fun Content(
    modifier: Modifier,
    title: String?,
    description: String,
    descriptionMaxLinesCount: Int,
) {
    // Clip comes before background so the fill follows the rounded corners. Padding comes after so
    // the fill also covers the 16 dp inset.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(Radius.large))
            .background(Color(0xFF101D38))
            .padding(16.dp),
    ) {
        // Only null skips this block; an empty string still emits the Text and the 8 dp spacer.
        title?.let {
            Text(
                text = title,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = pearsonchannelsTypography.body1.copy(
                    color = getPearsonChannelsColors().courseTitleOnBackgroundSecondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(510),
                    lineHeight = 20.sp,
                ),
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        SpannableHtmlContent(
            rText = description,
            textColor = getPearsonChannelsColors().onPracticeAssetCard,
            totalMaxLinesCount = descriptionMaxLinesCount,
            contentOptions = SpannableHtmlContentOptions(true),
        )
        // Color.Unspecified draws the drawable in its own colours without tinting. The icon sits
        // 16 dp below the description at the column's end.
        Icon(
            painter = painterResource(id = R.drawable.ic_audio_play_button),
            modifier = Modifier
                .padding(top = 16.dp)
                .size(28.dp)
                .align(Alignment.End),
            tint = Color.Unspecified,
            contentDescription = "",
        )
    }
}
