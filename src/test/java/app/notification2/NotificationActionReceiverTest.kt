/*
 * Sends an explicit broadcast to NotificationActionReceiver and checks that a listener set through
 * a separate instance of the receiver gets the intent's action. The instance created for the
 * broadcast is not the one given the listener, so the pass depends on the listener reaching it
 * anyway.
 */
package app.notification2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationActionReceiverTest {

    @Test
    fun notificationIntentReachesTheRegisteredListener() {
        val context: Application = ApplicationProvider.getApplicationContext()
        val received = mutableListOf<String?>()
        NotificationActionReceiver().setListener(object : NotificationActionListener {
            override fun onNotificationAction(context: Context?, intent: Intent?) {
                received.add(intent?.action)
            }
        })

        // the explicit intent the video notification's stop action sends (manifest receiver)
        context.sendBroadcast(Intent(context, NotificationActionReceiver::class.java).setAction("STOP"))
        // Robolectric delivers broadcasts through the main looper, so idling it runs onReceive
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle()

        // One delivery only, with the action "STOP" passed through unchanged.
        assertEquals(listOf("STOP"), received)
    }
}
