/*
 * Builds the course sections for a channel by fetching a layout from the remote source, starting
 * one concurrent fetch per supported layout entry and flattening the results in layout order. Each
 * fetch task reads a toc id from the local source, calls a remote endpoint, maps the response with
 * MyCourseResponseToDto and wraps it in a section DTO. A failing task logs and yields an empty
 * list, so one section cannot sink the others, while a layout failure is rethrown. User-specific
 * sections are skipped when the auth provider reports a blank user id, and fetching them also
 * records channel progress.
 */
package com.melvivik.sdk.channels.repositories.channels

import android.util.Log

import com.melvivik.sdk.channels.base.mappers.channels.todto.MyCourseResponseToDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.JumpBackInDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MostPopularDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseLayoutDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseSectionDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.NextRecommendedDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.RecentlyViewedDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.StartLearningDto
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.MyCourseRemoteDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.MyCourseRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class MyCourseRepositoryImpl(
    private val authProvider: AuthProvider,
    private val remoteDataSource: MyCourseRemoteDataSource,
    private val localDataSource: ChannelsLocalDataSource,
    private val channelProgressRepository: ChannelProgressRepository
) : MyCourseRepository {

    companion object {
        private const val TAG = "MyCourseRepositoryImpl"
    }

    /**
     * Runs via async in the caller's scope, so it overlaps with sibling tasks; it returns a
     * one-element list so that every task has the same List<MyCourseSectionDto> shape for the
     * later flatten.
     */
    private fun CoroutineScope.createMostPopularTask(channelId: String): Deferred<List<MyCourseSectionDto>> = async {
        try {
            val tocId = localDataSource.getTocId(channelId)
            val result = remoteDataSource.getPopularTopics(channelId, tocId)
            listOf(
                MostPopularDto(
                    items = MyCourseResponseToDto.map(result)
                )
            )
        } catch (exception: Exception) {
            Log.e(TAG, "Error requesting MOST_POPULAR sections: ${exception.message}", exception)
            emptyList()
        }
    }

    private fun CoroutineScope.createRecentlyViewedTask(channelId: String): Deferred<List<MyCourseSectionDto>> = async {
        try {
            val tocId = localDataSource.getTocId(channelId)
            val result = remoteDataSource.getRecentAssets(channelId, tocId)
            listOf(
                RecentlyViewedDto(
                    items = MyCourseResponseToDto.map(result)
                )
            )
        } catch (exception: Exception) {
            Log.e(TAG, "Error requesting RECENTLY_VIEWED sections: ${exception.message}", exception)
            emptyList()
        }
    }

    private fun CoroutineScope.createStartWithTask(channelId: String): Deferred<List<MyCourseSectionDto>> = async {
        try {
            val tocId = localDataSource.getTocId(channelId)
            val result = remoteDataSource.getStartWith(channelId, tocId)
            listOf(
                StartLearningDto(
                    items = MyCourseResponseToDto.map(result)
                )
            )
        } catch (exception: Exception) {
            Log.e(TAG, "Error requesting START_WITH sections: ${exception.message}", exception)
            emptyList()
        }
    }

    /**
     * Produces two sections from one response, jump-back-in first and then recommended-next.
     * Progress is written only after both mappings succeed; if either progress call throws, the
     * catch returns an empty list and the already mapped sections are dropped too.
     */
    private fun CoroutineScope.createUserTopicsTask(channelId: String): Deferred<List<MyCourseSectionDto>> = async {
        try {
            val tocId = localDataSource.getTocId(channelId)
            val result = remoteDataSource.getUserTopics(channelId, tocId)
            val jumpBackIn = JumpBackInDto(
                items = MyCourseResponseToDto.map(result.jumpBackIn)
            )
            val recommendedNext = NextRecommendedDto(
                items = MyCourseResponseToDto.map(result.recommendedNext)
            )
            // The progress entry is added first and then persisted by saveProgress.
            channelProgressRepository.addChannelProgress(channelId)
            channelProgressRepository.saveProgress()
            listOf(
                jumpBackIn,
                recommendedNext,
            )
        } catch (exception: Exception) {
            Log.e(TAG, "Error requesting JUMP_BACK_AND_RECOMMENDED_NEXT sections: ${exception.message}", exception)
            emptyList()
        }
    }

    override suspend fun getLayout(channelId: String): List<MyCourseLayoutDto> {
        try {
            val result = remoteDataSource.getLayout(channelId)
            // Raw values that match no entry's value are dropped by mapNotNull, while order and
            // duplicates are kept, so a raw list with one unknown value among three yields two
            // layouts in their original order.
            return result.mapNotNull { rawLayoutValue -> MyCourseLayoutDto.values().find { it.value == rawLayoutValue } }
        } catch (exception: Exception) {
            Log.e(TAG, "Error requesting layout : ${exception.message}", exception)
            // Rethrown rather than swallowed, so getRecommendationSections fails as a whole when
            // the layout cannot be loaded.
            throw exception
        }
    }

    override suspend fun getRecommendationSections(channelId: String): List<MyCourseSectionDto> {
        return coroutineScope {
            // A blank user id counts as logged out and gates the user-topics tasks below.
            val isLoggedOut = authProvider.getUserId().isBlank()
            // coroutineScope returns only after every started task finishes, and awaitAll keeps
            // the order of the task list, so the sections follow the layout order. For a layout of
            // MOST_POPULAR then JUMP_BACK_AND_RECOMMENDED_NEXT with a user signed in, the result
            // is the popular section, then jump-back-in, then recommended-next.
            return@coroutineScope getLayout(channelId)
                .mapNotNull { layout ->
                    when (layout) {
                        MyCourseLayoutDto.MOST_POPULAR -> {
                            createMostPopularTask(channelId)
                        }
                        MyCourseLayoutDto.START_WITH -> {
                            createStartWithTask(channelId)
                        }
                        MyCourseLayoutDto.RECENTLY_VIEWED -> {
                            createRecentlyViewedTask(channelId)
                        }
                        MyCourseLayoutDto.RECOMMENDED -> {
                            // If the layout holds both RECOMMENDED and
                            // JUMP_BACK_AND_RECOMMENDED_NEXT, two independent user-topics tasks
                            // run, yielding four sections and recording progress twice.
                            if (!isLoggedOut) createUserTopicsTask(channelId) else null
                        }
                        MyCourseLayoutDto.JUMP_BACK_AND_RECOMMENDED_NEXT -> {
                            if (!isLoggedOut) createUserTopicsTask(channelId) else null
                        }
                        // These entries start no task and so add nothing to the result.
                        MyCourseLayoutDto.BOOKMARKS -> {
                            null
                        }
                        MyCourseLayoutDto.COMMUNITY -> {
                            null
                        }
                        MyCourseLayoutDto.RELATED_COURSES -> {
                            null
                        }
                    }
                }.awaitAll()
                .flatten()
        }
    }
}
