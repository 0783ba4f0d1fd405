/*
 * Asks CheckEnrollmentOnDismissUseCase whether the dismissed enrollment needs a refetch and, if it
 * does, replays the last init intent with true.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckEnrollmentOnDismissUseCase

// Re-runs the last init intent when the use case reports a changed enrollment
internal suspend fun ChannelContentViewModel.checkEnrollmentOnDismiss(
    enrollmentData: EnrollmentData?,
    model: ChannelContentViewModel,
) {
    // Null enrollment data skips everything, including the use case call.
    enrollmentData?.also {
        val useCase: CheckEnrollmentOnDismissUseCase = model.checkEnrollmentOnDismissUseCase
        // With no fetched channel yet, the use case gets an empty id.
        val channelId: String = model.lastFetchedChannelId.orEmpty()

        val shouldPerformLastFetch = useCase(enrollmentData, channelId)

        if (shouldPerformLastFetch)
            model.invokeLastInitIntent(true)
    }
}
