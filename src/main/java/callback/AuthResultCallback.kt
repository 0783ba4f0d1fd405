package callback

import android.content.Intent

/**
 * Receives the status of a sign-in, sign-up or token session started through AuthenticationHelper
 * (an AuthResult name) with the result intent.
 */
interface AuthResultCallback {
    fun onAuthResult(authResultStatus: String, resultIntent: Intent?)
}
