package com.dratetia.aqua.auth.view

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.auth.config.AuthenticationHelper
import app.di.AppSession
import android.widget.EditText
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.serveAppFrom
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.unboxing.ETextUnboxingMojoActivity
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import logout.AbstractPageView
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

/** The app's start (D1): the manifest's ETextApplication comes up, and the launcher routes a device with no account (landing page; "skip for now" -> guest home: UnAuthenticatedHomeActivityTest), and its sign-in goes through the sign-in host. */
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

    /** The start's sign-in: the landing page asks the splash for it, and the account manager opens the sign-in host. */
    private fun openSignInHost(server: StubServer): Pair<SplashScreenActivity, AuthenticationActivity> {
        System.setProperty("stub.server.url", server.url())
        val app = serveAppFrom(server)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        waitFor { shadowOf(splash).peekNextStartedActivityForResult() != null }
        val toLanding = shadowOf(splash).nextStartedActivityForResult.intent
        val landing = Robolectric.buildActivity(LandingPageActivity::class.java, toLanding).setup().get()
        landing.findViewById<View>(R.id.btnSignIn).performClick()
        shadowOf(splash).receiveResult(toLanding, shadowOf(landing).resultCode, shadowOf(landing).resultIntent)

        // the account manager binds the manifest's authenticator, which names the sign-in host (Robolectric's doesn't)
        val options = shadowOf(AccountManager.get(splash)).nextAddAccountOptions
        val toSignIn = AbstractPageView(app).addAccount(null, app.getString(com.dratetia.aqua.R.string.account_type), null, null, options)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val host = Robolectric.buildActivity(AuthenticationActivity::class.java, toSignIn).setup().get()
        waitFor { host.findViewById<View>(R.id.signInButton) != null }
        return Pair(splash, host)
    }

    @Test
    fun signInFromTheLandingPageGoesThroughTheSignInHostToTheOnboarding() {
        StubServer().start().use { server ->
            val (splash, host) = openSignInHost(server)
            host.findViewById<EditText>(R.id.userNameEditText).setText("reader@example.com")
            host.findViewById<EditText>(R.id.passwordEditText).setText("Reader123!")
            host.findViewById<View>(R.id.signInButton).performClick()
            waitFor { host.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
            // the start's DI session (AppSession) hands the signed-in user's token to the reader SDKs
            assertEquals(AuthenticationHelper.getAuthToken(), AppSession.getInstance().authToken)
            assertTrue(AppSession.getInstance().authToken.isNotEmpty())

            // a first sign-in goes on to the onboarding
            waitFor { shadowOf(splash).peekNextStartedActivityForResult() != null }
            assertEquals(ETextUnboxingMojoActivity::class.java.name,
                shadowOf(splash).nextStartedActivityForResult?.intent?.component?.className)
        }
    }

    @Test
    fun theSignInHostsHelpSendsTheResetMailToAKnownAddress() {
        StubServer().start().use { server ->
            val (_, host) = openSignInHost(server)
            host.findViewById<View>(R.id.signInHelpTextView).performClick()
            waitFor { host.findViewById<View>(R.id.submit_email_phone_number) != null }
            host.findViewById<android.widget.RadioButton>(R.id.option_email_radio).isChecked = true
            host.findViewById<EditText>(R.id.email_address).setText("reader@example.com")
            host.findViewById<View>(R.id.submit_email_phone_number).performClick()
            assertTrue(awaitRequest(server, "/login/forgotusernamepassword").path!!.contains("emailaddress=reader"))
            waitFor { host.findViewById<android.widget.TextView>(R.id.tv_emaildId)?.text?.toString() == "reader@example.com" }
            assertEquals("reader@example.com", host.findViewById<android.widget.TextView>(R.id.tv_emaildId).text.toString())
        }
    }
}
