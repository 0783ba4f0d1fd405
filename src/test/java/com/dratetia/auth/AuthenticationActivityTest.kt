/*
 * Runs AuthenticationActivity against StubServer after prepareSignInHost sets the app up to use
 * it. The first test signs in from the login fragment and polls until the activity finishes. It
 * then checks for an OK result and for the user identity stored as account user data. The second
 * test checks that a password typed one character at a time keeps its inner space.
 */
package com.dratetia.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import com.melvivik.plus.start.prepareSignInHost
import stubs.server.StubServer

/** The sign-in host: the generic login screen signs in against the stand-in sign-in service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticationActivityTest {
    @Test
    fun signInFromTheLoginScreenStoresTheAccountAndFinishes() {
        StubServer().start().use { server ->
            val app = prepareSignInHost(server)

            val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
            // Runs the activity's posted work so the login fragment is in R.id.view_container when
            // it is looked up.
            ShadowLooper.idleMainLooper()
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.view_container)
            assertTrue(fragment is login.LoginFragment)
            // the sign-in reads the user type that the login screens set (setUserTypes); the generic one sets none
            ViewModelProvider(activity)[LoginViewModel::class.java].userTypesLiveData.value = false
            val view = fragment!!.requireView()
            view.findViewById<EditText>(R.id.et_username).setText("reader@example.com")
            view.findViewById<EditText>(R.id.et_password).setText("Reader123!")
            view.findViewById<android.view.View>(R.id.sign_in_enable).performClick()
            // The sign-in completes asynchronously, so the loop idles the main looper and sleeps
            // 20 ms per pass, for up to 10 seconds, until the activity finishes.
            val deadline = System.currentTimeMillis() + 10_000
            while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            assertTrue(activity.isFinishing)
            // A finished sign-in reports RESULT_OK to its caller.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val account = Account("reader@example.com", "com.melvivik.plus")
            // The account is found by user name and account type, and the user id returned by the
            // server is kept under the "pi.userIdentityId" user data key.
            assertEquals("user-1001", AccountManager.get(app).getUserData(account, "pi.userIdentityId"))
        }
    }

    @Test
    fun aPasswordTypedWithASpaceKeepsItsSpace() {
        StubServer().start().use { server ->
            prepareSignInHost(server)

            val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
            ShadowLooper.idleMainLooper()
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.view_container)
            assertTrue(fragment is login.LoginFragment)
            val password = fragment!!.requireView().findViewById<EditText>(R.id.et_password)
            // typed key by key, as a user does: the space is the last character for one keystroke
            "my pass1".forEach { password.append(it.toString()) }
            ShadowLooper.idleMainLooper()
            // The whole string must come back unchanged, space included.
            assertEquals("my pass1", password.text.toString())
        }
    }
}
