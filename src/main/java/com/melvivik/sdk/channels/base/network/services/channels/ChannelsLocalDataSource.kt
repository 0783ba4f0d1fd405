package com.melvivik.sdk.channels.base.network.services.channels

import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.errors.CacheMalformedException
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.network.models.channels.ChannelProblemAssetsResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.Flow

/**
 * Local store for channel data, keyed by channel ID except MCQ solutions, which are keyed by asset
 * ID.
 */
interface ChannelsLocalDataSource {

    /**
     * Method responsible for saving raw json of list of Channels.
     *
     * @param channelsJson is the raw json.
     */
    suspend fun saveChannels(channelsJson: JsonElement)

    /**
     * When called, returns raw json of list of Channels.
     */
    suspend fun getChannels(): JsonElement?

    /**
     * Responsible for saving instance of channel.
     *
     * @param channelId key by which we want to save instance of channel.
     * @param channelDto value of channel.
     */
    suspend fun saveChannel(channelId: String, channelDto: ChannelDto)

    /**
     * Responsible for retrieving channel instance.
     * @param channelId key by which we want retrieve value of channel.
     */
    suspend fun getChannelById(channelId: String): ChannelDto?

    /**
     * The method responsible for saving problem assets locally into frontend cache:
     * @param channelId is Channel identifier for which we store the problem assets.
     * @param response is [ChannelProblemAssetsResponse] to save for specific [channelId].
     */
    suspend fun saveProblemAssets(channelId: String, response: ChannelProblemAssetsResponse)

    /**
     * The method responsible for getting frontend cached problem assets of specific channel.
     * @param channelId is identifier by which we retrieving the problem assets.
     * @return [ChannelProblemAssetsResponse].
     */
    suspend fun getProblemAssetsByChannelId(channelId: String): ChannelProblemAssetsResponse?

    /**
     * The method responsible for deletion of the saved topic filter info.
     *
     * @param channelId is identifier for which we need deletion.
     */
    suspend fun deleteTopicFilterInfo(channelId: String)

    /**
     * Returns enrollment flow object for observing changes
     */
    fun getEnrollmentFlow(): Flow<EnrollmentDataResponse?>

    /**
     * Save enrollment data by Channel ID
     */
    suspend fun saveEnrollmentData(channelId: String, data: EnrollmentDataResponse)

    /**
     * Get enrollment data previously saved by Channel id
     */
    suspend fun getEnrollmentData(channelId: String): EnrollmentDataResponse?

    suspend fun saveEnrollmentStatus(channelId: String, isPositive: Boolean)
    /**
     * Returns a plain Boolean rather than Boolean?, so a null cannot mark a status that was never
     * saved.
     */
    suspend fun getEnrollmentStatus(channelId: String): Boolean

    /**
     * The result is nullable, so callers must handle a channel with no TOC ID;
     * shouldUseDefaultTocId defaults to false.
     */
    suspend fun getTocId(channelId: String, shouldUseDefaultTocId: Boolean = false): String
    suspend fun getTocIds(channelId: String): Flow<String?>

    /**
     * Pairs with getChannelStatistics, which is declared to throw if the stored statistics are
     * missing or malformed.
     */
    suspend fun saveChannelStatistics(channelId: String, statistics: ChannelStatistics)

    @Throws(CacheMalformedException::class, FileNotFoundException::class)
    suspend fun getChannelStatistics(channelId: String): ChannelStatistics?

    /**
     * Keyed by asset ID, not channel ID; the explanation is stored as a plain string.
     */
    suspend fun saveMcqSolution(assetId: String, explanation: String)

    /**
     * Nullable, so callers must handle an asset with no stored explanation.
     */
    suspend fun getMcqSolution(assetId: String): String?

    suspend fun saveTocIds(channelId: String, tocId: String)

    suspend fun saveAutoEnrollmentInfo(channelId: String, autoEnrollmentInfo: AutoEnrollmentInfo)

    /**
     * Nullable, so callers must handle a channel with no AutoEnrollmentInfo.
     */
    suspend fun getAutoEnrollmentInfo(channelId: String): AutoEnrollmentInfo?

    suspend fun saveAutoEnrollmentShown(channelId: String, value: Boolean)

    /**
     * Three-state result: callers must decide how a null differs from a saved false.
     */
    suspend fun isAutoEnrollmentShown(channelId: String): Boolean?

    suspend fun saveAutoEnrollmentApplied(channelId: String, value: Boolean)

    /**
     * Three-state result: callers must decide how a null differs from a saved false.
     */
    suspend fun isAutoEnrollmentApplied(channelId: String): Boolean?

    suspend fun saveTopicFilterInfo(channelId: String, topic: Filters.ByTopic)

    /**
     * Topic and chapter filters are saved separately but read back together by
     * getFlashcardFilterInfo.
     */
    suspend fun saveChapterFilterInfo(channelId: String, chapter: Filters.ByChapter)

    /**
     * Either half of the pair can be null on its own, since each filter is saved independently.
     */
    suspend fun getFlashcardFilterInfo(channelId: String): Pair<Filters.ByChapter?, Filters.ByTopic?>
}
