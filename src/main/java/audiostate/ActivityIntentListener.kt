/*
 * Callback contract adding dismiss, cancel and request-coded intent launching to refresh.
 */
package audiostate

import android.content.Intent

interface ActivityIntentListener : BaseListener {
    fun onDismiss()
    fun onCancel()
    fun launchIntentForResult(intent: Intent, requestCode: Int)
}
