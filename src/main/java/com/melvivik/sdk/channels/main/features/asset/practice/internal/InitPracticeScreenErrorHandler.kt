/*
 * A single shared error handler that returns true for every throwable without inspecting it.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

internal object InitPracticeScreenErrorHandler : (Throwable) -> Boolean {
    override fun invoke(throwable: Throwable): Boolean = true
}
