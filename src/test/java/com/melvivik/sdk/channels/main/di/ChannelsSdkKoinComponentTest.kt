/*
 * Checks that an object implementing ChannelsSdkKoinComponent resolves dependencies from
 * ChannelsSdkKoinAppHolder.koinApp even though no global Koin is started.
 */
package com.melvivik.sdk.channels.main.di

import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module

class ChannelsSdkKoinComponentTest {

    private object SdkPart : ChannelsSdkKoinComponent

    @Test
    fun sdkPartsResolveFromTheSdkOwnKoinAppAndNotFromTheGlobalOne() {
        val app = koinApplication { modules(module { single { "from the SDK app" } }) }
        ChannelsSdkKoinAppHolder.koinApp = app
        try {
            // With no global context, the string can only come from the app placed in the holder.
            assertEquals(null, GlobalContext.getOrNull())
            assertEquals("from the SDK app", SdkPart.get<String>())
        } finally {
            app.close()
        }
    }
}
