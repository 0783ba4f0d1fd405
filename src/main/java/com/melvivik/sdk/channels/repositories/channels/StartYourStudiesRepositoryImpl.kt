/*
 * Loads study data from a remote source as raw JSON, parses it with Gson, maps its assets to DTOs
 * and keeps only the assets that the response's topic lists, all of one chosen type. The book,
 * channel and popular-video fetches all go through mapToStudyAssetResponse, so they share its
 * filtering and its EmptyCourseStudyDataException when nothing is left. The book-search check
 * skips that path and maps a typed response directly, filling in defaults for missing fields.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.mappers.channels.todto.ChannelAssetResponseToDtoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetTypeDto
import com.melvivik.sdk.channels.base.models.channels.dto.SearchByBook
import com.melvivik.sdk.channels.base.network.models.channels.SearchByBookResponse
import com.melvivik.sdk.channels.base.network.models.channels.StudyAssetResponse
import com.melvivik.sdk.channels.base.network.services.channels.StartYourStudiesRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository
import com.melvivik.sdk.channels.repositories.channels.exceptions.EmptyCourseStudyDataException

class StartYourStudiesRepositoryImpl(
    private val studySource: StartYourStudiesRemoteDataSource,
    private val gson: Gson
) : StartStudiesRepository {
    private fun filterAssets(
        channelAssets: Map<String, ChannelAssetDto>,
        result: StudyAssetResponse
    ): Map<String, ChannelAssetDto> {
        // A concept asset takes priority: if any asset is CONCEPT, only concepts are kept, and
        // otherwise only VIDEO_STREAM assets are kept. For example, with topic assets {a:
        // VIDEO_STREAM, b: CONCEPT}, only b survives.
        val assetType =
            if (channelAssets.values.any { it.type == ChannelAssetTypeDto.CONCEPT }) {
                ChannelAssetTypeDto.CONCEPT
            } else {
                ChannelAssetTypeDto.VIDEO_STREAM
            }
        // An entry is kept only when its value's id appears in topic.assets and its type matches;
        // the map key itself is never checked.
        return channelAssets.filter { entry ->
            entry.value.let {
                result.topic.assets.contains(it.id) && it.type == assetType
            }
        }
    }

    private fun mapToStudyAssetResponse(source: JsonElement): com.melvivik.sdk.channels.base.models.channels.dto.StartStudyData {
        val response = gson.fromJson(source, StudyAssetResponse::class.java)
        // If the mapper's result is not a Map, the safe cast falls back to an empty map, which
        // then ends in the exception below.
        @Suppress("UNCHECKED_CAST")
        val channelAssets: Map<String, ChannelAssetDto> =
            ChannelAssetResponseToDtoMapper.mapNullableToNonNull(response.assets)
                as? Map<String, ChannelAssetDto> ?: emptyMap<String, ChannelAssetDto>()
        val filteredAssets = filterAssets(channelAssets, response)
        // Throwing here means callers never receive study data without assets.
        if (filteredAssets.isEmpty()) throw EmptyCourseStudyDataException()
        return com.melvivik.sdk.channels.base.models.channels.dto.StartStudyData(
            response.topic.id,
            response.channelId,
            filteredAssets
        )
    }

    override suspend fun getBookRelatedData(
        bookId: String,
        subchapterName: String,
        courseId: String
    ): com.melvivik.sdk.channels.base.models.channels.dto.StartStudyData {
        return studySource.getBookRelatedData(bookId, subchapterName, courseId)
            .let(::mapToStudyAssetResponse)
    }

    override suspend fun getChannelRelatedData(
        channelId: String,
        topicId: String
    ): com.melvivik.sdk.channels.base.models.channels.dto.StartStudyData {
        return studySource.getChannelRelatedData(channelId, topicId)
            .let(::mapToStudyAssetResponse)
    }

    override suspend fun getOtherPopularVideos(channelId: String): com.melvivik.sdk.channels.base.models.channels.dto.StartStudyData {
        return studySource.getOtherPopularVideos(channelId)
            .let(::mapToStudyAssetResponse)
    }

    override suspend fun searchByBookCheck(
        channelId: String,
        bookId: String,
        chapterName: String,
        subChapterName: String
    ): SearchByBook {
        return studySource.searchByBookCheck(
            channelId = channelId,
            bookId = bookId,
            chapterName = chapterName,
            subChapterName = subChapterName
        ).let { response: SearchByBookResponse ->
            SearchByBook(
                matchTopic = response.matchTopic ?: false,
                topicId = response.topicId.orEmpty()

            )
        }
    }
}
