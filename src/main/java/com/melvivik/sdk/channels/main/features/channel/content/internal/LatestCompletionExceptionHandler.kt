/*
 * A coroutine context element, keyed as a CoroutineExceptionHandler, that logs each uncaught
 * coroutine failure's full stack trace at error level.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class LatestCompletionExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The stack trace goes in the message, with a fixed phrase as the tag.
        Log.e("Failed fetching Data", exception.stackTraceToString())
    }
}
