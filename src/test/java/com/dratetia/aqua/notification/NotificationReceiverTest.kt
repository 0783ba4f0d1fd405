/*
 * Sends the reminder broadcast straight to NotificationReceiver with its action and extras, runs
 * the main looper so the receiver's work completes, then reads the posted notification back from
 * Robolectric's shadow NotificationManager. The extras travel end to end: "id" becomes the
 * notification's id, the content becomes its text, and the book id and due date ride on its tap
 * intent to the splash screen.
 */
package com.dratetia.aqua.notification

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.auth.view.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Reading reminders: the scheduled alarm's broadcast posts a reminder that opens the app at the book. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationReceiverTest {
    @Test
    fun reminderBroadcastPostsANotificationThatOpensTheBook() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java)
            .setAction("com.dratetia.aqua.notification.ACTION_SCHEDULED_NOTIFICATION")
            .putExtra("id", 7).putExtra("notificationContent", "Chapter 3 is due tomorrow")
            .putExtra("bookShelfEntityId", "book-101").putExtra("notificationDueDate", 1700000000000L))
        // Robolectric delivers the broadcast on the main looper, so without this idle
        // getNotification(7) below finds nothing.
        ShadowLooper.idleMainLooper()

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val posted = manager.getNotification(7)
        assertEquals("Chapter 3 is due tomorrow", posted.extras.getString(NotificationCompat.EXTRA_TEXT))
        // savedIntent is the intent the PendingIntent was built from, so its target and extras are
        // checked without firing the tap.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashScreenActivity::class.java.name, open.component!!.className)
        assertEquals("book-101", open.getStringExtra("bookShelfEntityId"))
        // The default of 0 makes a missing extra fail here rather than match.
        assertEquals(1700000000000L, open.getLongExtra("notificationDueDate", 0))
    }
}
