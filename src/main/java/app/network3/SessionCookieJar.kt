/*
 * Sends no cookies on any request and only reads cookies from responses. From a host contained in
 * the SSO login URL, it stores the ssosession value, matched case-insensitively, as authToken, or
 * null if that cookie is absent. From a host in the PI session URL, it stores
 * "[PiAuthSession=value]" as sessionId, or a single space when absent.
 */
package app.network3

import app.environment.EnvironmentSettings
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class SessionCookieJar : CookieJar {

    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        return arrayListOf()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {

        if (EnvironmentSettings.loginCanadianSSOUrl.contains(url.host)) {
            cookies.firstOrNull {
                it.name.equals("ssosession", ignoreCase = true)
            }.also {
                EnvironmentSettings.authToken = it?.let { it.value }
            }


        }

        if (EnvironmentSettings.loginCanadianPISessionUrl.contains(url.host)) {
            val s = cookies.firstOrNull {
                it.name.equals("PiAuthSession", ignoreCase = true)
            }?.let {
                "[${it.name}=${it.value}]"
            } ?: " "
            EnvironmentSettings.sessionId = s

        }
    }
}
