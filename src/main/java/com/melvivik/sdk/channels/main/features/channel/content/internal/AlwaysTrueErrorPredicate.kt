/*
 * Error predicate that accepts every throwable by returning true unconditionally.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal class AlwaysTrueErrorPredicate : suspend (Throwable) -> Boolean {
    override suspend operator fun invoke(error: Throwable): Boolean {
        return true
    }
}
