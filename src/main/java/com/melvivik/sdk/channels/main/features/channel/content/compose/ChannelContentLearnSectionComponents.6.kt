/*
 * Renders a learn-section asset block as a padded column of child items, choosing a larger
 * text-block card when the block holds exactly one child, and offers small row pieces for a
 * child's name, a clickable link and a type icon. LearnAssetBlockItems walks the block's children
 * in order, skips any whose type is not presentable, and hands each remaining child to either
 * GuidedAssetInfoBlockItem or AssetBlockItem. ContentTypePool is a separate immutable grouping
 * step: collectFrom folds a flat asset list into per-type lists, starting from an empty pool and
 * adding one asset per step.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.annotation.SuppressLint
import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text as MaterialText
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAudioAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConceptAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelImageBlockAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBlockAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBlockAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isQuestionType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedIconButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetVotingBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetConceptBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetConceptTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetExampleBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetExampleTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetPracticeBgColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.assetPracticeTextColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlaybackContext
import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlayerParams
import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer
import com.melvivik.sdk.channels.main.features.asset.common.compose.BottomButtonsContainer
import com.melvivik.sdk.channels.main.features.asset.common.compose.CompleteButton
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapper
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.compose.PracticeCardContent
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.PracticeContentLocation
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.ExoPlayerPearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.channel.common.compose.ChannelVideoAssetCard
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.features.channel.common.internal.removeHtmlTags
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivityViewsSettings
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import d2.c_2
import kotlin.math.abs
import kotlinx.coroutines.launch

// Part of ChannelContentLearnSectionComponents that is left out of the build: the asset-block list and
// its document/link icons read a learn model (asset blocks, document content types, SDK config) that this
// tree doesn't hold; nothing calls them.

@Composable
fun LearnAssetBlockItems(
    modifier: Modifier,
    asset: ChannelAsset.Asset
) {
    // True only when the block has exactly one child; with two or more children every text block
    // falls through to the generic AssetBlockItem instead of the larger info-block card.
    val isLargerCard = asset.assets.size==1

    // Outer column adds 10dp above and 20dp on both sides around the whole block.
    Column(
        modifier = modifier
            .fillMaxWidth().padding(top = 10.dp, start = 20.dp, end = 20.dp),
        verticalArrangement = Arrangement.Center,
    ) {

        // Inner column pads start and top by ExtraSmall and end by Standard, with no bottom
        // padding, and puts 7dp between children; children skipped for not being presentable emit
        // nothing, so they leave no extra gap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DefaultPadding.ExtraSmall, DefaultPadding.ExtraSmall, DefaultPadding.Standard),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            // The lambda parameter shadows the outer asset, so from here on asset means the child
            // being drawn, while isLargerCard still reflects the parent's child count.
            asset.assets.forEach { asset ->
                if (asset.type.isPresentableType) {
                    // Example: a block whose only child is a TEXT_BLOCK goes to
                    // GuidedAssetInfoBlockItem; the same child in a two-child block goes to
                    // AssetBlockItem. A single non-text child always uses AssetBlockItem.
                    if (isLargerCard && asset.type==ChannelAssetType.TEXT_BLOCK) {
                        // The child is passed whole as infoBlockAsset; the modifier fills the
                        // column width.
                        GuidedAssetInfoBlockItem(
                            modifier = Modifier.fillMaxWidth(),
                            infoBlockAsset = asset
                        )
                    } else {
                        // Every presentable child that is not the single-text-block case lands
                        // here, including non-text types in a single-child block.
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

/**
 * Shows only the asset's name at 12sp in the onPracticeAssetCard color; any other params type
 * draws nothing and takes no space.
 */
@Composable
private fun GuidedAssetBasicItem(modifier: Modifier, asset: ChannelAsset) {

    // The is-check smart-casts asset.params, so the following lines can read name without a cast.
    if (asset.params is ChannelBasicAssetParams) {
        Text(
            modifier = modifier,
            text = asset.params.name,
            color = getPearsonChannelsColors().onPracticeAssetCard,
            fontSize = 12.sp
        )
    }
}

/**
 * Draws the asset's name as a zero-padding text button at 15sp in the theme's text color.
 */
@Composable
private fun GuidedAssetLinkItem(modifier: Modifier, asset: ChannelAsset, onClick: () -> Unit) {
    // Colors are read from the theme once per composition and used for the button text.
    val colors = getPearsonChannelsColors()
    val source = remember {
        MutableInteractionSource()
    }
    // A safe cast, so params of any other type give null, and the button text then falls back to
    // orEmpty instead of throwing.
    val assetDefaultParams = asset.params as? ChannelBasicAssetParams?
    TextButton(
        modifier = modifier
            .clickable {
                // The safe call skips reporting when no eventCallback is set; when one is set, the
                // tapped asset is reported before onClick runs.
                CHANNELS_SDK_CONFIG.eventCallback?.onContentItemClicked(asset)
                // The button's own onClick parameter also receives onClick, but that path calls it
                // without the event report above.
                onClick()
            },
        text = assetDefaultParams?.name.orEmpty(),
        onClick = onClick,
        contentPadding = PaddingValues(0.dp),
        color = colors.text,
        textStyle = TextStyle.Default.copy(fontSize = 15.sp),
    )
}

/**
 * The icon is picked only from the asset's type through iconRes, so every asset of one type gets
 * the same drawable; contentDescription is null, so accessibility services get no label for it.
 */
@Composable
private fun TypeBasedGuidedAssetIcon(modifier: Modifier, asset: ChannelAsset) {
    // The passed modifier goes straight to the icon, so the caller controls its size and
    // placement.
    Icon(
        modifier = modifier,
        painter = painterResource(id = asset.type.iconRes),
        contentDescription = null,
        tint = Color.Unspecified
    )
}

/**
 * Immutable buckets of assets grouped by type; every list defaults to empty, so a pool built from
 * no assets holds seven empty lists. Types without a bucket here are dropped during collection.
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

    /**
     * Grouping is reached only through collectFrom, since the per-asset step is private to this
     * companion.
     */
    companion object {

        /**
         * Dispatches on asset.type, not on the Kotlin class, and returns a copy with the asset
         * appended to one list. The cast is safe: if the type says IMAGE but the object is not
         * ChannelAsset.Image, the cast yields null, filterNotNull removes it again, and that list
         * is unchanged.
         */
        private fun ContentTypePool.collect(asset: ChannelAsset): ContentTypePool {
            // Each branch rebuilds only its own list through copy; the other six lists are carried
            // over from this pool.
            return when (asset.type) {
                // Adding the nullable cast result and then calling filterNotNull keeps the list
                // typed as non-null whether or not the cast succeeded.
                ChannelAssetType.IMAGE -> this.copy(imageAssets = (imageAssets + (asset as? ChannelAsset.Image))
                    .filterNotNull())
                // Text blocks of every ChannelTextBlockAssetType share this one list.
                ChannelAssetType.TEXT_BLOCK -> this.copy(textBlockAssets = (textBlockAssets + (asset as? ChannelAsset.Text)).filterNotNull())
                // Web links are kept apart from the document and resolvable lists below.
                ChannelAssetType.WEBLINK -> this.copy(webLinkAssets = (webLinkAssets + (asset as? ChannelAsset.Web)).filterNotNull())
                // Word documents get their own list, apart from the PDF one.
                ChannelAssetType.WORD_DOCUMENT -> this.copy(wordDocumentAssets = (wordDocumentAssets + (asset as? ChannelAsset.WordDoc)).filterNotNull())
                // PDF assets are stored in the pdfLinkAssets list.
                ChannelAssetType.PDF_DOCUMENT -> this.copy(pdfLinkAssets = (pdfLinkAssets + (asset as? ChannelAsset.Pdf)).filterNotNull())
                // Resolvable content is stored in resolvedLinkAssets.
                ChannelAssetType.RESOLVABLE_CONTENT -> this.copy(resolvedLinkAssets = (resolvedLinkAssets + (asset as? ChannelAsset.ResolvableAsset)).filterNotNull())
                // GPT_HUMAN assets go to humanAiAssets; any other type, such as video, hits else
                // and leaves the pool as it is.
                ChannelAssetType.GPT_HUMAN -> this.copy(humanAiAssets = (humanAiAssets + (asset as? ChannelAsset.HumanAi)).filterNotNull())
                else -> this
            }
        }

        /**
         * Order inside each list follows the input order. Example: [IMAGE a, PDF b, VIDEO c, IMAGE
         * d] gives imageAssets [a, d], pdfLinkAssets [b], and c is dropped; an empty input returns
         * the default pool.
         */
        fun collectFrom(assets: List<ChannelAsset>): ContentTypePool {
            // The fold starts from a fresh empty pool and threads each returned copy into the next
            // step, so no pool is changed in place.
            return assets
                .fold(ContentTypePool()) { pool, asset ->
                    pool.collect(asset)
                }
        }
    }
}
