/*
 * Serves course channels, single channels, problem assets and per-chapter asset statistics by
 * combining a remote data source, a local cache, update-time storage and Gson parsing of raw JSON.
 * Channel lists go through getChannelsFlow, which hands a mapper to loadChannelsFlow, and
 * single-channel and stats flows pass this instance to helpers that read its internal fields.
 * Remote fetches that succeed write to the local cache and then stamp an update time, which
 * UpdateTimeComparatorDelegate later reads to decide whether problem assets must be refetched.
 * Asset statistics live only in the in-memory assetsStats map, which voteAsset updates in place.
 */
package com.melvivik.sdk.channels.repositories.channels

import android.util.Log
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.analytics.ChannelAiGenAnalyticsHelper
import com.melvivik.sdk.channels.base.delegate.ComparatorType
import com.melvivik.sdk.channels.base.delegate.UpdateTimeComparatorDelegate
import com.melvivik.sdk.channels.base.mappers.channels.TutorDtoToChannelTutorResponseMapper
import com.melvivik.sdk.channels.base.mappers.channels.todto.AssetUserDataStatsResponseToDtoMappers
import com.melvivik.sdk.channels.base.mappers.channels.todto.ChannelAssetResponseToDtoMapper
import com.melvivik.sdk.channels.base.mappers.channels.todto.ChannelResponseToDtoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToChannelExpertVideosPojoMappers
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToProCoursePojoMappers
import com.melvivik.sdk.channels.base.mappers.channels.topojo.channel.ChannelStatisticsResponseToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTextBookDto
import com.melvivik.sdk.channels.base.models.channels.dto.UserIdDto
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExpertVideosPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPracticeAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.network.models.channels.ChannelProblemAssetsResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelResponse
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.storage.assets.ChannelsAndPracticeAssetUpdateTimeStorage
import com.melvivik.sdk.channels.base.storage.shared.SharedDataHolder
import com.melvivik.sdk.channels.repositories.channels.exceptions.CouldNotLoadCacheException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlin.math.abs

/**
 * Dependencies marked internal are read by module-level helpers such as emitChannel, which
 * receives this repository as an argument; only the mappers and authProvider stay private.
 */
internal class ChannelsRepositoryImpl(
    internal val remoteDataSource: PearsonChannelsRemoteDataSource,
    internal val localDataSource: ChannelsLocalDataSource,
    private val authProvider: AuthProvider,
    internal val updateTimeComparatorDelegate: UpdateTimeComparatorDelegate,
    internal val localUpdateTimeStorage: ChannelsAndPracticeAssetUpdateTimeStorage,
    private val channelsResponseToCoursePojoMappers: ChannelsResponseToCoursePojoMappers,
    private val channelsResponseToProCoursePojoMappers: ChannelsResponseToProCoursePojoMappers,
    internal val channelAiGenAnalyticsHelper: ChannelAiGenAnalyticsHelper,
    internal val gson: Gson,
    sharedDataHolder: SharedDataHolder
) : PearsonChannelsRepository {
    /**
     * Reads and writes go through the delegate that sharedDataHolder.get returns for the canonical
     * class name, so the value is kept by that holder under this key rather than in a field of
     * this class.
     */
    private var _videoLauncherParams: ChannelVideoAssetLauncherParams? by sharedDataHolder.get(
        ChannelVideoAssetLauncherParams::class.java.canonicalName
    )
    /**
     * Only forwards to the delegated property so that the interface exposes a plain var.
     */
    override var videoLauncherParams: ChannelVideoAssetLauncherParams?
        get() = _videoLauncherParams
        set(newValue) {
            _videoLauncherParams = newValue
        }

    private var _practiceLauncherParams: ChannelPracticeAssetLauncherParams? by sharedDataHolder.get(
        ChannelPracticeAssetLauncherParams::class.java.canonicalName
    )
    override var practiceLauncherParams: ChannelPracticeAssetLauncherParams?
        get() = _practiceLauncherParams
        set(newValue) {
            _practiceLauncherParams = newValue
        }

    /**
     * In-memory asset statistics keyed by channelId + chapterId + tocId concatenated, e.g. "c1" +
     * "ch2" + "t3" gives "c1ch2t3"; nothing here persists it, so it starts empty for each
     * instance.
     */
    internal val assetsStats = mutableMapOf<String, ChannelAssetsStatsDto>()

    /**
     * The three list getters share getChannelsFlow and differ only in how the parsed
     * ChannelsResponse is mapped.
     */
    override fun getHighEducationChannels(): Flow<Resource<ChannelsMap>> =
        getChannelsFlow(channelsResponseToCoursePojoMappers::map)

    override fun getProCoursesChannels(): Flow<Resource<ChannelsMap>> =
        getChannelsFlow(channelsResponseToProCoursePojoMappers::map)

    override fun getExpertVideos(): Flow<Resource<List<ChannelExpertVideosPojo>>> =
        getChannelsFlow(ChannelsResponseToChannelExpertVideosPojoMappers::map)

    /**
     * The repository itself is passed to emitChannel, which runs inside a coroutineScope on the IO
     * dispatcher.
     */
    override fun getChannel(id: String): Flow<Resource<ChannelDto>> = flow {
        coroutineScope {
            this@flow.emitChannel(this@ChannelsRepositoryImpl, id)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * A missing entry is turned into an exception inside the try, so both a null cache result and
     * any failure of the local read reach the catch and come out as a fresh
     * CouldNotLoadCacheException carrying the message.
     */
    override suspend fun getCachedStatistics(channelId: String): ChannelStatistics = try {
        localDataSource.getChannelStatistics(channelId)
            ?: throw CouldNotLoadCacheException("Could not load cache in getCachedStatistics($channelId)")
    } catch (ex: Exception) {
        Log.e(TAG, "Could not load cache: ${ex.message}")
        throw CouldNotLoadCacheException("Could not load cache in getCachedStatistics($channelId): ${ex.message}")
    }

    override suspend fun getCachedChannel(channelId: String): ChannelDto = try {
        localDataSource.getChannelById(channelId)?.also {
            channelAiGenAnalyticsHelper.updateChannelInfo(
                it.details.autoGeneratedCourse,
                it.details.title
            )
        }
            ?: throw CouldNotLoadCacheException("Could not load cache in getChannel($channelId)")
    } catch (ex: Exception) {
        getRemoteChannel(channelId)
            ?: throw CouldNotLoadCacheException("Could not load cache in getChannel($channelId): ${ex.message}")
    }

    override suspend fun getTextBooks(channelId: String): List<ChannelTextBookDto> = try {
        // Yields an empty list when the channel, its textBooks map or the local read is missing or
        // failing.
        localDataSource.getChannelById(channelId)?.textBooks?.values?.toList() ?: listOf()
    } catch (ex: Exception) {
        Log.e(TAG, "Could not load cache: ${ex.message}")
        listOf()
    }

    override suspend fun getProblemAssets(channelId: String) = coroutineScope {
        try {
            // compare returning true means the stored problems update time calls for a remote
            // refresh; otherwise the cached copy is read without any network call.
            if (updateTimeComparatorDelegate.compare(channelId, ComparatorType.PROBLEMS)) {
                val problemAssetsResponse = gson.fromJson(
                    async { remoteDataSource.getProblemAssetsByChannelId(channelId) }.await(),
                    ChannelProblemAssetsResponse::class.java
                )
                val problemAssets =
                    ChannelAssetResponseToDtoMapper.mapNullableToNonNull(problemAssetsResponse.assets)
                            // The safe cast falls back to an empty map if the mapper result is not
                            // a map of ChannelAssetDto.
                            as? Map<String, ChannelAssetDto> ?: mapOf()
                // Null topic keys are dropped before the !! rename, so the non-null assertion
                // cannot fail; e.g. {null: [a], "t1": [b]} becomes {"t1": [b]}.
                val topics = problemAssetsResponse.topics
                    ?.filterKeys { key -> key != null }
                    ?.mapKeys { entry -> entry.key!! }
                    ?: mapOf()
                // The raw response is saved before the update time is stamped, so a failed save
                // leaves the old time and the next call still refetches.
                localDataSource.saveProblemAssets(channelId, problemAssetsResponse)
                localUpdateTimeStorage.saveProblemsUpdateTimeById(channelId, System.currentTimeMillis())
                return@coroutineScope problemAssets to topics
            }
            return@coroutineScope try {
                // A null cached response yields two empty maps here rather than an error.
                async { localDataSource.getProblemAssetsByChannelId(channelId) }.await().let {
                    val channelProblemAssets =
                        ChannelAssetResponseToDtoMapper.mapNullableToNonNull(it?.assets)
                                as? Map<String, ChannelAssetDto> ?: mapOf()
                    val topics = it?.topics
                        ?.filterKeys { key -> key != null }
                        ?.mapKeys { entry -> entry.key!! }
                        ?: mapOf()
                    channelProblemAssets to topics
                }
            } catch (ex: Exception) {
                Log.e(TAG, "Could not load cache: ${ex.message}")
                throw CouldNotLoadCacheException("Could not load cache in getProblemAssets($channelId): ${ex.message}")
            }
        } catch (ex: Exception) {
            Log.e(TAG, "${ex.message}")
            throw ex
        }
    }

    /**
     * Cache-first, unlike getProblemAssets: the remote copy is fetched, saved and time-stamped
     * only when the local cache has nothing for the channel.
     */
    override suspend fun getCachedProblemAssets(channelId: String): Pair<Map<String, ChannelAssetDto>, Map<String, List<String>>> =
        try {
            localDataSource.getProblemAssetsByChannelId(channelId).let {
                if (it == null) {
                    val problemAssetsResponse = gson.fromJson(
                        remoteDataSource.getProblemAssetsByChannelId(channelId),
                        ChannelProblemAssetsResponse::class.java
                    )
                    val problemAssets =
                        ChannelAssetResponseToDtoMapper.mapNullableToNonNull(problemAssetsResponse.assets)
                                as? Map<String, ChannelAssetDto> ?: mapOf()
                    val topics = problemAssetsResponse.topics
                        ?.filterKeys { key -> key != null }
                        ?.mapKeys { entry -> entry.key!! }
                        ?: mapOf()
                    localDataSource.saveProblemAssets(channelId, problemAssetsResponse)
                    localUpdateTimeStorage.saveProblemsUpdateTimeById(channelId, System.currentTimeMillis())
                    problemAssets to topics
                } else {
                    // This branch uses a hard cast, so a mapper result of another type throws and
                    // surfaces as CouldNotLoadCacheException instead of an empty map.
                    val channelProblemAssets =
                        ChannelAssetResponseToDtoMapper.mapNullableToNonNull(it.assets)
                                as Map<String, ChannelAssetDto>
                    val topics = it.topics
                        ?.filterKeys { key -> key != null }
                        ?.mapKeys { entry -> entry.key!! }
                        ?: mapOf()
                    channelProblemAssets to topics
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "Could not load cache: ${ex.message}")
            throw CouldNotLoadCacheException("Could not load cache in getProblemAssets($channelId): ${ex.message}")
        }

    override fun getLocalChannelAssets(
        channelId: String,
        chapterId: String,
        tocId: String
    ): Flow<Resource<ChannelAssetsStatsDto>> = flow {
        loadLocalChannelAssets(this, channelId, chapterId, tocId)
    }

    override suspend fun getLocalChannelAssetsStats(
        channelId: String,
        chapterId: String,
        tocId: String
    ): ChannelAssetsStatsDto? {
        // The locally stored toc id takes precedence, and an empty one falls back to the tocId
        // argument.
        val actualTocId = localDataSource.getTocId(channelId, isUserAnonymous())
            .ifEmpty { tocId }
        // The lookup key uses the tocId argument while the check compares against the resolved id;
        // e.g. tocId "t1" with stored id "s9" finds key channelId + chapterId + "t1" but returns
        // it only if its tocId is "s9".
        val stats = assetsStats[channelId + chapterId + tocId]
        // only valid if the cached entry belongs to the same channel, chapter and toc
        return if (stats != null &&
            stats.channelId == channelId &&
            stats.chapterId == chapterId &&
            stats.tocId == actualTocId
        ) stats else null
    }

    /**
     * Failures are only logged, so callers never see an error from this call.
     */
    override suspend fun registerAsActiveLearner(channelId: String) {
        try {
            remoteDataSource.registerAsActiveLearner(channelId, UserIdDto(authProvider.getUserId()))
        } catch (ex: Exception) {
            Log.e(TAG, "Error registering active learner: ${ex.message}", ex)
        }
    }

    override suspend fun setViewed(
        channelId: String,
        tocId: String,
        chapterId: String,
        topicId: String,
        assetId: String,
        type: AssetViewedRequestDto.TYPE
    ) {
        // A blank user id is the same test isUserAnonymous uses; anonymous views are not reported.
        if (authProvider.getUserId().isBlank()) {
            Log.d(TAG, "setViewed: Blank userId")
            return
        }
        try {
            remoteDataSource.setViewed(
                channelId,
                tocId,
                AssetViewedRequestDto(
                    chapterId = chapterId,
                    topicId = topicId,
                    assetId = assetId,
                    type = type
                )
            )
        } catch (ex: Exception) {
            Log.e(TAG, "Error requesting layout : ${ex.message}", ex)
        }
    }

    /**
     * Applies a vote of rank to the cached stats, assuming the user's previous vote is -1, 0 or 1.
     * Repeating the same vote clears it: last 1, rank 1 gives user rank 0 and total -1; the
     * opposite vote flips it: last -1, rank 1 gives user rank 1 and total +2; a first vote from 0
     * gives user rank and total change equal to rank.
     */
    override suspend fun voteAsset(
        channelId: String,
        chapterId: String,
        tocId: String,
        assetId: String,
        rank: Int
    ): ChannelAssetsStatsDto {
        try {
            val key = channelId + chapterId + tocId

            // This local shadows the field; the field is reached as this.assetsStats further down.
            val assetsStats = assetsStats[key] ?: throw Exception("No cache data exists")

            val assets = assetsStats.assetsStats.toMutableList()
            // Both collections are copied, so the cached object is not changed until the new copy
            // is stored.
            val assetUserStats = assetsStats.assetUserStats.toMutableMap()

            // An unknown assetId gives index -1 and the get throws, which the catch logs and
            // rethrows.
            val assetIndex = assets.indexOfFirst { it.id == assetId }
            val asset = assets.get(assetIndex)
            val assetUserStat = assetUserStats.get(assetId)

            val lastRank = asset.rank
            val lastUserRank = assetUserStat?.userRank ?: 0

            val newUserRank =
                if (lastUserRank + rank == -2 || lastUserRank + rank == 2) 0 else rank
            val newRank =
                (lastRank + if (rank == -lastUserRank) 2 * rank else
                    if (abs(lastUserRank + rank) > 1) -rank else rank)

            // The server is called before the cache is changed, so a failing request leaves the
            // cached stats untouched.
            remoteDataSource.voteAsset(channelId, assetId, newUserRank)

            assets[assetIndex] = asset.copy(rank = newRank)

            // When no per-user stat is cached, the remote user stats for the chapter are fetched
            // and mapped; if the asset is still absent the !! below throws and the catch rethrows.
            val newAssetUserStat = (assetUserStat ?: remoteDataSource.getAssetUserDataStats(
                channelId,
                chapterId,
                tocId
            ).let {
                AssetUserDataStatsResponseToDtoMappers.map(it)[assetId]
            })?.copy(userRank = newUserRank)

            assetUserStats[assetId] = newAssetUserStat!!

            // The map entry is replaced with a copy holding the updated lists, and that entry is
            // what the method returns.
            this.assetsStats[key] = assetsStats.copy(
                assetsStats = assets,
                assetUserStats = assetUserStats
            )

            return this.assetsStats[key] ?: throw Exception("No cache data exists")

        } catch (ex: Exception) {
            Log.e(TAG, "Error getting assets stats: ${ex.message}", ex)
            throw ex
        }
    }

    override fun getChannelAssetsStats(
        channelId: String,
        chapterId: String,
        tocId: String,
        forceRemoteUpdate: Boolean
    ): Flow<Resource<ChannelAssetsStatsDto>> =
        flow<Resource<ChannelAssetsStatsDto>> {
            // The toc id is resolved the same way as in getLocalChannelAssetsStats, and both the
            // original and the resolved value are passed on.
            val tocIdOrSequence = localDataSource.getTocId(channelId, isUserAnonymous())
                .ifEmpty { tocId }
            coroutineScope {
                loadChannelAssetsStats(
                    this@flow,
                    channelId,
                    chapterId,
                    tocId,
                    tocIdOrSequence,
                    forceRemoteUpdate
                )
            }
        }


    /**
     * The mapper is an extension lambda on ChannelsResponse, so member references like
     * channelsResponseToCoursePojoMappers::map fit it directly.
     */
    private fun <T> getChannelsFlow(
        mapper: ChannelsResponse.() -> T
    ) = flow<Resource<T>> {
        coroutineScope {
            loadChannelsFlow(this@flow, mapper)
        }
    }.flowOn(Dispatchers.IO)


    /**
     * Fetches the JSON, parses and maps it, then saves it, stamps the courses update time and
     * updates analytics in that order; any failure along the chain returns null, and later steps
     * are skipped.
     */
    override suspend fun getRemoteChannel(channelId: String): ChannelDto? = try {
        val channelResponseJson = remoteDataSource.getChannelJsonById(channelId)
        val channelResponse = gson.fromJson(channelResponseJson, ChannelResponse::class.java)
        ChannelResponseToDtoMapper.map(channelResponse).also {
            localDataSource.saveChannel(channelId, it)
        }.also {
            localUpdateTimeStorage.saveCoursesUpdateTimeById(channelId, System.currentTimeMillis())
        }.also {
            channelAiGenAnalyticsHelper.updateChannelInfo(
                it.details.autoGeneratedCourse,
                it.details.title
            )
        }
    } catch (ex: Exception) {
        null
    }

    /**
     * When the statistics carry no tutors, the tutor is taken from the full channel list, matching
     * courseName to channelId across courses and proCourses.
     */
    override suspend fun getRemoteStatistics(channelId: String): ChannelStatistics? = try {
        remoteDataSource.getChannelStatistics(channelId).let {
            if (it.tutors.isNullOrEmpty()) { // if contains no tutors
                gson.fromJson(remoteDataSource.getChannels(), ChannelsResponse::class.java).let {
                    (it.courses.orEmpty() + it.proCourses.orEmpty())
                        .firstOrNull { it.courseName == channelId }
                        ?.tutor
                        ?.let {
                            TutorDtoToChannelTutorResponseMapper.map(
                                it
                            )
                        }
                }?.let { listOf(it) }
                    ?.let { tutors -> it.copy(tutors = tutors) }

                    // if the course has no tutor keep the statistics response
                    ?: it

            } else {
                it
            }
        }.let {
            ChannelStatisticsResponseToPojoMapper.map(it)
                .also { statistics ->
                    localDataSource.saveChannelStatistics(channelId, statistics)
                    // Statistics share the courses update time with getRemoteChannel, so fetching
                    // either one refreshes that stamp.
                    localUpdateTimeStorage.saveCoursesUpdateTimeById(channelId, System.currentTimeMillis())
                }
        }
    } catch (ex: Exception) {
        Log.e(TAG, "${ex.message}")
        null
    }

    /**
     * Stats count as alive for under 300000 ms; a timestamp of 1000 with the clock at 301000 gives
     * exactly 300000, which is not less, so they are stale.
     */
    internal fun isAlive(stats: ChannelAssetsStatsDto): Boolean =
        System.currentTimeMillis() - stats.timeStamp < CHANNEL_ASSETS_STATS_LIFE_TIME_PERIOD

    internal suspend fun isUserAnonymous(): Boolean = authProvider.getUserId().isBlank()

    companion object {
        private const val TAG = "ChannelsRepositoryImpl"
        // 1000 * 60 * 5 is 300000 ms, five minutes, with the L suffix making the constant a Long.
        private const val CHANNEL_ASSETS_STATS_LIFE_TIME_PERIOD = 1000 * 60 * 5L
        private const val CHANNEL_ASSETS_STATS_THRESHOLD = 16
    }
}
