package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelImageBlockAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBlockAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBlockAssetType
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import d2.c_2

@Composable
fun LearnAssetBlockItems(
    modifier: Modifier,
    asset: ChannelAsset.Asset
) {
    // True only when the card holds exactly one child asset. Only then do text blocks get the
    // formatted HTML rendering.
    val isLargerCard = asset.assets.size==1

    Column(
        modifier = modifier
            .fillMaxWidth().padding(top = 10.dp, start = 20.dp, end = 20.dp),
        verticalArrangement = Arrangement.Center,
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DefaultPadding.ExtraSmall, DefaultPadding.ExtraSmall, DefaultPadding.Standard),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            // The lambda parameter shadows the outer asset, so inside this loop asset is the
            // child, not the card.
            asset.assets.forEach { asset ->
                if (asset.type.isPresentableType) {
                    // Only text blocks switch renderer for a single-child card. Images and other
                    // presentable types still go to AssetBlockItem.
                    if (isLargerCard && asset.type==ChannelAssetType.TEXT_BLOCK) {
                        GuidedAssetInfoBlockItem(
                            modifier = Modifier.fillMaxWidth(),
                            infoBlockAsset = asset
                        )
                    } else {
                        AssetBlockItem(
                            modifier = Modifier.fillMaxWidth(),
                            asset = asset
                        )
                    }
                }
            }
        }
    }

}

@Composable
private fun GuidedAssetInfoBlockItem(modifier: Modifier, infoBlockAsset: ChannelAsset) {
    when (infoBlockAsset.type) {
        ChannelAssetType.TEXT_BLOCK -> {
            val textParams = infoBlockAsset.params as? ChannelTextBlockAssetParams
            // Returning here leaves the whole composable, so a text block without text-block
            // params renders nothing.
            if (textParams==null) return
            // Text block types other than plain text, H2 and H3 render nothing.
            when (textParams.type) {
                ChannelTextBlockAssetType.PLAINTEXT -> {
                    SpannableHtmlContent(
                        modifier = modifier,
                        htmlContent = textParams.rText,
                        color = getPearsonChannelsColors().onPracticeAssetCard,
                        options = SpannableHtmlContentOptions(useHtmlPApproach = true, enableImageTag = false),
                        textSize = 15.sp
                    )
                }
                // Headings are wrapped in h2/h3 tags but keep the same 15.sp text size as plain
                // text.
                ChannelTextBlockAssetType.H2 -> {
                    SpannableHtmlContent(
                        modifier = modifier,
                        htmlContent = "<h2>${textParams.rText}</h2>",
                        color = getPearsonChannelsColors().onPracticeAssetCard,
                        options = SpannableHtmlContentOptions(useHtmlPApproach = true, enableImageTag = false),
                        textSize = 15.sp
                    )
                }
                ChannelTextBlockAssetType.H3 -> {
                    SpannableHtmlContent(
                        modifier = modifier,
                        htmlContent = "<h3>${textParams.rText}</h3>",
                        color = getPearsonChannelsColors().onPracticeAssetCard,
                        options = SpannableHtmlContentOptions(useHtmlPApproach = true, enableImageTag = false),
                        textSize = 15.sp
                    )
                }
                else -> {}
            }
        }
        ChannelAssetType.IMAGE -> {
            val imageParams = infoBlockAsset.params as? ChannelImageBlockAssetParams
            if (imageParams==null) return
            // Images go through the same HTML renderer as an img tag, which is why image tags are
            // enabled here and disabled for text.
            SpannableHtmlContent(
                modifier = modifier,
                htmlContent = "<img src=\"${imageParams.url}\"/>",
                options = SpannableHtmlContentOptions(useHtmlPApproach = true, enableImageTag = true, c_2.a.h())
            )
        }
        else -> {}
    }
}

@Composable
private fun GuidedAssetBasicItem(modifier: Modifier, asset: ChannelAsset) {

    // Assets whose params are not basic params render nothing.
    if (asset.params is ChannelBasicAssetParams) {
        Text(
            modifier = modifier,
            text = asset.params.name,
            color = getPearsonChannelsColors().onPracticeAssetCard,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun GuidedAssetLinkItem(modifier: Modifier, asset: ChannelAsset, onClick: () -> Unit) {
    val colors = getPearsonChannelsColors()
    val source = remember {
        MutableInteractionSource()
    }
    // If the cast fails, the button label falls back to an empty string.
    val assetDefaultParams = asset.params as? ChannelBasicAssetParams?
    TextButton(
        modifier = modifier
            .clickable {
                // The content-click event is reported only from this clickable modifier. The
                // onClick handed to TextButton calls onClick without reporting it.
                CHANNELS_SDK_CONFIG.eventCallback?.onContentItemClicked(asset)
                onClick()
            },
        text = assetDefaultParams?.name.orEmpty(),
        onClick = onClick,
        contentPadding = PaddingValues(0.dp),
        color = colors.text,
        textStyle = TextStyle.Default.copy(fontSize = 15.sp),
    )
}

@Composable
private fun TypeBasedGuidedAssetIcon(modifier: Modifier, asset: ChannelAsset) {
    // The icon is decorative, so it has no content description. Color.Unspecified keeps the
    // drawable's own colors.
    Icon(
        modifier = modifier,
        painter = painterResource(id = asset.type.iconRes),
        contentDescription = null,
        tint = Color.Unspecified
    )
}

/**
 * Groups assets by type. Each list keeps the order of the input.
 */
private data class ContentTypePool(
    val imageAssets: List<ChannelAsset.Image> = emptyList(),
    val humanAiAssets: List<ChannelAsset.HumanAi> = emptyList(),
    val textBlockAssets: List<ChannelAsset.Text> = emptyList(),
    val webLinkAssets: List<ChannelAsset.Web> = emptyList(),
    val wordDocumentAssets: List<ChannelAsset.WordDoc> = emptyList(),
    val pdfLinkAssets: List<ChannelAsset.Pdf> = emptyList(),
    val resolvedLinkAssets: List<ChannelAsset.ResolvableAsset> = emptyList(),
) {

    companion object {

        private fun ContentTypePool.collect(asset: ChannelAsset): ContentTypePool {
            return when (asset.type) {
                // If an asset's type tag does not match its subclass, the cast yields null and
                // filterNotNull drops it. For example, two collected images plus a third gives
                // three, but a TEXT_BLOCK that is not ChannelAsset.Text leaves the list unchanged.
                ChannelAssetType.IMAGE -> this.copy(imageAssets = (imageAssets + (asset as? ChannelAsset.Image))
                    .filterNotNull())
                ChannelAssetType.TEXT_BLOCK -> this.copy(textBlockAssets = (textBlockAssets + (asset as? ChannelAsset.Text)).filterNotNull())
                ChannelAssetType.WEBLINK -> this.copy(webLinkAssets = (webLinkAssets + (asset as? ChannelAsset.Web)).filterNotNull())
                ChannelAssetType.WORD_DOCUMENT -> this.copy(wordDocumentAssets = (wordDocumentAssets + (asset as? ChannelAsset.WordDoc)).filterNotNull())
                ChannelAssetType.PDF_DOCUMENT -> this.copy(pdfLinkAssets = (pdfLinkAssets + (asset as? ChannelAsset.Pdf)).filterNotNull())
                ChannelAssetType.RESOLVABLE_CONTENT -> this.copy(resolvedLinkAssets = (resolvedLinkAssets + (asset as? ChannelAsset.ResolvableAsset)).filterNotNull())
                ChannelAssetType.GPT_HUMAN -> this.copy(humanAiAssets = (humanAiAssets + (asset as? ChannelAsset.HumanAi)).filterNotNull())
                else -> this
            }
        }

        /**
         * Starts from an empty pool, so an empty input gives all-empty lists. Types without a
         * branch above are dropped.
         */
        fun collectFrom(assets: List<ChannelAsset>): ContentTypePool {
            return assets
                .fold(ContentTypePool()) { pool, asset ->
                    pool.collect(asset)
                }
        }
    }
}
