package com.dratetia.aqua.auth.view

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import com.dratetia.altair.sdk.interactive.view.videomcq.VideoMcqActivityImpl
import app.auth.config.AuthenticationHelper
import app.di.AppSession
import android.widget.EditText
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.serveAppFrom
import com.dratetia.aqua.mojo.startAppFrom
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.unboxing.ETextUnboxingMojoActivity
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import logout.AbstractPageView
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.ETextApplication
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
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.SignInRoute
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.AccountAdapter
import com.dratetia.aqua.barcodescanner.view.QrCodeActivity
import com.dratetia.aqua.mojo.HomeActivity
import androidx.lifecycle.ViewModelProvider
import app.auth.viewmodel.LoginViewModel

/** The app's start: the manifest's ETextApplication comes up, and the launcher routes a device with no account (landing page; "skip for now" -> guest home: UnAuthenticatedHomeActivityTest), and its sign-in goes through the sign-in host. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SplashScreenActivityTest {
    @Test
    fun startWithoutAccountRoutesToLandingPage() {
        StubServer().start().use { server ->
            assertTrue(startAppFrom(server) is ETextApplication)
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(LandingPageActivity::class.java.name, next?.component?.className)
        }
    }

    /** The start gives the component-interaction analytics their instance, so an event is sent with its parameters. */
    @Test
    fun startSendsComponentInteractionEvents() {
        StubServer().start().use { server ->
            startAppFrom(server)
            val open = Bundle()
            analytics2.AnalyticsManager2.logEvent("Open", "ExternalLink", "", open)
            val play = Bundle()
            app.analytics2.AnalyticsManager2.logComponentInteraction("Play", "Audio", "", play)
            assertEquals("Open", open.getString("action_type"))
            assertEquals("Play", play.getString("action_type"))
        }
    }

    /** The start's sign-in (or the landing page's [button]): the landing page asks the splash for it, and the account
     * manager opens the sign-in host, once it shows [view]. */
    private fun openSignInHost(server: StubServer, button: Int = R.id.btnSignIn, view: Int = R.id.signInButton): Pair<SplashScreenActivity, AuthenticationActivity> {
        val app = serveAppFrom(server)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        waitFor { shadowOf(splash).peekNextStartedActivityForResult() != null }
        val toLanding = shadowOf(splash).nextStartedActivityForResult.intent
        val landing = Robolectric.buildActivity(LandingPageActivity::class.java, toLanding).setup().get()
        assertEquals(View.VISIBLE, landing.findViewById<View>(button).visibility)
        landing.findViewById<View>(button).performClick()
        shadowOf(splash).receiveResult(toLanding, shadowOf(landing).resultCode, shadowOf(landing).resultIntent)

        // the account manager binds the manifest's authenticator, which names the sign-in host (Robolectric's doesn't)
        val options = shadowOf(AccountManager.get(splash)).nextAddAccountOptions
        val toSignIn = AbstractPageView(app).addAccount(null, app.getString(com.dratetia.aqua.R.string.account_type), null, null, options)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val host = Robolectric.buildActivity(AuthenticationActivity::class.java, toSignIn).setup().get()
        waitFor { host.findViewById<View>(view) != null }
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

            // a first sign-in goes on to the onboarding, whose slides end in the signed-in home
            waitFor { shadowOf(splash).peekNextStartedActivityForResult() != null }
            val toOnboarding = shadowOf(splash).nextStartedActivityForResult.intent
            assertEquals(ETextUnboxingMojoActivity::class.java.name, toOnboarding.component?.className)
            val onboarding = Robolectric.buildActivity(ETextUnboxingMojoActivity::class.java, toOnboarding).setup().get()
            val next = onboarding.findViewById<View>(com.dratetia.unboxing.R.id.unboxingAction_mojo)
            repeat(3) { next.performClick(); ShadowLooper.idleMainLooper() }
            assertTrue(onboarding.isFinishing)
            shadowOf(splash).receiveResult(toOnboarding, shadowOf(onboarding).resultCode, shadowOf(onboarding).resultIntent)
            assertTrue(generateSequence { shadowOf(splash).nextStartedActivity }.any { it.component?.className == HomeActivity::class.java.name })

            // the session's loaders (BaseComponent) fetch on the environment's services: a page's video quiz opened by its id
            val quiz = Robolectric.buildActivity(VideoMcqActivityImpl::class.java,
                VideoMcqActivityImpl.newIntent(splash, "video-quiz-cells", null)).setup().get()
            val asked = { (quiz.window.decorView as ViewGroup).descendants.any { it is TextView && it.isShown && it.text.contains("Which organelle") } }
            waitFor(asked)
            assertTrue(asked())
        }
    }

    /** The landing page shows its sign-up as the start's create-account flag says; it opens the host's sign-up form (the
     * form's sign-up: UnAuthenticatedHomeActivityTest.theRegWallsSignUpCreatesTheAccountAndSignsItIn). */
    @Test
    fun theLandingPagesSignUpOpensTheSignUpForm() {
        StubServer().start().use { server ->
            val (_, host) = openSignInHost(server, com.dratetia.aqua.R.id.btnSignup, R.id.signUpButton)
            assertTrue(host.supportFragmentManager.findFragmentById(R.id.view_container) is app.zalnenix.CreateAccountPearsonPlusFragment)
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

    /** Signs the user in through the sign-in host's login screen. */
    private fun signIn(host: AuthenticationActivity, user: String, password: String) {
        waitFor { host.findViewById<View>(R.id.signInButton) != null }
        host.findViewById<EditText>(R.id.userNameEditText).setText(user)
        host.findViewById<EditText>(R.id.passwordEditText).setText(password)
        host.findViewById<View>(R.id.signInButton).performClick()
    }

    @Test
    fun aUserWhoHasNotAcceptedThePoliciesIsAskedAndSignedInOnlyAfterAgreeing() {
        StubServer().start().use { server ->
            val (_, host) = openSignInHost(server)
            // the sign-in service refuses until the policies are accepted: the host shows them (EulaFragment)
            signIn(host, "terms@example.com", "Terms123!")
            waitFor { host.findViewById<View>(R.id.btnAgree) != null }
            // declining asks first; confirming goes back to the login screen, signed out
            host.findViewById<View>(R.id.btnDecline).performClick()
            waitFor { host.supportFragmentManager.findFragmentByTag("decline_eula_policy")?.view != null }
            host.supportFragmentManager.findFragmentByTag("decline_eula_policy")!!.requireView()
                .findViewById<View>(R.id.btn_decline).performClick()
            waitFor { host.findViewById<View>(R.id.btnAgree) == null && host.findViewById<View>(R.id.signInButton) != null }
            assertFalse(AuthenticationHelper.hasAccount())
            assertFalse(host.isFinishing)

            // signing in again shows the policies again; agreeing to the only one sends the consent and signs in
            signIn(host, "terms@example.com", "Terms123!")
            waitFor { host.findViewById<View>(R.id.btnAgree) != null }
            host.findViewById<View>(R.id.btnAgree).performClick()
            waitFor { host.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
            assertEquals("POLICY_ACCEPTED", shadowOf(host).resultIntent.getStringExtra("auth_account_status_type"))
            assertEquals("terms@example.com", AccountManager.get(host).accounts.single().name)
        }
    }

    @Test
    fun aPasswordIsResetWithTheCodeTextedToThePhoneAndTheNewOneSignsIn() {
        StubServer().start().use { server ->
            val (_, host) = openSignInHost(server)
            // sign-in help by text message: the code goes to the number's phone (the stand-in's outbox)
            host.findViewById<View>(R.id.signInHelpTextView).performClick()
            waitFor { host.findViewById<View>(R.id.submit_email_phone_number) != null }
            host.findViewById<android.widget.RadioButton>(R.id.option_text_msg_radio).isChecked = true
            host.findViewById<EditText>(R.id.phone_number).setText("5550102000")
            host.findViewById<View>(R.id.submit_email_phone_number).performClick()
            // the phone verification screen takes the code
            waitFor { host.findViewById<View>(R.id.verify_code) != null }
            host.findViewById<EditText>(R.id.verification_code_text).setText(SignInRoute.textedCode("+15550102000"))
            host.findViewById<View>(R.id.verify_code).performClick()
            // the number's accounts, each with its reset: the user picks theirs
            waitFor { host.findViewById<RecyclerView>(R.id.rlvAccount)?.adapter?.itemCount == 1 }
            val accounts = host.findViewById<RecyclerView>(R.id.rlvAccount)
            val adapter = accounts.adapter as AccountAdapter
            val row = adapter.createViewHolder(accounts, 0).also { adapter.bindViewHolder(it, 0) }
            assertEquals("student@example.com", row.accountName.text.toString())
            row.resetButton.performClick()
            // the new password, twice; the service takes it and the host says so
            waitFor { host.findViewById<View>(R.id.change_password) != null }
            host.findViewById<EditText>(R.id.password_text).setText("NewStudent1!")
            host.findViewById<EditText>(R.id.confirm_password_text).setText("NewStudent1!")
            host.findViewById<View>(R.id.change_password).performClick()
            val login = ViewModelProvider(host)[LoginViewModel::class.java]
            waitFor { login.messageCodeLiveData.value == 118 }
            assertEquals(118, login.messageCodeLiveData.value)
            assertEquals(View.VISIBLE, host.findViewById<View>(R.id.lytSuccessfull).visibility)

            // back to sign in: the new password signs the user in
            host.findViewById<View>(R.id.btnSignIn).performClick()
            signIn(host, "student@example.com", "NewStudent1!")
            waitFor { host.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
            assertEquals("student@example.com", AccountManager.get(host).accounts.single().name)
        }
    }

    @Test
    fun aScannedQrCodeSignsInTheSessionItCarries() {
        StubServer().start().use { server ->
            // the web app, signed in, shows its session as a QR code
            val web = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.url() + "login/webcredentials")
                .post(okhttp3.FormBody.Builder().add("username", "reader@example.com").add("password", "Reader123!").build())
                .build()).execute().use { com.google.gson.JsonParser.parseString(it.body!!.string()).asJsonObject }
            val qrText = "https://plus.example.com/qr?auth_key=" + web["data"].asJsonObject["refresh_token"].asString + "&deep_link_value=auth_home"

            // the sign-in host's QR button opens the app's scanner
            val (splash, host) = openSignInHost(server)
            host.findViewById<View>(R.id.signInWithQrCodeContainer).performClick()
            waitFor { shadowOf(splash).peekNextStartedActivityForResult() != null }
            val toScanner = shadowOf(splash).nextStartedActivityForResult.intent
            assertEquals(QrCodeActivity::class.java.name, toScanner.component?.className)
            // the scanner's analyzer hands the decoded text to the activity (no camera here); the session signs in
            val scanner = Robolectric.buildActivity(QrCodeActivity::class.java, toScanner).setup().get()
            scanner.onQrCodeScanned(qrText)
            assertTrue(scanner.isFinishing)
            shadowOf(splash).receiveResult(toScanner, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
            waitFor { AuthenticationHelper.hasAccount() }
            assertTrue(AuthenticationHelper.hasAccount())
            assertEquals("user-1001", AuthenticationHelper.getUserIdentityId())
        }
    }
}

