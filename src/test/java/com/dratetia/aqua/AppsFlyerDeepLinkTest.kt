package com.dratetia.aqua

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.sdk.providers.ChannelsSdkController
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.mojo.startAppFrom
import com.dratetia.aqua.unauthenticatedhome.guestHomesChannel
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.unauthenticatedhome.UnAuthenticatedHomeActivity
import com.melvivik.plus.start.Device
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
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
 * A deferred AppsFlyer deep link: the install's conversion data, which AppsFlyer hands to the listener the app's
 * start registered, names a channel; the app starts its splash for it, the splash routes a guest to the guest home,
 * and the guest home opens the channel at the linked path.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppsFlyerDeepLinkTest {
    @Test
    fun aFirstLaunchsChannelLinkOpensTheChannelThroughTheSplashAndTheGuestHome() {
        StubServer().start().use { server ->
            val app = startAppFrom(server)
            // the listener ETextApplication registered with the AppsFlyer SDK (the SDK's own server is outside)
            val sdk = AppsFlyerLib.getInstance()
            val listener = sdk.javaClass.declaredFields.first { it.type == AppsFlyerConversionListener::class.java }
                .apply { isAccessible = true }.get(sdk) as AppsFlyerConversionListener
            listener.onConversionDataSuccess(mutableMapOf<String, Any>("is_first_launch" to true, "af_status" to "Non-organic",
                "deep_link_value" to "channels", "deep_link_sub1" to "pearsonplus://channels/chemistry/learn/ada/ch2/top3",
                "location_in_app" to "banner"))

            val toSplash = generateSequence { shadowOf(app).nextStartedActivity }
                .first { it.component?.className == SplashScreenActivity::class.java.name }
            assertTrue(toSplash.getBooleanExtra("IS_FROM_DEEP_LINK_ACTIVITY", false))
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, toSplash).setup().get()
            var toHome: Intent? = null
            waitFor {
                toHome = generateSequence { shadowOf(splash).nextStartedActivity }
                    .firstOrNull { it.component?.className == UnAuthenticatedHomeActivity::class.java.name } ?: toHome
                toHome != null
            }

            // the guest home opens the channel (which then opens at the linked chapter and topic: GuestChannelDeepLinkTest)
            guestHomesChannel(server, toHome!!)
            ChannelsSdkController.closeSdk()
        }
    }
}
