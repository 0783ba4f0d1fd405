/*
 * Accepts every error: invoke returns true for any Throwable passed in.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal object ShowChannelContentErrorPredicate : (Throwable) -> Boolean {
    override fun invoke(error : Throwable) : Boolean {
        return true
    }
}
