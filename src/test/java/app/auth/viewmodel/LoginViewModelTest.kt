package app.auth.viewmodel

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import app.environment.EnvironmentConfig
import app.environment.EnvironmentSettings
import app.environment.EnvironmentType2
import app.network3.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/** Sign-in through LoginViewModel against the stand-in sign-in service (stubs.server.SignInRoute). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewModelTest {
    private lateinit var server: StubServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = StubServer().start()
        app = ApplicationProvider.getApplicationContext()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        AuthenticationHelper.initialize(
            app, "com.melvivik.plus", "auth_token",
            hashMapOf(EnvironmentType2.PROD to EnvironmentConfig("client-1", "https://example.com/privacy", "https://example.com/terms")),
            defaultEnvironment = EnvironmentType2.PROD, authMode = AuthMode.Generic
        )
        // the sign-in's base URL (EnvironmentSettings.apiBaseUrl) points at the stand-in server
        EnvironmentSettings::class.java.getDeclaredField("apiBaseUrl").apply { isAccessible = true }
            .set(EnvironmentSettings, server.url())
        ApiClient.get(app).rebuildRetrofit()
    }

    @After
    fun tearDown() = server.close()

    private fun signIn(user: String, password: String): LoginViewModel {
        val viewModel = LoginViewModel(app)
        viewModel.screenStateLiveData.value = 1
        viewModel.userTypesLiveData.value = false
        viewModel.signIn(user, password)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.loginIntentLiveData.value == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return viewModel
    }

    @Test
    fun signInStoresTheSessionInTheAccount() {
        val intent: Intent? = signIn("reader@example.com", "Reader123!").loginIntentLiveData.value
        assertNotNull(intent)
        assertEquals("LOGIN_SUCCESS", intent!!.getStringExtra("auth_account_status_type"))
        val account = Account("reader@example.com", "com.melvivik.plus")
        val accounts = AccountManager.get(app)
        assertEquals("user-1001", accounts.getUserData(account, "pi.userIdentityId"))
        assertEquals(intent.getStringExtra("authtoken"), accounts.peekAuthToken(account, "auth_token"))
        assertEquals("true", accounts.getUserData(account, "pi.authCompleted"))
    }

    @Test
    fun wrongPasswordAndLockedAccountFail() {
        val wrong = signIn("reader@example.com", "nope")
        assertEquals("LOGIN_FAILURE", wrong.loginIntentLiveData.value!!.getStringExtra("auth_account_status_type"))
        assertEquals(401, wrong.loginIntentLiveData.value!!.getIntExtra("login_status_code", 0))
        assertEquals(104, wrong.messageCodeLiveData.value)
        val locked = signIn("locked@example.com", "Locked123!")
        assertEquals(128, locked.messageCodeLiveData.value)
    }

    /** Sign-in help: "forgot password" for a known address is accepted (110), an unknown one is not found (102). */
    @Test
    fun forgotPasswordChecksTheAddress() {
        fun request(email: String): Int? {
            val viewModel = LoginViewModel(app)
            viewModel.sendEmailForPasswordReset(email)
            val deadline = System.currentTimeMillis() + 10_000
            while (viewModel.messageCodeLiveData.value == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            return viewModel.messageCodeLiveData.value
        }
        assertEquals(110, request("student@example.com"))
        assertEquals(102, request("nobody@example.com"))
        assertEquals(101, request("not-an-address"))
    }
}
