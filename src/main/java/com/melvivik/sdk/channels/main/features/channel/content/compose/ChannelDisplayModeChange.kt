/*
 * Maps a selected ChannelType to the view-model intent that switches the channel display mode, so
 * the UI can pass it as a one-argument callback.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class ChannelDisplayModeChange(private val viewModel: ChannelContentViewModel) :
    Function1<ChannelType, Unit> {
    override fun invoke(it: ChannelType) {
        // Six types each map to one intent, and GUIDED maps to the Learn intent and PRACTICE to
        // the Exam Prep intent, so enum and intent names differ; any other ChannelType reaches the
        // else branch and dispatches nothing.
        when (it) {
            ChannelType.MY_COURSE -> viewModel.dispatchIntent(ChannelContentIntent.ChangeChannelDisplayModeToMyCourseIntent)
            ChannelType.GUIDED -> viewModel.dispatchIntent(ChannelContentIntent.ChangeChannelDisplayModeToLearnIntent)
            ChannelType.EXPLORE -> viewModel.dispatchIntent(ChannelContentIntent.ChangeChannelDisplayModeToExploreIntent)
            ChannelType.PRACTICE -> viewModel.dispatchIntent(
                ChannelContentIntent.ChangeChannelDisplayModeToExamPrepIntent
            )

            ChannelType.FLASHCARDS -> viewModel.dispatchIntent(
                ChannelContentIntent.ChangeChannelDisplayModeToFlashcardsIntent
            )

            ChannelType.BRISABEX -> viewModel.dispatchIntent(
                ChannelContentIntent.ChangeChannelDisplayModeToBrisaBexIntent
            )
            else -> return
        }
    }
}
