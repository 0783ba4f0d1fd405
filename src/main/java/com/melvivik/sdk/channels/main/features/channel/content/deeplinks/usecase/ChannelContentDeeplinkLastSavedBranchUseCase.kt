/*
 * Turns a deeplink whose part at the base index equals the subscription-success marker into a
 * request to open the last saved location; any other value or index leaves the builder untouched.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder

internal class ChannelContentDeeplinkLastSavedBranchUseCase(
    private val baseIterationBorder: Int = 1,
) : (Int, List<String>, CharSequence, ChannelContentDeepLinkHandlingBuilder) -> ChannelContentDeepLinkHandlingBuilder {

    override fun invoke(
        iteration: Int,
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        builder: ChannelContentDeepLinkHandlingBuilder,
    ): ChannelContentDeepLinkHandlingBuilder {
        // The border here is 1, so the status is read from pathParts[1] when invoke gets iteration
        // 1.
        return when (iteration - baseIterationBorder) {
            SUBSCRIPTION_STATUS_ITERATION -> builder.subscriptionStatusIteration(pathParts, iteration)
            else -> builder
        }
    }

    private fun ChannelContentDeepLinkHandlingBuilder.subscriptionStatusIteration(
        pathParts: List<String>,
        iteration: Int,
    ): ChannelContentDeepLinkHandlingBuilder {
        // The delimiters argument is never read, and a missing part returns without changes.
        val subscriptionStatus = pathParts.getOrNull(iteration) ?: return this

        if (subscriptionStatus == ENDPOINT_PREFIX_SUBSCRIPTION_SUCCESS) {
            asOpenLastSavedLocation()
        }

        return this
    }

    private companion object {
        const val SUBSCRIPTION_STATUS_ITERATION = 0

        const val ENDPOINT_PREFIX_SUBSCRIPTION_SUCCESS = "subscriptionSuccess"
    }
}
