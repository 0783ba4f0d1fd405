package com.melvivik.sdk.channels.base.storage.channels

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
 * Cache of channel data stored by channel id. MCQ solutions are the exception and are stored by
 * asset id.
 */
interface ChannelsJsonStorage {

    // Holds codes for current enrollment request and for last enrollment action
    fun getEnrollmentFlow(): Flow<EnrollmentDataResponse?>

    // CHANNELS

    suspend fun getChannelsJson(): JsonElement?
    suspend fun saveChannels(json: JsonElement)
    /**
     * Returns one channel's DTO or null. saveChannel writes under the same channel id.
     */
    suspend fun getChannelById(channelId: String): ChannelDto?
    suspend fun saveChannel(channelId: String, channelDto: ChannelDto)

    // FLASHCARDS

    suspend fun getTocId(channelId: String, shouldUseDefaultTocId: Boolean): String
    suspend fun getTocIds(channelId: String): Flow<String?>
    /**
     * Saves one tocId per call, while getTocIds exposes them as a Flow.
     */
    suspend fun saveTocIds(channelId: String, tocId: String)

    /**
     * Chapter comes first and topic second, and either side of the pair may be null.
     */
    suspend fun getFlashcardFilterInfo(channelId: String): Pair<Filters.ByChapter?, Filters.ByTopic?>
    suspend fun saveTopicFilterInfo(channelId: String, topic: Filters.ByTopic)
    suspend fun saveChapterFilterInfo(channelId: String, chapter: Filters.ByChapter)
    /**
     * Only the topic filter can be deleted here. The chapter filter has no matching delete.
     */
    suspend fun deleteTopicFilterInfo(channelId: String)

    // ENROLLMENT

    suspend fun isAutoEnrollmentApplied(channelId: String): Boolean
    /**
     * Applied and shown are separate flags, and each has its own save method.
     */
    suspend fun isAutoEnrollmentShown(channelId: String): Boolean
    suspend fun saveAutoEnrollmentInfo(channelId: String, autoEnrollmentInfo: AutoEnrollmentInfo)
    suspend fun saveAutoEnrollmentApplied(channelId: String, value: Boolean)
    suspend fun saveAutoEnrollmentShown(channelId: String, value: Boolean)
    suspend fun getAutoEnrollmentInfo(channelId: String): AutoEnrollmentInfo?
    /**
     * Save data about current enrollment request and last enrollment action (also updates any subscribers about this event)
     */
    suspend fun saveEnrollmentData(channelId: String, data: EnrollmentDataResponse)
    /**
     * Only returns data about current enrollment request (while it is in progress)
     */
    suspend fun getEnrollmentData(channelId: String): EnrollmentDataResponse?
    suspend fun saveEnrollmentStatus(channelId: String, isPositive: Boolean)
    /**
     * The return type is non-null, so every channel id yields a Boolean.
     */
    suspend fun getEnrollmentStatus(channelId: String): Boolean

    // STATISTICS

    /**
     * Try to retrieve saved [ChannelStatistics] by [channelId]. Returns null if not found or saved failed.
     */
    @Throws(CacheMalformedException::class, FileNotFoundException::class)
    suspend fun getChannelStatisticsByChannelId(channelId: String): ChannelStatistics?

    /**
     * Try to save [statistics] to cache. Will be saved with key [channelId].
     */
    suspend fun saveChannelStatistics(channelId: String, statistics: ChannelStatistics)

    // ASSETS

    /**
     * Try to retrieve saved [ChannelProblemAssetsResponse] by [channelId]. Returns null if not found or saved failed.
     */
    suspend fun getProblemAssetsByChannelId(channelId: String): ChannelProblemAssetsResponse?

    /**
     * Try to save [response] to cache. Will be saved with key [channelId].
     */
    suspend fun saveProblemAssets(channelId: String, response: ChannelProblemAssetsResponse)

    // MCQ Asset

    suspend fun getMcqSolution(assetId: String): String?

    suspend fun saveMcqSolution(assetId: String, explanation: String)
}
