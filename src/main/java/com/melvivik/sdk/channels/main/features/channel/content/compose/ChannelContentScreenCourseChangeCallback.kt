/*
 * Maps the user's yes-or-no answer about changing course into a change-course request intent and
 * dispatches it to the held view model.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel

private class ChannelContentScreenCourseChangeCallback(
    private val viewModel: ChannelContentViewModel
) : (Boolean) -> Unit {
    override fun invoke(userAgreedToChangeCourse: Boolean) {
        // The flag passes through unchanged, so both true and false are dispatched.
        val intent = ChannelContentIntent.CourseStudyIntent.RequestToChangeCourseIntent(userAgreedToChangeCourse)
        viewModel.dispatchIntent(intent)
    }
}
