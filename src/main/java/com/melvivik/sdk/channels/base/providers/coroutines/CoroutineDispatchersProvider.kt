/*
 * Declares four coroutine dispatchers that implementations supply, letting callers pick one
 * without naming Dispatchers directly.
 */
package com.melvivik.sdk.channels.base.providers.coroutines

import kotlinx.coroutines.CoroutineDispatcher

interface CoroutineDispatchersProvider {

    val default: CoroutineDispatcher
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher
    val unconfined: CoroutineDispatcher

}
