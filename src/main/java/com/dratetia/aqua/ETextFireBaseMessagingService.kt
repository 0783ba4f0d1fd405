/*
 * Receives Firebase push messages and routes them: Apptentive pushes get a pending intent from
 * Apptentive and, when that intent exists and the title and body are not blank, become a local
 * notification that opens HomeActivity; Braze pushes go to Braze's own handler; any other message
 * is ignored. New Firebase tokens are forwarded to Apptentive so it can reach this device.
 */
package com.dratetia.aqua

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import apptentive.com.android.feedback.Apptentive
import com.braze.push.BrazeFirebaseMessagingService
import com.zaltero.sdk.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dratetia.aqua.mojo.HomeActivity
import logging.AppLogger

class ETextFireBaseMessagingService : FirebaseMessagingService() {

    /** our notification channel */
    private val channelId = "PEARSON PLUS FEEDBACK CHANNEL"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data

        // Apptentive is checked first, so a message that would pass both checks is handled only as
        // an Apptentive push.
        if (Apptentive.isApptentivePushNotification(data)) {
            Apptentive.buildPendingIntentFromPushNotification(
                applicationContext,
                { pendingIntent -> handleApptentivePush(data, this, pendingIntent) },
                data
            )
        } else if (BrazeFirebaseMessagingService.isBrazePushNotification(remoteMessage)) {
            BrazeFirebaseMessagingService.handleBrazeRemoteMessage(baseContext, remoteMessage)
        }
    }

    /**
     * The Apptentive intent only decides whether a notification is shown; the notification itself
     * opens HomeActivity through the intent built in showNotification.
     */
    private fun handleApptentivePush(
        data: Map<String, String>,
        service: ETextFireBaseMessagingService,
        intent: PendingIntent?
    ) {
        // Generate a Notification for the user based on the push data and Apptentive's last push intent.
        intent?.let {
            val title = Apptentive.getTitleFromApptentivePush(data)
            val body = Apptentive.getBodyFromApptentivePush(data)
            // A push whose title or body is null, empty or only whitespace produces no
            // notification.
            if (!title.isNullOrBlank() && !body.isNullOrBlank()) {
                AppLogger.debug("Apptentive Push Msg Title$title")
                AppLogger.debug("Apptentive Push Msg Body$body")
                service.showNotification(title, body)
            }
        }
    }

    private fun showNotification(title: String, body: String) {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        // The extra lets HomeActivity tell it was opened from this notification, and CLEAR_TOP
        // removes activities above an existing HomeActivity in the task.
        intent.putExtra("from", "apptentive_push_notif_click")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0, intent,
            PendingIntent.FLAG_ONE_SHOT
        )

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        val notificationManager = applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelName = getString(R.string.pearson_plus_feedback_channel)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, channelName, importance)

        // Creating a channel with an id that already exists does not add a second channel, so this
        // can run on every push.
        notificationManager.createNotificationChannel(channel)
        // The fixed id 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * Called when Firebase issues or rotates this device's token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppLogger.info("Firebase instance token received")

        // Send the token to Apptentive.
        Apptentive.setPushNotificationIntegration(
            applicationContext,
            0,
            token
        )
    }
}
