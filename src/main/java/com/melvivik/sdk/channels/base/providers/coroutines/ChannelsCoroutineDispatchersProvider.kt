/*
 * Supplies the standard kotlinx.coroutines dispatchers through the provider interface; each getter
 * reads the matching Dispatchers singleton on every access.
 */
package com.melvivik.sdk.channels.base.providers.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class ChannelsCoroutineDispatchersProvider : CoroutineDispatchersProvider {

    override val default: CoroutineDispatcher get() = Dispatchers.Default
    override val io: CoroutineDispatcher get() = Dispatchers.IO
    /**
     * Using Main throws unless a main-dispatcher module is on the classpath.
     */
    override val main: CoroutineDispatcher get() = Dispatchers.Main
    override val unconfined: CoroutineDispatcher get() = Dispatchers.Unconfined

}
