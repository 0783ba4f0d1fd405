/*
 * Serves as the local cache layer for channel data by forwarding every ChannelsLocalDataSource
 * call unchanged to the injected ChannelsJsonStorage, keyed by channel id or, for MCQ solutions,
 * by asset id. It holds no state of its own and adds no validation, mapping or error handling. All
 * persistence behaviour, returned nulls and thrown exceptions therefore come from the storage
 * object.
 */
package com.melvivik.sdk.channels.storage.content

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.errors.CacheMalformedException
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.network.models.channels.ChannelProblemAssetsResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.storage.channels.ChannelsJsonStorage
import java.io.FileNotFoundException

/** Implements ChannelsLocalDataSource with storage provided by Channels SDK */
class ChannelsLocalDataSourceImpl(
    val storage: ChannelsJsonStorage
) : ChannelsLocalDataSource {
    /**
     * Removes the cached topic filter that saveTopicFilterInfo writes for the same channel id.
     */
    override suspend fun deleteTopicFilterInfo(channelId: String) =
        storage.deleteTopicFilterInfo(channelId)

    override suspend fun getAutoEnrollmentInfo(channelId: String) =
        storage.getAutoEnrollmentInfo(channelId)

    override suspend fun getChannelById(channelId: String) =
        storage.getChannelById(channelId)

    /**
     * The declared exceptions for a malformed cache or a missing file reach the caller untouched,
     * since nothing here catches them.
     */
    @Throws(CacheMalformedException::class, FileNotFoundException::class)
    override suspend fun getChannelStatistics(channelId: String): ChannelStatistics? {
        return storage.getChannelStatisticsByChannelId(channelId)
    }

    /**
     * Returns the channel list that saveChannels stores as a raw JsonElement.
     */
    override suspend fun getChannels() = storage.getChannelsJson()

    override suspend fun getEnrollmentData(channelId: String) =
        storage.getEnrollmentData(channelId)

    /**
     * Unlike the other members, this is not a suspend function, so it returns whatever the storage
     * builds without awaiting anything.
     */
    override fun getEnrollmentFlow() = storage.getEnrollmentFlow()

    override suspend fun getEnrollmentStatus(channelId: String): Boolean {
        return storage.getEnrollmentStatus(channelId)
    }

    override suspend fun getFlashcardFilterInfo(channelId: String) =
        storage.getFlashcardFilterInfo(channelId)

    /**
     * Keyed by asset id rather than channel id; saveMcqSolution stores the explanation text under
     * the same asset id.
     */
    override suspend fun getMcqSolution(assetId: String) =
        storage.getMcqSolution(assetId)

    override suspend fun getProblemAssetsByChannelId(channelId: String) =
        storage.getProblemAssetsByChannelId(channelId)

    /**
     * The flag is passed through by name, so choosing between a default TOC id and a stored one is
     * left entirely to the storage.
     */
    override suspend fun getTocId(channelId: String, shouldUseDefaultTocId: Boolean) =
        storage.getTocId(
            channelId = channelId,
            shouldUseDefaultTocId = shouldUseDefaultTocId
        )

    override suspend fun getTocIds(channelId: String) = storage.getTocIds(channelId)

    /**
     * Auto-enrollment keeps two separate per-channel flags, applied and shown, each with its own
     * save method below.
     */
    override suspend fun isAutoEnrollmentApplied(channelId: String) =
        storage.isAutoEnrollmentApplied(channelId)

    override suspend fun isAutoEnrollmentShown(channelId: String) =
        storage.isAutoEnrollmentShown(channelId)

    override suspend fun saveAutoEnrollmentApplied(channelId: String, value: Boolean) =
        storage.saveAutoEnrollmentApplied(channelId, value)

    override suspend fun saveAutoEnrollmentInfo(
        channelId: String,
        autoEnrollmentInfo: AutoEnrollmentInfo
    ) = storage.saveAutoEnrollmentInfo(channelId, autoEnrollmentInfo)

    override suspend fun saveAutoEnrollmentShown(channelId: String, value: Boolean) =
        storage.saveAutoEnrollmentShown(channelId, value)

    override suspend fun saveChannel(channelId: String, channelDto: ChannelDto) =
        storage.saveChannel(channelId, channelDto)

    override suspend fun saveChannelStatistics(channelId: String, statistics: ChannelStatistics) =
        storage.saveChannelStatistics(channelId, statistics)

    override suspend fun saveChannels(channelsJson: JsonElement) =
        storage.saveChannels(channelsJson)

    override suspend fun saveChapterFilterInfo(channelId: String, chapter: Filters.ByChapter) =
        storage.saveChapterFilterInfo(channelId, chapter)

    override suspend fun saveEnrollmentData(channelId: String, data: EnrollmentDataResponse) =
        storage.saveEnrollmentData(channelId, data)

    /**
     * The block body discards the storage result, so this returns Unit, unlike the
     * expression-bodied savers that return whatever the storage returns.
     */
    override suspend fun saveEnrollmentStatus(channelId: String, isPositive: Boolean) {
        storage.saveEnrollmentStatus(channelId, isPositive)
    }

    override suspend fun saveMcqSolution(assetId: String, explanation: String) =
        storage.saveMcqSolution(assetId, explanation)

    override suspend fun saveProblemAssets(
        channelId: String,
        response: ChannelProblemAssetsResponse
    ) = storage.saveProblemAssets(channelId, response)

    /**
     * Despite the plural names, each call saves one tocId string under the channel id, and
     * getTocIds reads from that same channel id.
     */
    override suspend fun saveTocIds(channelId: String, tocId: String) =
        storage.saveTocIds(channelId, tocId)

    /**
     * Topic filters written here are the ones deleteTopicFilterInfo removes.
     */
    override suspend fun saveTopicFilterInfo(channelId: String, topic: Filters.ByTopic) =
        storage.saveTopicFilterInfo(channelId, topic)
}
