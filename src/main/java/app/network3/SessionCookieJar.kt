package app.network3

import app.environment.EnvironmentSettings
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Never sends cookies, because loadForRequest is always empty. It only reads login responses to
 * store session values in EnvironmentSettings.
 */
class SessionCookieJar : CookieJar {

    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        return arrayListOf()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {

        // authToken is cleared to null when no cookie named ssosession (any case) is present.
        if (EnvironmentSettings.loginCanadianSsoUrl.contains(url.j())) {
            cookies.firstOrNull {
                it.e().equals("ssosession", ignoreCase = true)
            }.also {
                EnvironmentSettings.authToken = it?.let { it.g() }
            }


        }

        // When no PiAuthSession cookie is present, sessionId becomes a single space.
        if (EnvironmentSettings.loginCanadianPiSessionUrl.contains(url.j())) {
            val s = cookies.firstOrNull {
                it.e().equals("PiAuthSession", ignoreCase = true)
            }?.let {
                "[${it.e()}=${it.g()}]"
            } ?: " "
            EnvironmentSettings.sessionId = s

        }
    }
}
