package app.auth

import android.text.TextUtils

import java.io.IOException
import java.util.UUID

import app.di2.AssessmentSdk

import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Intercepts HTTP requests to add necessary authentication headers and cookies.
 *
 * This class adds headers like content-type, correlation-id, and x-apikey to the request,
 * and also retrieves and applies the authentication token and cookies if available.
 *
 * @constructor
 * Creates an instance of AuthHeaderInterceptor.
 *
 * @param correlationPrefix Prefix to be added to the correlation-id header.
 * @param userAgent User-Agent string to be included in the request headers.
 */
class AuthHeaderInterceptor(private val correlationPrefix: String, private val userAgent: String) : Interceptor {

    /**
     * Kept across requests: once a host branch sets it, later requests from other hosts reuse that
     * name.
     */
    private var authHeaderName = "x-authorization"

    private fun buildHeaders(): Headers {

        val headerMap = HashMap<String, String>()

        val assessmentSdk = AssessmentSdk.getInstance()
        val hostAppName = assessmentSdk.getHostAppName()
        val authToken = assessmentSdk.getAuthToken()

        // Host names are matched ignoring case.
        if ("Cite".equals(hostAppName, true)) {
            authHeaderName = if (assessmentSdk.debugEnabled) "myCloudProxySession"  else "PearsonSSOSession"

        } else if ("Pace".equals(hostAppName, true)) {
            authHeaderName = assessmentSdk.paceHeaderName
        } else if ("Atira".equals(hostAppName, true) && assessmentSdk.getCookie() != null){

            // The cookie is only sent for this host, and only when one exists.
            headerMap["Cookie"] = assessmentSdk.getCookie()
        }

        headerMap["content-type"] = "application/json"

        headerMap["User-Agent"] = userAgent
        // A new random UUID for every request, so no two requests share a correlation id.
        val correlationId = "$correlationPrefix${UUID.randomUUID()}"
        headerMap["correlation-id"] = correlationId

        assessmentSdk.getCiteAssessmentApiKey()?.also {
            headerMap["x-apikey"] = it
        } ?: run {
            headerMap["x-apikey"] = "YOUR_API_KEY"
        }


        // TextUtils.isEmpty covers null too, so no auth header is sent without a token.
        if (!TextUtils.isEmpty(authToken)) {
            headerMap[authHeaderName] = authToken
        }

        return headerMap.toHeaders()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val authHeaders = buildHeaders()
        val builder = request.newBuilder()
        for ((name, value) in authHeaders) builder.header(name, value)
        // Method and body are carried over unchanged, so only the headers differ.
        builder.method(request.method, request.body)
        return chain.proceed(builder.build())
    }
}
