/*
 * Loads the data for the learn widget's start-your-studies section and wraps it in a
 * CourseStudyResultState. The ByTOC path picks the repository call by config subtype, and on any
 * failure other than cancellation it calls itself again with OtherPopular. The OtherPopular path
 * turns failures into offline, empty-data or backend error states. Coroutine cancellation is
 * rethrown on both paths, so it is never turned into a state.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.learn

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import com.melvivik.sdk.channels.base.errors.NoInternetException
import com.melvivik.sdk.channels.base.models.channels.dto.StartStudyData
import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyContainer
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResultState
import com.melvivik.sdk.channels.repositories.channels.exceptions.EmptyCourseStudyDataException

class GetStartStudiesWidgetUseCase(
    private val repository: StartStudiesRepository
) {

    internal suspend operator fun invoke(
        config: CourseStudyContainer.Config,
        dataType: StartYourStudiesDataType = StartYourStudiesDataType.ByTOC
    ): CourseStudyResultState<StartStudyData> {
        // The recursion goes at most one level deep, because the fallback call uses OtherPopular
        // and that branch never calls invoke again.
        if (dataType == StartYourStudiesDataType.ByTOC) {
            return try {
                when (config) {
                    is CourseStudyContainer.Config.BookRelatedConfig -> CourseStudyResultState.Success.Normal(
                        repository.getBookRelatedData(
                            config.bookId,
                            config.subchapterName,
                            config.channelId
                        )
                    )
                    is CourseStudyContainer.Config.ChannelRelatedConfig -> CourseStudyResultState.Success.Normal(
                        repository.getChannelRelatedData(config.channelId, config.topicId)
                    )
                }
            } catch (ex: Exception) {
                // Rethrown so that cancelling the caller's coroutine does not start a fallback
                // load.
                if (ex is CancellationException) throw ex
                Log.e(EXCEPTION, ex.stackTraceToString())
                // Falls back to the other popular videos when the table-of-contents data can't be loaded
                invoke(config, StartYourStudiesDataType.OtherPopular)
            }
        } else {
            // This path wraps results in Success.Other instead of Success.Normal, which sets them
            // apart from ByTOC results.
            return try {
                CourseStudyResultState.Success.Other(
                    repository.getOtherPopularVideos(config.channelId)
                )
            } catch (ex: Exception) {
                if (ex is CancellationException) throw ex
                Log.e(EXCEPTION, ex.stackTraceToString())
                // A NullPointerException counts as empty data, the same as
                // EmptyCourseStudyDataException, and any other exception becomes BackendError.
                when (ex) {
                    is NoInternetException -> CourseStudyResultState.OfflineError
                    is EmptyCourseStudyDataException, is NullPointerException ->
                        CourseStudyResultState.EmptyDataError
                    else -> CourseStudyResultState.BackendError
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used by both catch blocks.
         */
        const val EXCEPTION = "Learn Widget Exceptions"
    }
}
