/*
 * An error predicate that answers true for every Throwable.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

internal object AlwaysTrueErrorHandler :
    (Throwable) -> Boolean {
    override fun invoke(error: Throwable) = true
}
