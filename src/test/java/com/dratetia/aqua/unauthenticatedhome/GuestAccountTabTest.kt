/*
 * Opens the guest home on its account tab through openGuestTab, taps the tab's account button and
 * checks the activity started next: the splash screen, with request_auth_page_key set to the
 * sign-in page.
 */
package com.dratetia.aqua.unauthenticatedhome

import android.view.View
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/** The guest home's account tab opens (its header's motion scene in place) and its button asks the guest to sign in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GuestAccountTabTest {
    @Test
    fun theAccountTabAsksTheGuestToSignIn() {
        // use stops the server when the block ends, also when an assertion throws.
        StubServer().start().use {
            val (home, tab) = openGuestTab(R.id.menu_account)
            // The cast fails the test if the account menu item opened any other fragment.
            val account = tab as UnAuthenticatedAccountFragment

            account.requireView().findViewById<View>(com.melvivik.plus.R.id.button_account).performClick()
            val signIn = shadowOf(home).nextStartedActivity
            assertEquals(SplashScreenActivity::class.java.name, signIn.component?.className)
            assertEquals("request_auth_page_sign_in", signIn.getStringExtra("request_auth_page_key"))
        }
    }
}
