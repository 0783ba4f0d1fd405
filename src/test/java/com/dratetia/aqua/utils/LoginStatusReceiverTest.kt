package com.dratetia.aqua.utils

import android.content.BroadcastReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.aqua.mojo.serveAppFrom
import com.dratetia.aqua.mojo.signIn
import com.dratetia.aqua.mojo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The login-status broadcast: the app's start registers its LoginStatusReceiver for the sign-in's status, and a
 * refused sign-in's status, as the sign-in screen forwards it (AuthenticationActivity), reaches it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LoginStatusReceiverTest {
    @Test
    fun aRefusedSignInsStatusReachesTheAppsLoginStatusReceiver() {
        StubServer().start().use { server ->
            val app = serveAppFrom(server)
            val login = signIn(app, "reader@example.com" to "not-the-password", ::waitFor)
            val status = login.loginIntentLiveData.value!!
            assertEquals("LOGIN_FAILURE", status.getStringExtra("auth_account_status_type"))

            val broadcasts = LocalBroadcastManager.getInstance(app)
            val registered = (LocalBroadcastManager::class.java.getDeclaredField("mActions").apply { isAccessible = true }
                .get(broadcasts) as Map<String, List<Any>>)[status.action].orEmpty()
                .map { r -> r.javaClass.getDeclaredField("receiver").apply { isAccessible = true }.get(r) as BroadcastReceiver }
            assertEquals(listOf(LoginStatusReceiver::class.java), registered.map { it.javaClass })
            // delivered to it (the only receiver of the sign-in's status), which reports the failure
            assertTrue(broadcasts.sendBroadcast(status))
            ShadowLooper.idleMainLooper()
        }
    }
}
