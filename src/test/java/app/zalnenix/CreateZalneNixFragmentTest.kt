package app.zalnenix

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import app.auth.viewmodel.LoginViewModel
import app.environment.EnvironmentConfig
import app.environment.EnvironmentType2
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

/**
 * Sign-up: choosing "adult account" opens the adult form, whose confirm-email field must repeat the
 * email and says so as soon as it differs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateZalneNixFragmentTest {

    @Test
    fun confirmEmailMustRepeatTheEmail() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        AuthenticationHelper.initialize(
            app, "com.melvivik.plus", "full_access",
            hashMapOf(EnvironmentType2.PROD to EnvironmentConfig("client", "https://privacy.test", "https://terms.test")),
            defaultEnvironment = EnvironmentType2.PROD, authMode = AuthMode.Generic
        )
        val activity = Robolectric.buildActivity(
            AuthenticationActivity::class.java, Intent(app, AuthenticationActivity::class.java)
        ).setup().get()
        // The account-type screen (state 13) hands over to the adult form (state 14).
        ViewModelProvider(activity)[LoginViewModel::class.java].postScreenState(13)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_create_adult_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.view_container)
        assertTrue(fragment is CreateZalneNixFragment)
        val view = fragment!!.requireView()
        val confirmLayout = view.findViewById<TextInputLayout>(R.id.confirm_email_layout)

        view.findViewById<EditText>(R.id.email_address).setText("ann@example.com")
        view.findViewById<EditText>(R.id.confirm_email_address).setText("ann@example.org")
        assertEquals(activity.getString(R.string.auth_email_address_does_not_match), confirmLayout.error)

        view.findViewById<EditText>(R.id.confirm_email_address).setText("ann@example.com")
        assertNull(confirmLayout.error)
    }
}
