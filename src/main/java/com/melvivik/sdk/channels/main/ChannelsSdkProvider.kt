/*
 * Exposes one process-wide Koin component that hands out the SDK's launchers and repositories and
 * wraps a few of their calls. Most dependencies are Koin `inject` lazy delegates: each is resolved
 * the first time its property is read, and the object then keeps it. The freemium repository is
 * instead looked up inside each method that uses it. Logout clears state through the clean-up
 * manager, then fetches A/B testing features and stores them. Full-screen playback goes through
 * the player launcher with a fixed entry point.
 */
package com.melvivik.sdk.channels.main

import android.content.Context
import com.melvivik.sdk.channels.base.managers.cleanup.CleanUpManager
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult
import com.melvivik.sdk.channels.base.models.channels.pojo.VideoAssetData
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.common.ChannelsAppActivityAreaInfoRepository
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.ChannelMcqSolutionLauncher
import com.melvivik.sdk.channels.main.features.asset.practice.external.ChannelPracticeAssetLauncher
import com.melvivik.sdk.channels.main.features.asset.video.external.ChannelVideoAssetLauncher
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncher
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyInterface
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerLauncher
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenVideoEntryPoint
import org.koin.core.component.inject

object ChannelsSdkProvider : ChannelsSdkKoinComponent {

    /**
     * Each delegate below is resolved on first read, so an unused launcher or repository is never
     * created.
     */
    val channelContentLauncher by inject<ChannelContentLauncher>()
    internal val channelVideoAssetLauncher by inject<ChannelVideoAssetLauncher>()
    internal val channelPracticeAssetLauncher by inject<ChannelPracticeAssetLauncher>()
    private val fullScreenPlayerLauncher by inject<FullScreenPlayerLauncher>()
    val channelMcqSolutionLauncher by inject<ChannelMcqSolutionLauncher>()
    val courseStudyInterface by inject<CourseStudyInterface>()
    private val abTestingFeatureRepository by inject<AbTestingFeatureRepository>()
    val assetViewingGapDurationRepository by inject<AssetCountViewingGapDurationRepository>()
    private val channelsRepository by inject<PearsonChannelsRepository>()
    val optionsCooldownProvider by inject<ChannelContentOptionsRepository>()
    val appActivityAreaInfoRepository by inject<ChannelsAppActivityAreaInfoRepository>()
    private val channelsSdkEventDispatcher by inject<ChannelsSdkEventDispatcher>()
    private val cleanUpManager by inject<CleanUpManager>()

    fun handleLoginEvent() = Unit

    /**
     * The steps run in order, each suspending until it finishes. If getFeatures throws, cleanUp
     * has already run and setFeatures is never reached, so no feature list is stored.
     */
    suspend fun handleLogoutEvent() {
        cleanUpManager.cleanUp()
        val response = abTestingFeatureRepository.getFeatures()
        configureABTestFeatures(response.features)
    }

    /**
     * The getter calls getFlow on every read, so the provider holds no flow of its own. Whether
     * repeated reads share one flow depends on the dispatcher.
     */
    val channelsSdkEventFlow
        get() = channelsSdkEventDispatcher.getFlow()

    /**
     * Passes the repository's result through unchanged, so a null result reaches the caller as
     * null.
     */
    suspend fun getChannelStats(channelId: String): ChannelStatistics? {
        return channelsRepository.getRemoteStatistics(channelId)
    }

    suspend fun configureABTestFeatures(features: List<AbTestingFeature>) {
        abTestingFeatureRepository.setFeatures(features)
    }

    suspend fun setAnonymousFreemiumLimit(limit: Int) {
        // This local delegate resolves the repository from Koin on each call instead of keeping it
        // in a field.
        val freemiumLimitRepository by inject<FreemiumUserAssetsRepository>()
        freemiumLimitRepository.setAnonymousFreemiumLimit(limit)
    }

    suspend fun getAnonymousFreemiumLimit(): Int {
        val freemiumLimitRepository by inject<FreemiumUserAssetsRepository>()
        return freemiumLimitRepository.getAnonymousFreemiumLimit()
    }

    fun openPlayerActivity(
        context: Context,
        asset: VideoAssetData,
        searchTerm: String? = null,
        onResult: (FullScreenVideoResult) -> Unit,
    ) {
        // Builds the player data with the EREADER entry point and analytics params whose first and
        // third values are null, so searchTerm is the only value passed. onResult goes to the
        // launcher unchanged.
        fullScreenPlayerLauncher.openPlayerActivity(
            context,
            FullScreenPlayerData(
                asset,
                FullScreenVideoEntryPoint.EREADER,
                FullScreenPlayerData.AnalyticParams(null, searchTerm, null),
            ),
            onResult,
        )
    }
}
