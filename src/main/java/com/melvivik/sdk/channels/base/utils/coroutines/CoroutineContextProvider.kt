/*
 * Supplies one coroutine context for main work and one for background work.
 */
package com.melvivik.sdk.channels.base.utils.coroutines

import kotlin.coroutines.CoroutineContext

interface CoroutineContextProvider {
    val mainContext: CoroutineContext
    val bgContext: CoroutineContext
}
