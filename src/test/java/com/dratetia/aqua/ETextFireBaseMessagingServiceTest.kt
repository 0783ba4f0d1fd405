/*
 * Finds the messaging service the manifest registers for the MESSAGING_EVENT action. deliver
 * starts it with an intent whose extras are the push fields, and the test reads posted
 * notifications from the shadow NotificationManager. Each delivery builds a new service instance
 * and calls startCommand once. Notifications accumulate across deliveries, which is why the check
 * after the second push expects exactly one.
 */
package com.dratetia.aqua

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push messages: the manifest's messaging service turns an in-app-feedback push into a notification; other pushes post none. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ETextFireBaseMessagingServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Limiting the intent to the app's package restricts the query to its own services.
     */
    private fun deliver(vararg fields: Pair<String, String>) {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // single fails unless exactly one service handles the action.
        val service = app.packageManager.queryIntentServices(event, 0).single().serviceInfo
        event.setClassName(app, service.name)
        fields.forEach { (k, v) -> event.putExtra(k, v) }
        // The class named by the manifest is loaded and cast unchecked to a Service type.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(service.name) as Class<android.app.Service>
        // Creates the service, then delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(type, event).create().startCommand(0, 1)
    }

    @Test
    fun feedbackPushBecomesANotificationOthersDont() {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        deliver("from" to "sender-1", "title" to "Sale", "body" to "Not ours")
        // A push without an "apptentive" field posts nothing.
        assertEquals(0, notifications.allNotifications.size)

        deliver("apptentive" to "{}", "title" to "New reply", "body" to "We answered your feedback")
        // The first push posted nothing, so this one is the only notification.
        val posted = notifications.allNotifications.single()
        assertEquals("New reply", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("We answered your feedback", posted.extras.getString(NotificationCompat.EXTRA_TEXT))
    }
}
