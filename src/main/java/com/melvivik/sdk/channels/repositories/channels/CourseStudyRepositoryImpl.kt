/*
 * Loads problem assets either by book and sub-chapter or by channel and topic. Each method maps
 * the remote response with EvteRaResponseToDtoMapper and keeps only the assets whose key appears
 * in the mapped topics. Both methods return the topic identifier paired with the kept assets. Any
 * exception is logged under TAG and rethrown, so callers still see the failure.
 */
package com.melvivik.sdk.channels.repositories.channels

import android.util.Log
import com.melvivik.sdk.channels.base.mappers.channels.todto.EvteRaResponseToDtoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto
import com.melvivik.sdk.channels.base.network.services.channels.CourseStudyRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.CourseStudyRepository

class CourseStudyRepositoryImpl(
    private val remoteDataSource: CourseStudyRemoteDataSource
) : CourseStudyRepository {
    companion object {
        private const val TAG = "CourseStudyRepository"
    }

    override suspend fun getProblemAssetsByBook(
        bookId: String,
        subChapterName: String,
        courseId: String
    ): Pair<String, List<ChannelAssetDto>> {
        try {
            val evteRaProblemAssetsResponse =
                remoteDataSource.getProblemAssetsByBook(bookId, subChapterName, courseId)
            val evteRa = EvteRaResponseToDtoMapper.map(evteRaProblemAssetsResponse)
            // The topic is the key of the first entry in the raw response's topics map, not the
            // mapped one. first() throws when that map is empty, and the catch logs and rethrows
            // that error.
            val topic = evteRaProblemAssetsResponse.topics.entries.first().key
            val validTopics = evteRa.topics
            // An asset is kept only if its key is contained in evteRa.topics. For example, assets
            // keyed a, b and c with topics [a, c] return the values for a and c.
            val validAssets =
                evteRa.assets.filterKeys { key -> validTopics.contains(element = key) }
            return Pair(topic, validAssets.values.toList())
        } catch (e: Exception) {
            Log.e(TAG, "Error requesting EvteRa assets: ${e.message}", e)
            throw e
        }
    }

    override suspend fun getProblemAssetsByTopic(
        channelId: String,
        topicId: String
    ): Pair<String, List<ChannelAssetDto>> {
        try {
            val evteRaProblemAssetsResponse =
                remoteDataSource.getProblemAssetsByTopic(channelId, topicId)
            val evteRa = EvteRaResponseToDtoMapper.map(evteRaProblemAssetsResponse)
            val validTopics = evteRa.topics
            val validAssets =
                evteRa.assets.filterKeys { key -> validTopics.contains(element = key) }
            // Here the returned topic is the requested topicId itself rather than a value read
            // from the response.
            return Pair(topicId, validAssets.values.toList())
        } catch (e: Exception) {
            Log.e(TAG, "Error requesting EvteRa assets: ${e.message}", e)
            throw e
        }
    }
}
