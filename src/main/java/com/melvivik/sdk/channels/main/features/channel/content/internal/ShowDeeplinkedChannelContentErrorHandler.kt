/*
 * Error predicate that answers true for every Throwable it receives.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal object ShowDeeplinkedChannelContentErrorHandler : (Throwable) -> Boolean {
    override fun invoke(throwable: Throwable) = true
}
