/*
 * Records an explore-asset open on the builder when invoke is called at the first index past its
 * base offset, taking the asset id from that path part; every other index leaves the builder as it
 * is.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder

internal class ChannelContentDeeplinkExploreAssetBranchUseCase(
    private val baseIterationBorder: Int = 2,
) : (Int, List<String>, CharSequence, ChannelContentDeepLinkHandlingBuilder) -> ChannelContentDeepLinkHandlingBuilder {

    override fun invoke(
        iteration: Int,
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        builder: ChannelContentDeepLinkHandlingBuilder,
    ): ChannelContentDeepLinkHandlingBuilder {
        return when (iteration - baseIterationBorder) {
            BRANCH_ITERATION -> builder.assetIdIteration(pathParts, iteration)
            else -> builder
        }
    }

    private fun ChannelContentDeepLinkHandlingBuilder.assetIdIteration(
        pathParts: List<String>,
        iteration: Int,
    ): ChannelContentDeepLinkHandlingBuilder {
        // There is no null check here: if the list is too short, asOpenExploreAsset receives null.
        val assetId = pathParts.getOrNull(iteration)
        asOpenExploreAsset(assetId = assetId)
        return this
    }

    private companion object {
        const val BRANCH_ITERATION = 0
    }
}
