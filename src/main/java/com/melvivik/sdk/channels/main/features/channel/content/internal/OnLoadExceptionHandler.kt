/*
 * Coroutine exception handler that records an uncaught load failure as an error state on the given
 * view model.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

internal class OnLoadExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: ChannelContentViewModel,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The explore-asset-at-learn exception gets its own error state. Every other throwable
        // becomes the generic loading-failed state, and both states wrap the exception.
        if (exception is ChannelContentScreenState.TriedOpenExploreAssetAtLearnException)
            viewModel.currentState = ChannelContentScreenState.TriedOpenExploreAssetAtLearnErrorState(
                exception
            )
        else
            viewModel.currentState =
                ChannelContentScreenState.LoadingChannelContentFailedState(exception)
    }
}
