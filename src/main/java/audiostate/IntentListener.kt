/*
 * Smallest listener contract: refresh plus launching an intent with a request code.
 */
package audiostate

import android.content.Intent

interface IntentListener : BaseListener {
    fun launchIntentForResult(intent: Intent, requestCode: Int)
}
