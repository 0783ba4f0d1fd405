package com.dratetia.aqua.mojo

import android.app.Application
import android.content.Context
import android.content.pm.ShortcutManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.auth.viewmodel.LoginViewModel
import app.config.AppConfig
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/** The signed-in home (D1): after a sign-in through the stand-in server, HomeActivity shows the user's bookshelf and publishes the launcher shortcuts. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeActivityTest {
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun signedInHomeShowsTheUsersBookshelf() {
        StubServer().start().use { server ->
            Device.prepare()
            val app = ApplicationProvider.getApplicationContext<Application>()
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
            // the app's services and the sign-in point at the stand-in server (AppConfig's local-server setting)
            AppConfig.applyEnvironment(AppConfig.getEnvironment(), server.url())
            EnvironmentSettings::class.java.getDeclaredField("apiBaseUrl").apply { isAccessible = true }
                .set(EnvironmentSettings, server.url())
            ApiClient.get(app).rebuildRetrofit()
            val login = LoginViewModel(app)
            login.screenStateLiveData.value = 1
            login.userTypesLiveData.value = false
            login.signIn("reader@example.com", "Reader123!")
            waitFor { login.loginIntentLiveData.value != null }

            // the channels widgets' loading shimmer animates for ever: frames run only when the clock moves
            ShadowChoreographer.setPaused(true)
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            val shelf = home.getBookshelfViewModel()
            waitFor { shelf.cardItems.value?.size == 2 }
            assertEquals(listOf("Foundations of Biology", "Principles of Economics"),
                shelf.cardItems.value!!.map { it.title }.sorted())
            // the launcher's shortcuts follow the signed-in shelf: open the last book, channels; no QR sign-in
            val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.map { it.id }
            assertTrue(shortcuts.containsAll(listOf("open_book", "channels")))
            assertFalse("sign_in_with_qr_code" in shortcuts)
        }
    }
}
