/*
 * Signs in through LoginViewModel against a StubServer started for each test. It checks success,
 * failures and the forgot-password request by what the view model posts to its LiveData.
 * prepareSignInHost readies the app against the server before any view model is built, and
 * tearDown closes the server. signIn and the local request helper both idle the main looper every
 * 20 ms, for up to ten seconds, until the awaited LiveData has a value.
 */
package app.auth.viewmodel

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import com.melvivik.plus.start.prepareSignInHost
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
        app = prepareSignInHost(server)
    }

    @After
    fun tearDown() = server.close()

    /**
     * The two LiveData values are set before signIn is called. The view model is returned whether
     * or not loginIntentLiveData was posted in time, and the test asserts on what arrived.
     */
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
        // The success intent carries the status LOGIN_SUCCESS and the auth token compared below.
        assertEquals("LOGIN_SUCCESS", intent!!.getStringExtra("auth_account_status_type"))
        // The account is keyed by the signed-in address and this account type. Its user data must
        // hold the server's user id and the completed flag, and its cached token must equal the
        // intent's.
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
        // The failure intent carries status 401, and the message code is posted alongside it.
        assertEquals(401, wrong.loginIntentLiveData.value!!.getIntExtra("login_status_code", 0))
        assertEquals(104, wrong.messageCodeLiveData.value)
        // A locked account is expected to give a different message code from a wrong password.
        val locked = signIn("locked@example.com", "Locked123!")
        assertEquals(128, locked.messageCodeLiveData.value)
    }

    /** Sign-in help: "forgot password" for a known address is accepted (110), an unknown one is not found (102). */
    @Test
    fun forgotPasswordChecksTheAddress() {
        // A fresh view model per address, so one request's message code can't end the next wait.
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
        // An input that isn't an address is expected to give 101.
        assertEquals(101, request("not-an-address"))
    }
}
