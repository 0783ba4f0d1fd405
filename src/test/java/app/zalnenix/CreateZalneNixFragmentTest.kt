package app.zalnenix

import android.accounts.AccountManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import app.auth.viewmodel.LoginViewModel
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.melvivik.plus.start.prepareSignInHost
import com.dratetia.aqua.mojo.waitFor
import stubs.server.StubServer

/**
 * Sign-up: choosing "adult account" opens the adult form, whose confirm-email field must repeat the
 * email and says so as soon as it differs, and whose user name must be free; a child account is created and signed in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateZalneNixFragmentTest {

    /** The sign-in host's adult form, opened from the account-type screen (state 13 hands over to state 14). */
    private fun openAdultForm(server: StubServer): Pair<AuthenticationActivity, View> {
        val app = prepareSignInHost(server)
        val activity = Robolectric.buildActivity(
            AuthenticationActivity::class.java, Intent(app, AuthenticationActivity::class.java)
        ).setup().get()
        ViewModelProvider(activity)[LoginViewModel::class.java].postScreenState(13)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_create_adult_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.view_container)
        assertTrue(fragment is CreateZalneNixFragment)
        return Pair(activity, fragment!!.requireView())
    }

    @Test
    fun confirmEmailMustRepeatTheEmail() = StubServer().start().use { server ->
        val (activity, view) = openAdultForm(server)
        val confirmLayout = view.findViewById<TextInputLayout>(R.id.confirm_email_layout)

        view.findViewById<EditText>(R.id.email_address).setText("ann@example.com")
        view.findViewById<EditText>(R.id.confirm_email_address).setText("ann@example.org")
        assertEquals(activity.getString(R.string.auth_email_address_does_not_match), confirmLayout.error)

        view.findViewById<EditText>(R.id.confirm_email_address).setText("ann@example.com")
        assertNull(confirmLayout.error)
    }

    /** The form asks the sign-in service whether its user name is free: one that an account has is refused. */
    @Test
    fun aUserNameThatAnAccountHasIsRefused() = StubServer().start().use { server ->
        val (activity, view) = openAdultForm(server)
        val userNameLayout = view.findViewById<TextInputLayout>(R.id.username_layout)
        view.findViewById<EditText>(R.id.user_name).setText("student@example.com")
        view.findViewById<EditText>(R.id.email_address).setText("ann@example.com")
        view.findViewById<EditText>(R.id.confirm_email_address).setText("ann@example.com")
        waitFor { userNameLayout.error != null }
        assertEquals(activity.getString(R.string.auth_username_exist), userNameLayout.error)
    }

    /** An instructor names an institution: the form lists those whose name holds the typed text, from the service's search. */
    @Test
    fun anInstructorsInstitutionIsFoundByName() = StubServer().start().use { server ->
        val (_, view) = openAdultForm(server)
        view.findViewById<Spinner>(R.id.adult_role_spinner).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        val institution = view.findViewById<AutoCompleteTextView>(R.id.institution_adult)
        institution.setText("state")
        waitFor { institution.adapter?.count == 2 }
        assertEquals(listOf("Lakeside State University", "Northern State College"), List(institution.adapter.count) { institution.adapter.getItem(it) })
    }

    /** A child account: the sign-in screen's "create account" -> account type -> child form; the new account signs in, skipping the mobile number. */
    @Test
    fun aChildAccountCreatedFromTheSignInScreenSignsIn() = StubServer().start().use { server ->
        val app = prepareSignInHost(server, AuthMode.Revel)
        AuthenticationHelper.setMobileLoginEnabled(true)
        val activity = Robolectric.buildActivity(
            AuthenticationActivity::class.java, Intent(app, AuthenticationActivity::class.java)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.tv_create_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_create_child_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.view_container)
        assertTrue(fragment is CreateChildAccountFragment)
        val view = fragment!!.requireView()
        for ((id, text) in listOf(R.id.et_first_name to "Kim", R.id.et_last_name to "Young", R.id.email_address to "kim@example.com",
                R.id.confirm_email_address to "kim@example.com", R.id.user_name to "kimyoung", R.id.password to "KidReader1"))
            view.findViewById<EditText>(id).setText(text)
        view.findViewById<Spinner>(R.id.country_spinner).setSelection(1)
        view.findViewById<Spinner>(R.id.child_role_spinner).setSelection(0)
        view.findViewById<CheckBox>(R.id.agreeTermsCheck).isChecked = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val create = view.findViewById<View>(R.id.create_account)
        assertTrue(create.isEnabled)
        create.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (AccountManager.get(app).accounts.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("kimyoung", AccountManager.get(app).accounts.single().name)
        // signed in, the host asks for a mobile number; skipping it ends the sign-in
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.view_container) is AddMobileNumberFragment)
        activity.findViewById<View>(R.id.skip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
