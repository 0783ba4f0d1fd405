package com.dratetia.aqua.unauthenticatedhome

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.mojo.serveChannelsFrom
import app.sdk.providers.ChannelsSdkController
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import stubs.server.StubServer
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/** The guest home as "skip for now" on the landing page opens it (on its home tab), and its navigation host. */
internal fun openGuestHome(): Pair<UnAuthenticatedHomeActivity, NavHostFragment> {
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
    return home to host
}

/** Opens the guest home (as [openGuestHome]) and selects its bottom bar's [item]; the home and the tab's fragment. */
internal fun openGuestTab(item: Int): Pair<UnAuthenticatedHomeActivity, Fragment> {
    val (home, host) = openGuestHome()
    home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.homeBottomNavView).selectedItemId = item
    ShadowLooper.idleMainLooper()
    host.childFragmentManager.executePendingTransactions()
    return home to host.childFragmentManager.primaryNavigationFragment!!
}

/**
 * The guest home created with [intent] (it handles its launch data while it is created) and the channel screen it
 * starts; the channels SDK, which the app's start brought up, serves from the stand-in server.
 */
internal fun guestHomesChannel(server: StubServer, intent: Intent): Intent {
    assertTrue(ChannelsSdkController.isSdkInitialized())
    serveChannelsFrom(server)
    val home = Robolectric.buildActivity(UnAuthenticatedHomeActivity::class.java, intent).create().get()
    val channel = shadowOf(home).nextStartedActivity
    assertEquals(ChannelContentActivity::class.java.name, channel?.component?.className)
    return channel
}
