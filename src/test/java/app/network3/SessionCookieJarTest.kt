/*
 * Checks that SessionCookieJar copies login cookies into EnvironmentSettings. An SSOSession cookie
 * from the SSO URL sets authToken to its value. A PiAuthSession cookie from the session URL sets
 * sessionId to the cookie list's string form. Responses without those cookies clear both.
 */
package app.network3

import app.environment.EnvironmentSettings
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SessionCookieJarTest {

    private fun cookie(url: String, name: String, value: String) =
        Cookie.Builder().domain(url.toHttpUrl().host).name(name).value(value).build()

    @Test
    fun loginResponsesFillTheSessionSettings() {
        // init(null) runs before the login URLs are read from EnvironmentSettings.
        EnvironmentSettings.init(null)
        val jar = SessionCookieJar()
        val sso = EnvironmentSettings.loginCanadianSSOUrl.toHttpUrl()
        val session = EnvironmentSettings.loginCanadianPISessionUrl.toHttpUrl()

        jar.saveFromResponse(sso, listOf(cookie(sso.toString(), "SSOSession", "tok")))
        assertEquals("tok", EnvironmentSettings.authToken)

        jar.saveFromResponse(session, listOf(cookie(session.toString(), "PiAuthSession", "s1")))
        assertEquals("[PiAuthSession=s1]", EnvironmentSettings.sessionId)

        // no matching cookie: the token is cleared and the session id becomes a single space
        jar.saveFromResponse(sso, emptyList())
        jar.saveFromResponse(session, emptyList())
        assertNull(EnvironmentSettings.authToken)
        assertEquals(" ", EnvironmentSettings.sessionId)
        // No cookies are returned for a request to the SSO URL.
        assertEquals(emptyList<Cookie>(), jar.loadForRequest(sso))
    }
}
