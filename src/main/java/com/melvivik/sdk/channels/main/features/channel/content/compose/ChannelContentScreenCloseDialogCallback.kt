/*
 * Turns a no-argument call into a close-course-alert-dialog intent that is dispatched to the held
 * view model.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel

private class ChannelContentScreenCloseDialogCallback(
    private val viewModel: ChannelContentViewModel
) : () -> Unit {
    override fun invoke() {
        // The intent is referenced without arguments, so every call dispatches the same value.
        val intent = ChannelContentIntent.CourseStudyIntent.CloseCourseAlertDialogIntent
        viewModel.dispatchIntent(intent)
    }
}
