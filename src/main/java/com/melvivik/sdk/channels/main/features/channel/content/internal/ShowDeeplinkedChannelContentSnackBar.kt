/*
 * Adapts the view model's showCompletionSnackBar into a (Boolean) -> Unit callback, passing the
 * completion flag through unchanged.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal class ShowDeeplinkedChannelContentSnackBar(
    private val viewModel: ChannelContentViewModel,
) : (Boolean) -> Unit {
    override fun invoke(isCompleted: Boolean) = viewModel.showCompletionSnackBar(isCompleted)
}
