/*
 * Walks the sign-in host against a StubServer: sign-in screen, account type, adult form, mobile
 * number, code verification, then finishing with a result. screen() reads whatever fragment
 * currently fills view_container. After each tap, the main looper is idled or waitFor polls,
 * because the screen changes are posted or go through the server. The LoginViewModel is taken from
 * the activity, so the test observes the same message codes the screens post.
 */
package app.zalnenix

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import app.auth.viewmodel.LoginViewModel
import app.auth2.PhoneVerificationFragment
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import com.google.android.material.textfield.TextInputLayout
import com.melvivik.plus.start.prepareSignInHost
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.SignInRoute
import stubs.server.StubServer

/**
 * A new account's mobile number, in the sign-in host: the app's own sign-in (PearsonPlus, the splash turns adding a
 * number off) never asks for one, so this follows the host's create-account flow, as a Revel sign-in shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddMobileNumberFragmentTest {

    /** Sign-in screen -> account type -> adult form; the new account, signed in, verifies the code texted to its number. */
    @Test
    fun aNewAdultAccountAddsItsMobileNumberWithTheTextedCode() = StubServer().start().use { server ->
        prepareSignInHost(server, AuthMode.Revel)
        // Set before the activity is built, so the flow already sees mobile login as enabled.
        AuthenticationHelper.setMobileLoginEnabled(true)
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        // Scoped to the activity, so this is the instance the screens write to.
        val login = ViewModelProvider(activity)[LoginViewModel::class.java]
        // Re-reads the container on every call, since the fragment in it changes as the flow moves
        // on.
        fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.view_container)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.tv_create_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_create_adult_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = screen()!!.requireView()
        // Every required field is filled; the create button is only checked as enabled after this
        // and the spinner and checkbox changes.
        for ((id, text) in listOf(R.id.first_name to "Ann", R.id.last_name to "Lee", R.id.email_address to "ann@example.com",
                R.id.confirm_email_address to "ann@example.com", R.id.user_name to "annlee", R.id.password_adult to "Reader2024"))
            form.findViewById<EditText>(id).setText(text)
        form.findViewById<Spinner>(R.id.country_spinner_adult).setSelection(1)
        form.findViewById<Spinner>(R.id.adult_role_spinner).setSelection(0)
        form.findViewById<CheckBox>(R.id.agreeTermsCheck).isChecked = true
        // Gives delayed form validation 100 ms to run before the enabled check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(form.findViewById<View>(R.id.create_account).isEnabled)
        form.findViewById<View>(R.id.create_account).performClick()
        // Account creation goes through the server, so this polls until the mobile-number screen
        // replaces the form.
        waitFor { screen() is AddMobileNumberFragment }

        // the number goes to the sign-in service, which texts a code to it (the stand-in's outbox)
        screen()!!.requireView().findViewById<EditText>(R.id.phone_number).setText("5550103000")
        screen()!!.requireView().findViewById<View>(R.id.send_verification_code).performClick()
        waitFor { screen() is PhoneVerificationFragment }
        // The ten digits typed are looked up with +1 in front; !! fails the test if no code was
        // sent to that number.
        val code = SignInRoute.textedCode("+15550103000")!!
        val verify = screen()!!.requireView()
        // Before any attempt, the success view is hidden.
        assertEquals(View.GONE, verify.findViewById<View>(R.id.verification_success_view).visibility)
        // Always types a code that differs from the texted one: "111111" if the real code is
        // "000000", otherwise "000000".
        verify.findViewById<EditText>(R.id.verification_code_text).setText(if (code == "000000") "111111" else "000000")
        verify.findViewById<View>(R.id.verify_code).performClick()
        // The error text is read only after the view model posts 108.
        waitFor { login.messageCodeLiveData.value == 108 }
        assertEquals(activity.getString(R.string.verification_code_incorrect),
            verify.findViewById<TextInputLayout>(R.id.verification_code_input_layout).error)
        verify.findViewById<EditText>(R.id.verification_code_text).setText(code)
        verify.findViewById<View>(R.id.verify_code).performClick()
        // After the right code, the test waits for 124; then the form's scroller is hidden and the
        // success view shown.
        waitFor { login.messageCodeLiveData.value == 124 }
        assertEquals(View.GONE, verify.findViewById<View>(R.id.root_scroller_view).visibility)
        assertEquals(View.VISIBLE, verify.findViewById<View>(R.id.verification_success_view).visibility)

        // verified, back ends the sign-in
        activity.findViewById<View>(R.id.back_button).performClick()
        waitFor { activity.isFinishing }
        // The sign-in ends with RESULT_OK, and the current account carries the user name typed
        // into the form.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("annlee", AuthenticationHelper.getCurrentAccount()!!.name)
    }
}
