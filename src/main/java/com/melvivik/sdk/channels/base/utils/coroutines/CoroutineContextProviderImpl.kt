package com.melvivik.sdk.channels.base.utils.coroutines

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

/**
 * A singleton that lazily resolves the main context to Dispatchers.Main and the background context
 * to Dispatchers.Default.
 */
object CoroutineContextProviderImpl : CoroutineContextProvider {
    override val mainContext: CoroutineContext by lazy { Dispatchers.Main }
    override val bgContext: CoroutineContext by lazy { Dispatchers.Default }
}
