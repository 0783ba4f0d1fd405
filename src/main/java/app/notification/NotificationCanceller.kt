/*
 * Cancels scheduled notification alarms listed in a JSON file under the app's data directory, then
 * deletes that file. cancelAllScheduled builds the path and reads the file as text. It parses the
 * text with Gson into a nested array of ScheduledNotificatonModel and passes each model's
 * scheduledNotificationDetails list to cancelNotifications. cancelNotifications rebuilds the
 * broadcast PendingIntent for each id and cancels it in AlarmManager. The file is deleted whenever
 * it could be read, even if parsing failed.
 */
package app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dratetia.aqua.notification.NotificationReceiver
import com.dratetia.aqua.notification.model.ScheduledNotification
import com.dratetia.aqua.notification.model.ScheduledNotificatonModel
import com.dratetia.aqua.utils.DeviceUtility
import logging.AppLogger
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

class NotificationCanceller {
    private fun getNotificationFilePath(ctx: Context?): String {
        // With a null context the safe-call chain yields null, and Kotlin string concatenation
        // turns that into the text "null", so the path starts with "null" instead of throwing.
        return ctx?.applicationInfo?.dataDir + File.separator + "Aqua" + File.separator + "SR_NOTIFICATION.json"
    }

    private fun readFile(path: String): String? {
        AppLogger.debug("readFile(): %s", path)
        // Returns null only when the file is absent; after a read error it logs and returns
        // whatever text was gathered, so callers cannot tell a partial read from a full one.
        return if (DeviceUtility.isFilePresent(path)) {
            val file = File(path)
            val text = StringBuilder()
            try {
                val reader = BufferedReader(FileReader(file))
                var line = reader.readLine()
                while (line != null) {
                    text.append(line)
                    // Every line gets a newline appended, so the text ends with one even if the
                    // file did not.
                    text.append('\n')
                    line = reader.readLine()
                }
                reader.close()
            } catch (e: IOException) {
                AppLogger.tag("Notification#readFile").error(e)
            }
            text.toString()
        } else null
    }

    /**
     * Reads the information from SR_NOTIFICATION.json file, to get the ScheduledNotificationDetails
     * list. From which cancels the ids(getScheduledNotificationDetails.getId()) from the
     * pendingIntent by [cancelNotifications]. After finding the Notification ids, the file
     * SR_NOTIFICATION.json will be deleted
     *
     * @param ctx applicationContext
     */
    fun cancelAllScheduled(ctx: Context?) {
        val path = getNotificationFilePath(ctx)
        val content = readFile(path)
        AppLogger.tag("Existing notifications").debug("Content $content")
        if (content != null) {
            val notificatonModels = try {
                // Expects an array of arrays; a null inner array is allowed and skipped below, and
                // any parse failure is logged and treated as no models.
                Gson().fromJson(content, Array<Array<ScheduledNotificatonModel>?>::class.java)
            } catch (e: Exception) {
                AppLogger.tag("cancelNotification").warn(e)
                null
            }
            if (notificatonModels != null) {
                for (scheduledNotificatonModels in notificatonModels) {
                    if (scheduledNotificatonModels != null) {
                        for (scheduledNotificatonModel in scheduledNotificatonModels) {
                            val scheduledNotificationDetailsList = scheduledNotificatonModel.scheduledNotificationDetails
                            // Without a context nothing is cancelled, yet the file is still
                            // deleted below.
                            if (ctx != null) {
                                cancelNotifications(ctx, scheduledNotificationDetailsList)
                            }
                        }
                    }
                }
            }
            // Reached whenever the file existed, so the record is removed even when nothing could
            // be cancelled.
            DeviceUtility.deleteFile(path)
        }
    }

    /**
     * A null list does nothing; every id in the list is cancelled one by one.
     */
    fun cancelNotifications(context: Context, list: List<ScheduledNotification>?) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The receiver class and action must match the intent used when the alarm was set, or
        // getBroadcast will not address the same alarm; extras play no part in that match.
        val notificationIntent = Intent(context, NotificationReceiver::class.java)
        notificationIntent.action = "com.dratetia.aqua.notification.ACTION_SCHEDULED_NOTIFICATION"
        if (list != null) {
            for (scheduledNotificationDetails in list) {
                // The notification id serves as the request code, so each id addresses its own
                // PendingIntent.
                val alarmIntent = PendingIntent.getBroadcast(context, scheduledNotificationDetails.id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                alarmManager.cancel(alarmIntent)
                // After the alarm is removed, the PendingIntent itself is cancelled so it can no
                // longer be sent.
                alarmIntent.cancel()
            }
        }
    }
}
