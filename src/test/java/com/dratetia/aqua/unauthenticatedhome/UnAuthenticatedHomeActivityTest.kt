package com.dratetia.aqua.unauthenticatedhome

import android.app.Activity
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.R
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The guest home (D1): "skip for now" on the landing page opens it on its home tab; the library tab asks to sign in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UnAuthenticatedHomeActivityTest {
    @Test
    fun skipOpensTheGuestHomeWithItsTabs() {
        StubServer().start().use {
            Device.prepare()
            ApplicationProvider.getApplicationContext<android.content.Context>()
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            val landing = shadowOf(splash).nextStartedActivityForResult
            shadowOf(splash).receiveResult(landing.intent, Activity.RESULT_OK,
                Intent().putExtra("request_unauthenticated_home", true))
            repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            val intent = shadowOf(splash).nextStartedActivity
            assertEquals(UnAuthenticatedHomeActivity::class.java.name, intent.component?.className)

            // the channels widgets' loading shimmer animates for ever: frames run only when the clock moves
            ShadowChoreographer.setPaused(true)
            val home = Robolectric.buildActivity(UnAuthenticatedHomeActivity::class.java, intent).setup().get()
            ShadowLooper.idleMainLooper()
            val host = home.supportFragmentManager.findFragmentById(R.id.navFragmentContainer) as NavHostFragment
            assertTrue(host.childFragmentManager.primaryNavigationFragment is UnAuthenticatedHomeFragment)

            home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.homeBottomNavView)
                .selectedItemId = R.id.menu_library
            ShadowLooper.idleMainLooper()
            host.childFragmentManager.executePendingTransactions()
            assertEquals(UnAuthenticatedLibraryFragment::class.java,
                host.childFragmentManager.primaryNavigationFragment!!.javaClass)
        }
    }
}
