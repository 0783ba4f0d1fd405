package com.melvivik.sdk.channels.main

import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexViewModel
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncher
import com.melvivik.sdk.channels.main.features.channelsSdkArgs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The host starts the channels SDK once (its own Koin app with all the SDK's modules) and closes it on logout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelsSdkInitializerTest {

    @Test
    fun initBuildsTheSdkGraphOnceAndCloseTearsItDown() {
        ChannelsSdkInitializer.init(channelsSdkArgs(), ChannelsSdkParams(closeBeforeInit = false))
        try {
            assertTrue(ChannelsSdkInitializer.isInitialized())
            val app = ChannelsSdkKoinAppHolder.koinApp
            assertNotNull(app.koin.get<ChannelContentLauncher>())
            assertNotNull(app.koin.get<BrisaBexViewModel>())

            // a second init keeps the running graph unless the host asks to close it first
            ChannelsSdkInitializer.init(channelsSdkArgs(), ChannelsSdkParams(closeBeforeInit = false))
            assertSame(app, ChannelsSdkKoinAppHolder.koinApp)
            ChannelsSdkInitializer.init(channelsSdkArgs(), ChannelsSdkParams(closeBeforeInit = true))
            assertNotSame(app, ChannelsSdkKoinAppHolder.koinApp)
        } finally {
            ChannelsSdkInitializer.close()
        }
        assertFalse(ChannelsSdkInitializer.isInitialized())
    }
}
