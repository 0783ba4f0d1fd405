package com.dratetia.aqua.mojo.channels

import android.view.View
import com.dratetia.aqua.R
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/**
 * The channels SDK's prompt requests reach the host through the SDK's event bus (the app's start listens to it): the
 * host opens its own prompt, and the prompt's answer goes back to the SDK's request.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ChannelsHostPromptTest {

    @Test
    fun theSdksRegWallOpensTheHostsSignInPromptAndItsCloseReachesTheSdk() {
        StubServer().start().use { server ->
            val home = openSignedInHome(server)
            val app = shadowOf(home.application)
            while (app.nextStartedActivity != null) { /* what the start opened before */ }

            // the SDK's reg-wall request (the paywall's prompt is HomeActivityTest's): the host's sign-in prompt opens;
            // closing it tells the SDK the user closed it, and the prompt goes
            var asked: ChannelsSdkEvent.RegWallCloseReason? = null
            sendFromChannelsSdk(ChannelsSdkEvent.RequestToOpenRegWall("Sign in to keep studying") { asked = it })
            val regWallIntent = app.nextStartedActivity
            assertEquals(ChannelsRegWallPromptActivity::class.java.name, regWallIntent.component!!.className)
            val regWall = Robolectric.buildActivity(ChannelsRegWallPromptActivity::class.java, regWallIntent).setup().get()
            waitForFrames { regWall.supportFragmentManager.fragments.any { it is ChannelsRegWallPromptFragment && it.view != null } }
            regWall.supportFragmentManager.fragments.filterIsInstance<ChannelsRegWallPromptFragment>().single().requireView()
                .findViewById<View>(R.id.closeBtn).performClick()
            assertEquals(ChannelsSdkEvent.RegWallCloseReason.CLOSE, asked)
            waitForFrames { regWall.isFinishing }
            assertTrue(regWall.isFinishing)
        }
    }
}
