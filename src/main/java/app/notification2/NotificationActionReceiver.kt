/*
 * Forwards every received broadcast to one listener kept in the companion object, so a listener
 * set on any instance serves all instances; without one, broadcasts are ignored.
 */
package app.notification2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationActionReceiver : BroadcastReceiver() {

    companion object {
        private var listener: NotificationActionListener? = null
    }

    fun setListener(notificationActionListener: NotificationActionListener) {
        listener = notificationActionListener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.onNotificationAction(context, intent)
    }
}
