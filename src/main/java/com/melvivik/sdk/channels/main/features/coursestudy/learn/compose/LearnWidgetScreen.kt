/*
 * Renders a fixed-height study widget from a stream of states. LearnWidgetScreen collects the view
 * model's widgetState and hands each value to LearnWidgetComponent. That function picks a loading
 * box, an offline card, an empty card or a list of assets. Concept assets are drawn as audio list
 * items and all other assets as video items, and a tap on either reports the asset with its index
 * through the caller's onAssetClick. Both error cards share one black rounded layout and differ
 * only in icon and text, while the three public functions at the end render LearnWidgetComponent
 * with fixed states inside the theme.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.learn.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.theme.heroPanelStatsGrey
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.ChannelContentAudioFullListItem
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelAssetList
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentBatchVideosListItem
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetState
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetViewModel
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

@Composable
internal fun LearnWidgetScreen(
    viewModel: LearnWidgetViewModel,
    onAssetClick: (channelAsset: ChannelAsset, index: Int) -> Unit,
){
    // collectAsState subscribes for as long as this composable stays in the composition, and
    // reading .value here makes each new state trigger a recomposition that passes it down.
    val widgetState = viewModel.widgetState
        .collectAsState()
        .value
    // Keeping LearnWidgetComponent stateless lets it be driven with a plain state value, as the
    // functions at the end do, without a view model.
    LearnWidgetComponent(
        state = widgetState,
        onAssetClick = onAssetClick
    )
}

@Composable
internal fun LearnWidgetComponent(
    state: LearnWidgetState,
    onAssetClick: (channelAsset: ChannelAsset, index: Int) -> Unit,
){
    // Loading is matched by equality and the other branches by type, so a state that is none of
    // Loading, Error or ShowStudyAssets draws nothing at all.
    if(state == LearnWidgetState.Loading){
        LearnWidgetLoading()
    } else if(state is LearnWidgetState.Error){
        when(state){
            LearnWidgetState.Error.Offline -> LearnWidgetOffline()
            LearnWidgetState.Error.Empty -> LearnWidgetEmpty()
            // A BE error shows the same card as an empty result, so the user sees no difference
            // between the two.
            LearnWidgetState.Error.BE -> LearnWidgetEmpty()
        }
    } else if(state is LearnWidgetState.ShowStudyAssets){
        LearnWidgetStudyAssetComponent(list = state.assets, onAssetClick = onAssetClick)
    }
}

@Composable
private fun LearnWidgetLoading() {
    // The 280.dp height matches the asset list and both error cards, so switching between these
    // states keeps the widget's height unchanged.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(280.dp),
        contentAlignment = Alignment.Center
    ) {
        ChannelContentLoading()
    }
}

@Composable
private fun LearnWidgetStudyAssetComponent(list: List<ChannelAsset>, onAssetClick: (channelAsset: ChannelAsset, index: Int) -> Unit) {
    // An empty list draws nothing, so the widget collapses to zero height instead of keeping its
    // 280.dp slot.
    if(list.isNotEmpty()){
        ChannelAssetList(
            modifier = Modifier
                .height(280.dp)
                .fillMaxWidth(),
            assets = list,
            assetItem = { asset: ChannelAsset, index: Int ->
                // Concepts are shown as audio items, everything else as video items
                if(asset.type == ChannelAssetType.CONCEPT) {
                    // Concept items get a fixed 342.dp width, while other assets take their width
                    // from IconSize.ChannelContent.videoAssetWidth.
                    ChannelContentAudioFullListItem(
                        modifier = Modifier
                            .width(342.dp),
                        asset = asset,
                        onAssetClick = {
                            onAssetClick(asset, index)
                        }
                    )
                } else {
                    // The arguments after asset are positional, so their order must match
                    // ChannelContentBatchVideosListItem's parameter list. Only the creator and the
                    // click lambda are supplied, and the other three are null.
                    ChannelContentBatchVideosListItem(
                        modifier = Modifier
                            .width(IconSize.ChannelContent.videoAssetWidth),
                        asset = asset,
                        asset.creator,
                        null,
                        {
                            // The index is the one ChannelAssetList passed for this item, so the
                            // caller learns the asset's position in the list as well as the asset
                            // itself.
                            onAssetClick(asset, index)
                        },
                        null,
                        null,
                        null
                    )
                }
            }
        )
    }

}

@Composable
private fun LearnWidgetOffline() {
    // padding comes before background, so the black rounded card is inset 16.dp on each side
    // instead of filling the full width.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .background(
                color = Color.Black,
                shape = RoundedCornerShape(8.dp)
            )
            .fillMaxWidth()
            .height(280.dp),
        contentAlignment = Alignment.Center
    ){
        Column(horizontalAlignment = Alignment.CenterHorizontally){
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and read only the text below.
            Image(
                painter = painterResource(id = R.drawable.inline_alert_24),
                contentDescription = null,
                modifier = Modifier
                    .size(60.dp)
            )

            // FontWeight(590) sits between Medium (500) and SemiBold (600), and the near-white
            // colour is chosen against the black card background.
            Text(
                text = stringResource(R.string.start_your_studies_offline_state_title),
                modifier = Modifier.padding(top = 8.dp),
                color = Color(0xFFFEFEFE),
                fontSize = 20.sp,
                fontWeight = FontWeight(590),
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )

            Text(
                text = stringResource(R.string.start_your_studies_offline_state_text),
                modifier = Modifier.padding(top = 8.dp),
                color = heroPanelStatsGrey,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        }
    }
}

@Composable
private fun LearnWidgetEmpty() {
    // Uses the same inset black 280.dp card as the offline view, but with a smaller 32.dp icon and
    // a single line of text.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .background(
                color = Color.Black,
                shape = RoundedCornerShape(8.dp)
            )
            .fillMaxWidth()
            .height(280.dp),
        contentAlignment = Alignment.Center
    ){
        Column(horizontalAlignment = Alignment.CenterHorizontally){
            Image(
                painter = painterResource(id = R.drawable.ic_information),
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
            )

            // The text colour comes from getPearsonChannelsColors() here, while the offline card
            // uses fixed colours.
            Text(
                text = stringResource(R.string.start_your_studies_empty_state_text),
                modifier = Modifier.padding(top = 8.dp),
                color = getPearsonChannelsColors().brandTopicTitleColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
                )
        }
    }
}

@Composable
fun LearnWidgetScreenPreview() {
    PearsonChannelsTheme {
        // With an empty asset list this draws nothing, because LearnWidgetStudyAssetComponent
        // skips empty lists.
        LearnWidgetComponent(
            state = LearnWidgetState.ShowStudyAssets.Normal(assets = listOf()),
            onAssetClick = { _, _ -> }
        )
    }
}

@Composable
fun LearnWidgetScreenLoadingPreview() {
    PearsonChannelsTheme {
        // Renders the Loading branch, which is ChannelContentLoading centred in a full-width
        // 280.dp box.
        LearnWidgetComponent(
            state = LearnWidgetState.Loading,
            onAssetClick = { _, _ -> }
        )
    }
}

@Composable
fun LearnWidgetScreenErrorPreview() {
    PearsonChannelsTheme {
        // Shows the information card that both Error.Empty and Error.BE map to.
        LearnWidgetComponent(
            state = LearnWidgetState.Error.Empty,
            onAssetClick = { _, _ -> }
        )
    }
}
