/*
 * Suspending error handler that answers true for every throwable, whatever its type.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

internal class GetAssetStatsErrorHandler : suspend (Throwable) -> Boolean {
    override suspend fun invoke(throwable: Throwable): Boolean = true

}
