package com.melvivik.vegareader.sync

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Handles the STUDYTOOL alarm broadcast and passes it to LannoZaSyncService.
 */
class LannoZaSyncAlarmReceiver : BroadcastReceiver() {

    private val action = "com.vegareader.intent.action.STUDYTOOL"
    private val pollIntervalMillis: Int = 60 * 1000 // 1 minute
    private val syncIntervalMillis: Int = 10 * 60 * 1000 // 10 mins

    /**
     * Cancel current alarm.
     */
    private fun cancelAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(createAlarmIntent(context))
    }

    /**
     * Create alarm pending intent.
     * @param context Current context.
     */
    private fun createAlarmIntent(context: Context): PendingIntent {
        val intent = Intent(context, LannoZaSyncAlarmReceiver::class.java)
        intent.setAction(action)
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Request code 0 and the fixed action identify this PendingIntent, so cancelAlarm matches
        // an alarm created with the same intent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Cancels the current alarm; no new alarm is set.
     * @param context Current context.
     */
    fun scheduleAlarm(context: Context) {
        cancelAlarm(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        System.currentTimeMillis()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent is ignored. Each broadcast creates a new LannoZaSyncService
        // to queue the work.
        if (intent != null && context != null) {
            val syncService = LannoZaSyncService()
            syncService.enqueueSync(context, intent)
        }
    }
}
