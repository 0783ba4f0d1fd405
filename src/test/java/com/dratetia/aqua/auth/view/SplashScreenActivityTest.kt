package com.dratetia.aqua.auth.view

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.ETextApplication
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The app's start (D1): the manifest's ETextApplication comes up, and the launcher routes a device with no account (landing page; "skip for now" -> guest home: UnAuthenticatedHomeActivityTest). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SplashScreenActivityTest {
    @Test
    fun startWithoutAccountRoutesToLandingPage() {
        StubServer().start().use { server ->
            System.setProperty("stub.server.url", server.url())
            Device.prepare()
            val app = ApplicationProvider.getApplicationContext<Context>()
            assertTrue(app is ETextApplication)
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(LandingPageActivity::class.java.name, next?.component?.className)
        }
    }
}
