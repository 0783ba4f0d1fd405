package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import kotlin.jvm.functions.Function4
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder

/**
 * Intermediate use case that is used to handle the corner case.
 * For the pattern .../examPrep/$ASSET_ID we should open the asset with asset id.
 */
internal class ChannelContentDeeplinkExamPrepAssetBranchUseCase :
    Function4<Int, List<String>, CharSequence, ChannelContentDeepLinkHandlingBuilder, ChannelContentDeepLinkHandlingBuilder> {

    /**
     * Takes the path part at the current iteration as the asset id. An out-of-range index passes
     * null instead of throwing. The same builder instance is returned, mutated.
     */
    override operator fun invoke(
        iteration: Int,
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentDeepLinkHandlingBuilder =
        builder.apply { asOpenExamPrepByAsset(pathParts.getOrNull(iteration)) }
}
