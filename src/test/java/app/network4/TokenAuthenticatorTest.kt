/*
 * Checks that the authenticator gives up on a 401 when the refused request carries the saved
 * impersonation token. It stores an impersonation session, builds a refused response whose request
 * sends that same token in X-Authorization, and expects null, which tells OkHttp not to retry the
 * request.
 */
package app.network4

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.utils.SharedPreferenceUtility
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The API clients' authenticator (ServiceFactory) when the server refuses a request's token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenAuthenticatorTest {
    @Test
    fun aRefusedImpersonationTokenIsNotRetried() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The token saved here must equal the header value below, so the refused request is the
        // impersonation session's own.
        SharedPreferenceUtility.saveImpersonation(app, "reader-1", "impersonation-token", false)
        val request = Request.Builder().url("http://localhost/bookshelf")
            .header("X-Authorization", "impersonation-token").build()
        // OkHttp's Response.Builder needs a request, protocol, message and non-negative code
        // before build(), so these are the least a refused response can carry.
        val refused = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build()
        assertNull(TokenAuthenticator(app).authenticate(null, refused))
    }
}
