/*
 * Robolectric tests for the guest home and the channels reg wall. Each test runs inside its own
 * StubServer, which use closes when the block ends, even when an assertion throws. The guest home
 * tests drive the splash screen into the home through openGuestHome and openGuestTab. The reg-wall
 * tests emit the SDK's RequestToOpenRegWall event through ChannelsEventEmitter and build the
 * prompt activity that the application starts. They then read the close reasons that the event's
 * callback appends to a list the test owns, and follow sign-in or sign-up into the
 * AccountManager's add-account options.
 */
package com.dratetia.aqua.unauthenticatedhome

import android.accounts.AccountManager
import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import com.dratetia.aqua.mojo.channels.ChannelsRegWallPromptActivity
import com.dratetia.aqua.mojo.serveAppFrom
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.auth.AuthenticationActivity
import android.widget.EditText
import logout.AbstractPageView
import com.dratetia.aqua.ChannelsEventEmitter
import com.dratetia.aqua.ETextApplication
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import kotlinx.coroutines.runBlocking
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.R
import com.dratetia.etext.R as EtR
import com.melvivik.plus.start.Device
import android.content.DialogInterface
import app.featureflags.withRemoteConfig
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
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

/** The guest home: "skip for now" on the landing page opens it on its home tab; the library tab asks to sign in; the channels' reg wall prompts a guest. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UnAuthenticatedHomeActivityTest {
    /**
     * openGuestTab has already asserted that the home opened on UnAuthenticatedHomeFragment, so
     * this test adds only the library item's destination.
     */
    @Test
    fun skipOpensTheGuestHomeWithItsTabs() {
        StubServer().start().use {
            // second is the navigation host's primary fragment after the tab switch, compared by
            // exact class rather than by type check.
            assertEquals(UnAuthenticatedLibraryFragment::class.java, openGuestTab(R.id.menu_library).second.javaClass)
        }
    }

    @Test
    fun theGuestHomeOffersASoftUpdate() {
        StubServer().start().use {
            Device.prepare()
            // The Application is fetched before the home opens because withRemoteConfig needs it
            // to install the answer.
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            // the remote config service answers a soft update (1.3) that the app's 1.2.118 lacks, nothing forced
            withRemoteConfig(app, mapOf("forceUpdateConfig_Android" to """{"forced":false,"session_purge":false,""" +
                """"version":"1.2.100","soft_upgrade_version":"1.3","session_purge_soft_update":false}""")) {
                // The home opens inside withRemoteConfig's block, so the config answer is already
                // in place while the home starts.
                val (home, _) = openGuestHome()
                // One more pass of the main looper runs what the home posted while starting, such
                // as showing its dialogs.
                ShadowLooper.idleMainLooper()
                // single fails if no shown AlertDialog, or more than one, carries the update
                // message, so other dialogs on screen do not disturb the match.
                val prompt = ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().single {
                    it.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() == home.getString(R.string.force_update_message)
                }
                assertTrue(prompt.isShowing)
                // unlike a forced update's prompt, the soft update's has a button that closes it
                assertEquals(View.VISIBLE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
            }
        }
    }

    /** Opens the prompt that the channels SDK's reg-wall request starts (the app's collector of the SDK's events). */
    private fun regWallPrompt(app: android.app.Application, reasons: MutableList<ChannelsSdkEvent.RegWallCloseReason>): DialogFragment {
        // runBlocking waits until emit returns; the lambda appends each close reason the prompt
        // reports to reasons, which the caller inspects later.
        runBlocking { ChannelsEventEmitter(app as ETextApplication).emit(ChannelsSdkEvent.RequestToOpenRegWall("Sign in to keep going") { reasons.add(it) }) }
        // The prompt is started from the application context, so its intent is read from the
        // application's shadow and not from an activity's.
        val toPrompt = shadowOf(app).nextStartedActivity
        assertEquals(ChannelsRegWallPromptActivity::class.java.name, toPrompt.component?.className)
        // setup takes the activity through create, start and resume so that its dialog fragment is
        // added and shown.
        val prompt = Robolectric.buildActivity(ChannelsRegWallPromptActivity::class.java, toPrompt).setup().get()
        ShadowLooper.idleMainLooper()
        // single also asserts that the prompt activity holds exactly one fragment.
        return prompt.supportFragmentManager.fragments.single() as DialogFragment
    }

    @Test
    fun theChannelsRegWallAsksAGuestToSignInAndReportsAClose() {
        StubServer().start().use {
            Device.prepare()
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            val reasons = ArrayList<ChannelsSdkEvent.RegWallCloseReason>()
            // The first prompt's sign-in click starts the splash screen from the application
            // context.
            regWallPrompt(app, reasons).requireView().findViewById<View>(R.id.signInBtn).performClick()
            val toSignIn = shadowOf(app).nextStartedActivity
            assertEquals(SplashScreenActivity::class.java.name, toSignIn.component?.className)
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, toSignIn).setup().get()
            // waitFor polls until the splash screen has asked the AccountManager to add an
            // account; only then can its options be read.
            waitFor { shadowOf(AccountManager.get(splash)).peekNextAddAccountOptions() != null }
            val options = shadowOf(AccountManager.get(splash)).nextAddAccountOptions
            // The label equals the message that regWallPrompt put into RequestToOpenRegWall, so
            // the message reaches the add-account options through the splash screen.
            assertEquals("Sign in to keep going", options.getString("header_label"))
            assertTrue(options.getBoolean("is_sign_in_prompt"))

            // A second prompt shares the same reasons list; the final assertion therefore also
            // shows that the earlier sign-in click reported no reason.
            val prompt = regWallPrompt(app, reasons)
            // The host is taken before the click because it is checked afterwards for finishing.
            val host = prompt.requireActivity()
            prompt.requireView().findViewById<View>(R.id.closeBtn).performClick()
            // Idling runs the close handling that reports the reason and finishes the host.
            ShadowLooper.idleMainLooper()
            assertEquals(listOf(ChannelsSdkEvent.RegWallCloseReason.CLOSE), reasons)
            assertTrue(host.isFinishing)
        }
    }

    @Test
    fun theRegWallsSignUpCreatesTheAccountAndSignsItIn() {
        StubServer().start().use { server ->
            val app = serveAppFrom(server)
            val reasons = ArrayList<ChannelsSdkEvent.RegWallCloseReason>()
            regWallPrompt(app, reasons).requireView().findViewById<View>(R.id.signupBtn).performClick()
            // The sign-up click also starts an activity from the application context, which is
            // built here as the splash screen.
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            waitFor { shadowOf(AccountManager.get(splash)).peekNextAddAccountOptions() != null }
            // the account manager binds the manifest's authenticator, which names the sign-in host (Robolectric's doesn't)
            val toHost = AbstractPageView(app).addAccount(null, app.getString(R.string.account_type), null, null,
                shadowOf(AccountManager.get(splash)).nextAddAccountOptions).getParcelable<Intent>(AccountManager.KEY_INTENT)!!
            // AuthenticationActivity is built from the intent that the authenticator's addAccount
            // returned under KEY_INTENT.
            val host = Robolectric.buildActivity(AuthenticationActivity::class.java, toHost).setup().get()
            // waitFor polls until the sign-up form has its button in the view tree.
            waitFor { host.findViewById<View>(EtR.id.signUpButton) != null }
            // Each field is filled by id with a new reader's names, e-mail and password before the
            // sign-up click.
            for ((id, text) in listOf(EtR.id.firstNameEditText to "Nora", EtR.id.lastNameEditText to "New",
                    EtR.id.emailEditText to "new@example.com", EtR.id.passwordEditText to "NewReader1!"))
                host.findViewById<EditText>(id).setText(text)
            host.findViewById<View>(EtR.id.signUpButton).performClick()

            // the new account signs in, and the reg wall hears that the guest signed in
            waitFor { reasons.isNotEmpty() }
            // Only SIGN_IN is reported, and no CLOSE.
            assertEquals(listOf(ChannelsSdkEvent.RegWallCloseReason.SIGN_IN), reasons)
            // single fails if any other account exists, so the new e-mail must be the device's
            // only account.
            assertEquals("new@example.com", AccountManager.get(app).accounts.single().name)
        }
    }
}
