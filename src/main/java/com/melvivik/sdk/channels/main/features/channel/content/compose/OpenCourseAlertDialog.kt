/*
 * Gives the UI a one-argument callback that asks the view model to open a course alert dialog
 * described by a ChannelContentAlertDialogState.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentAlertDialogState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class OpenCourseAlertDialog(private val viewModel: ChannelContentViewModel) : Function1<ChannelContentAlertDialogState, Unit> {
    /**
     * The caller's dialog state is forwarded unchanged inside OpenCourseAlertDialogIntent, one of
     * the CourseStudyIntent group.
     */
    override fun invoke(it: ChannelContentAlertDialogState) {
        viewModel.dispatchIntent(ChannelContentIntent.CourseStudyIntent.OpenCourseAlertDialogIntent(
            it
        )
        )
    }

}
