/*
 * Handles broadcasts from the audio playback notification. One action brings the app to the
 * foreground when a playlist id is attached. The other turns a notification button press into an
 * analytics interaction. onReceive dispatches on the intent action and checks the extras. For
 * button presses it passes the metadata and the mapped InteractionAction to reportPlaybackEvent,
 * which builds the property bundle and logs it. Broadcasts with any other action, or with missing
 * extras, are dropped without effect.
 */
package com.dratetia.aqua.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import app.analytics2.AnalyticsManager2
import app.analytics2.InteractionAction
import app.analytics2.InteractionInfo

class AudioPlaylistNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return

        when (intent.action) {
            "com.melvivik.audiobook.audio.SHOW_PLAYER" -> {
                // The playlist id only gates the launch; it is not passed on to the activity.
                if (TextUtils.isEmpty(intent.getStringExtra("dle.audio.PLAYLIST_ID"))) {
                    return
                }

                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, so the app opens only when one exists.
                val openAppIntent = context!!.packageManager
                    .getLaunchIntentForPackage(context.packageName)

                if (openAppIntent != null) {
                    openAppIntent.setPackage(null)
                    context.startActivity(openAppIntent)
                }
            }
            "com.melvivik.audiobook.audio.NOTIFICATION_CONTROL" -> {
                val metadata = intent.getParcelableExtra<MediaMetadataCompat>("com.melvivik.audiobook.audio.extra.METADATA")
                val actionId = intent.getStringExtra("com.melvivik.audiobook.audio.extra.ACTION") ?: return

                // The elvis above covers only a missing action extra; this check also drops an
                // empty action string and a broadcast without metadata.
                if (metadata == null || TextUtils.isEmpty(actionId)) {
                    return
                }

                // Action ids other than these four fall through the when, and nothing is logged.
                when (actionId) {
                    "com.melvivik.audiobook.audio.PLAY" -> reportPlaybackEvent(InteractionAction.PLAY, metadata)
                    "com.melvivik.audiobook.audio.PAUSE" -> reportPlaybackEvent(InteractionAction.PAUSE, metadata)
                    "com.melvivik.audiobook.audio.REWIND" -> reportPlaybackEvent(InteractionAction.REWIND, metadata)
                    "com.melvivik.audiobook.audio.FAST_FORWARD" -> reportPlaybackEvent(InteractionAction.FAST_FORWARD, metadata)
                }
            }
        }
    }

    private fun reportPlaybackEvent(interactionAction: InteractionAction, metadata: MediaMetadataCompat?) {
        val props = Bundle()

        metadata?.apply {
            // getLong yields 0 when the track number is absent, so track_index is then 0.
            val trackIndex = getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER).toInt()
            val mediaId = getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val title = getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)

            // The media id fills content_id, widget_context_id and track_id alike, and the title
            // fills both the context name and the track title.
            props.putString("content_id", mediaId)
            props.putString("widget_context_id", mediaId)
            props.putString("widget_context_name", title)
            props.putString("track_id", mediaId)
            props.putInt("track_index", trackIndex)
            props.putString("track_title", title)
            props.putString("action_source", "notification")

            AnalyticsManager2.logInteraction(
                interactionAction.label,
                "Audio",
                InteractionInfo.create(mediaId, title),
                props
            )
        }
    }

    companion object
}
