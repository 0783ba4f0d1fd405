/*
 * Loads practice problems for a course-study screen and turns the outcome into a
 * CourseStudyResultState. The config subtype chooses the source: a book and subchapter, or a
 * channel topic. The raw assets are mapped to ChannelAsset and capped at 20. Exceptions become
 * result states instead of being rethrown.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.errors.NoInternetException
import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.repositories.channels.CourseStudyRepository
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyContainer
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResultState

class PracticeWidgetUseCase(
    private val repository: CourseStudyRepository,
    imageBlockUrlMapper: ImageBlockContentTypeUrlMapper
) {

    private val channelMapper = ChannelDtoToPojoMapper(imageBlockUrlMapper)

    suspend operator fun invoke(config: CourseStudyContainer.Config): CourseStudyResultState<Pair<String, List<ChannelAsset>>> {
        return try {
            // Any other config subtype throws here, and the catch below turns that into
            // BackendError.
            val result = when (config) {
                is CourseStudyContainer.Config.BookRelatedConfig -> repository.getProblemAssetsByBook(config.bookId, config.subchapterName, config.channelId)
                is CourseStudyContainer.Config.ChannelRelatedConfig -> repository.getProblemAssetsByTopic(config.channelId, config.topicId)
                else -> throw NoWhenBranchMatchedException()
            }

            val header = result.first
            // Every asset is mapped before the list is cut, so 35 assets are all mapped and the
            // first 20 are kept.
            val problems = result.second
                .map { channelMapper.assetsMapper.map(it) }
                .take(20)

            // An empty list from the repository gives EmptyDataError, even when a header was
            // returned.
            if (problems.isEmpty()) {
                CourseStudyResultState.EmptyDataError
            } else {
                CourseStudyResultState.Success.Normal(Pair(header, problems))
            }
        } catch (exception: Exception) {
            // Only NoInternetException counts as offline; every other exception, mapping failures
            // included, becomes BackendError.
            if (exception is NoInternetException) {
                CourseStudyResultState.OfflineError
            } else {
                CourseStudyResultState.BackendError
            }
        }
    }
}
