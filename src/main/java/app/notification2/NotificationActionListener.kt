/*
 * Receives the context and intent of broadcasts forwarded by NotificationActionReceiver.
 */
package app.notification2

import android.content.Context
import android.content.Intent

interface NotificationActionListener {
    fun onNotificationAction(context: Context?, intent: Intent?)
}
