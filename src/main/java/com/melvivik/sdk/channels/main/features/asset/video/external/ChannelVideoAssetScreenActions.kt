package com.melvivik.sdk.channels.main.features.asset.video.external

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType

/**
 * Actions of the `video asset screen`
 */
data class ChannelVideoAssetScreenActions(

    /** For showing video */
    val onVideoClick: (ChannelAsset) -> Unit,

    /** For upvoting video */
    val onUpvoteClick: () -> Unit,

    /** For downvoting video */
    val onDownvoteClick: () -> Unit,

    /** For opening comments */
    val onCommentsButtonClick: () -> Unit,

    /** For navigating back from video screen */
    val onBackButtonClick: () -> Unit,

    /**
     * For switching between related asset types
     */
    val onSwitchRelatedTab: (RelatedAssetType) -> Unit,

    /** For opening related video assets */
    val onOpenRelatedAsset: (ChannelAsset, RelatedAssetType) -> Unit,

    /**For opening Back/Forward of Navigation assets */
    val onOpenNavigatedAsset: (offset: Int) -> Unit,

    /**For handling the completion button */
    val onCompletionButtonClick:(String) -> Unit
)
