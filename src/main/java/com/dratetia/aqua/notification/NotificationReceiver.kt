/*
 * Shows a reminder notification for every broadcast it receives, built from the intent's extras.
 * onReceive goes straight to showNotification. That method builds a PendingIntent that opens the
 * splash screen with the book shelf entry id and due date, and sets up the notification on a fixed
 * channel. It then registers that channel and posts the notification under the id taken from the
 * intent.
 */
package com.dratetia.aqua.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.zaltero.sdk.R
import com.dratetia.aqua.auth.view.SplashScreenActivity

class NotificationReceiver : BroadcastReceiver() {

    // method for showing
    // notification to the user
    private fun showNotification(context: Context, intent: Intent) {

        val notificationContent =
            intent.getStringExtra("notificationContent") ?: ""

        // A missing id falls back to 0. The same value is both the PendingIntent request code and
        // the notification id, so two broadcasts with one id replace each other's notification and
        // pending intent extras.
        val notificationId = intent.getIntExtra("id", 0)

        // Without a due date extra, the time of receipt is passed on to the splash screen.
        val notificationDueDate = intent.getLongExtra(
            "notificationDueDate", System.currentTimeMillis()
        );

        // Pending intent as destination from notificaton will go to Splash screen
        val activityIntent = Intent(context, SplashScreenActivity::class.java)
        activityIntent.apply {
            putExtra("bookShelfEntityId", intent.getStringExtra("bookShelfEntityId"))
            putExtra("notificationDueDate", notificationDueDate)
            // CLEAR_TASK only takes effect together with NEW_TASK; the pair discards any existing
            // task so the splash screen becomes its root.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(context, notificationId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationBuilder = NotificationCompat
            .Builder(context,
                "com.melvivik.plus_notification_channel_1")
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources, R.mipmap.ic_launcher))
            .setContentTitle(context.resources.getString(R.string.notification_header))
            .setContentText(notificationContent)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(notificationContent))
            .setSmallIcon(R.mipmap.ic_daybreak_notification)
            .setBadgeIconType(1)
            .setDefaults(3)
            .setPriority(4)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE) as NotificationManager

        // This channel id must match the one given to the builder, or the notification is not
        // shown on API 26 and later.
        val notificationChannel = NotificationChannel("com.melvivik.plus_notification_channel_1",
            context.resources.getString(R.string.notification_header),
            NotificationManager.IMPORTANCE_DEFAULT)

        // Registering a channel id that already exists creates no duplicate, so doing this on
        // every broadcast keeps a single channel.
        notificationManager.createNotificationChannel(notificationChannel)

        notificationChannel.description = notificationContent

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onReceive(context: Context, intent: Intent) {
        showNotification(context, intent)
    }
}
