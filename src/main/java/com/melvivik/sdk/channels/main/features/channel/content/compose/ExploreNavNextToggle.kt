/*
 * Gives the explore section's navigation panel a one-argument callback that sends its Boolean to
 * the view model as an ExploreSectionNavPanelNextIntent.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class ExploreNavNextToggle(private val viewModel: ChannelContentViewModel) :
    Function1<Boolean, Unit> {
    /**
     * The flag passes through unchanged, and its meaning is left to the intent's handler.
     */
    override fun invoke(it: Boolean) {
        viewModel.dispatchIntent(
            ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent.ExploreSectionNavPanelNextIntent(
                it
            )
        )
    }

}
