/*
 * Runs a foreground service that shows a media-style playback notification for the shared player.
 * A start intent carries the video's data and state as parcelable extras. The thumbnail is loaded
 * asynchronously with Glide, falling back to a placeholder drawable, and its callback builds a
 * fresh media session wired to the player from ExoPlayerManager, registers a player listener that
 * republishes play/pause state, and posts the notification while entering the foreground. The
 * companion tracks process-wide flags and delays launches by 500 ms, letting only one pending
 * launch exist at a time. Session callbacks turn notification transport actions into player calls.
 */
package com.dratetia.aquila.media.novy.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.video.VideoData
import com.dratetia.aquila.media.video.VideoStat
import app.player.ExoPlayerManager
import app.notification2.NotificationActionReceiver

class NVPNotificationService : Service() {

    /**
     * Step used by fast-forward and rewind: 10 seconds either way from the current position.
     */
    private val seekStepMs: Long = 10000
    private lateinit var videoData: VideoData
    private lateinit var videoStat: VideoStat
    lateinit var mediaSession: MediaSessionCompat
    private var playerListener: Player.Listener? = null
    /**
     * Kept with the listener so the listener can be removed from the same player later, even if a
     * different player is used on the next call.
     */
    private var listenedPlayer: ExoPlayer? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        if (::mediaSession.isInitialized) {
            mediaSession.release()
        }
        playerListener?.let { listenedPlayer?.removeListener(it) }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The stop action only detaches the notification from the service's foreground state, so
        // the notification can stay while the service stops being foreground. A null intent, as on
        // a system restart, stops the service outright.
        if (intent?.action == "STOP_ACTION") {
            stopForeground(STOP_FOREGROUND_DETACH)
        } else if (intent == null) {
            stopSelf()
        } else {
            videoData = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getParcelableExtra("videoData", VideoData::class.java)
            } else {
                intent?.getParcelableExtra<VideoData>("videoData")
            })!!

            videoStat = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getParcelableExtra("videoStat", VideoStat::class.java)
            } else {
                intent?.getParcelableExtra<VideoStat>("videoStat")
            })!!

            loadThumbnail(videoData.thumbnailUrl) { thumbnailBitmap ->
                showNotification(videoStat.selectedCaption?.title, videoData.source.title, thumbnailBitmap)
            }
        }

        // The default Service result asks the system to restart the service with a null intent,
        // which the branch above then handles by stopping.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Stop the service and clear the notification
        stopForeground(true)
        stopSelf()
        ISSERVICEACTIVE = false  // Mark service as inactive
        if (::mediaSession.isInitialized) {
            mediaSession.release()
        }
    }

    /**
     * The bitmap is delivered only through the callback, possibly later on; the return value is
     * always null. A missing URL or a failed load switches to the placeholder.
     */
    private fun loadThumbnail(thumbnailUrl: String?, callback: (Bitmap?) -> Unit): Bitmap? {
        if (thumbnailUrl != null) {
            Glide.with(this)
                .asBitmap()
                .load(thumbnailUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callback(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        fallBackToPlaceholder(callback)
                    }

                    // When Glide clears the target, the callback runs again with null, so
                    // showNotification can run a second time and post the notification without
                    // artwork.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        callback(null)
                    }
                })
        } else {
            fallBackToPlaceholder(callback)
        }
        return null
    }

    private fun fallBackToPlaceholder(callback: (Bitmap?) -> Unit) {
        Glide.with(this)
            .asBitmap()
            .load(R.drawable.ic_placeholder) // Fallback to placeholder
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    callback(null)
                }
            })
    }

    private fun showNotification(
        title: String?,
        titleContent: Content?,
        thumbnail: Bitmap?
    ) {
        // The same id is used for notify, startForeground and the delete intent's request code, so
        // every call replaces one notification rather than adding another.
        val notificationId = 178
        val channelId = "video_playback_channel"

        val stopIntent = Intent(this, NotificationActionReceiver::class.java)
        // Fired when the notification is swiped away. The intent carries no action, which keeps it
        // distinct from the click intent. FLAG_IMMUTABLE provides the mutability flag newer
        // platform versions require.
        val stopPendingIntent = PendingIntent.getBroadcast(
            this,
            notificationId,
            stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val trackSelector = DefaultTrackSelector(this)
        val player = ExoPlayerManager.getPlayer(this, trackSelector)

        // Broadcast sent when the notification is clicked
        val openPlayerIntent = Intent(this, NotificationActionReceiver::class.java).apply {
            action = "ACTION_NOTIFY_CLICK"
        }
        val openPlayerPendingIntent = PendingIntent.getBroadcast(
            this,
            0, // Request code for the pending intent
            openPlayerIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        // Each call builds a new session, so the previous one is released first.
        if (::mediaSession.isInitialized) {
            mediaSession.release()
        }
        mediaSession = MediaSessionCompat(this, "NotificationService").apply {
            isActive = true
        }

        val mediaMetadata = MediaMetadataCompat.Builder()
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player!!.duration)
            .build()

        mediaSession.setMetadata(mediaMetadata)
        mediaSession.setFlags(3)

        // Detaching the old listener before attaching a new one keeps at most one listener from
        // this service on a player across repeated calls.
        playerListener?.let { listenedPlayer?.removeListener(it) }
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                // Update the MediaSession's playback state on play/pause
                mediaSession.setPlaybackState(buildPlaybackState(player))
            }
        }
        player.addListener(listener)
        playerListener = listener
        listenedPlayer = player

        mediaSession.setCallback(PlayerMediaCallback(player))

        // Creating a channel with an id that already exists adds no duplicate, so this is safe to
        // run on every call.
        val channel = NotificationChannel(
            channelId, channelId, NotificationManager.IMPORTANCE_HIGH
        ).apply {
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)

        // The source title is HTML; it is parsed to styled text and then flattened to a plain
        // string. The blank string resource is used when the title or its text is null.
        val content = (videoData.source.title?.text?.let { ParseUtil.htmlTitleToSpanned(it) }
            ?: getString(R.string.blank_string)).toString()

        // This replaces the metadata set above, adding the artwork and the title string used as
        // both artist and album.
        mediaSession.setMetadata(MediaMetadataCompat.Builder()
            .putLong(
                android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION,
                player.duration,
            )
            .putBitmap(
                android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                thumbnail
            )
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, content)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, content)
            .build()
        )

        mediaSession.setPlaybackState(buildPlaybackState(player))
        val notification = NotificationCompat.Builder(this, channelId)
            .setCategory("service")
            .setSmallIcon(R.drawable.pearson_logo)
            .setContentTitle(getString(R.string.blank_string))
            .setContentText(getString(R.string.blank_string))
            .setLargeIcon(thumbnail)
            .setContentIntent(openPlayerPendingIntent)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.sessionToken)
                    .setShowActionsInCompactView()
            )
            .setPriority(2)
            .setDefaults(0)
            .setOnlyAlertOnce(true)
            .setDeleteIntent(stopPendingIntent)
            .build()

        // Without POST_NOTIFICATIONS, notify is not called.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            notificationManager.notify(notificationId, notification)
        }
        // Q and later are given the media playback foreground type. The service enters the
        // foreground even when the permission check above skipped notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        }
        else {
            startForeground(notificationId, notification)
        }
    }

    companion object {
        /**
         * Set true by createStartIntent and false by stopNotificationService and onTaskRemoved; it
         * reflects those calls rather than querying the system.
         */
        private var ISSERVICEACTIVE = false
        private var launchPending = false
        private var isNotificationAllowed = true

        /**
         * This function stops the notification service and updates the service state.
         *
         * @param context The context used to stop the notification service.
         */
        fun stopNotificationService(context: Context) {
            val stopIntent = Intent(context.applicationContext, NVPNotificationService::class.java)
            context.stopService(stopIntent)
            setServiceActive(false)
        }

        /**
         * NEW_TASK lets a non-activity context start the activity. Outside full screen,
         * REORDER_TO_FRONT brings an existing instance forward; from full screen, the intent is
         * marked as coming from a notification click instead.
         */
        fun openPlayerActivity(context: Context?, isFromFullScreen: Boolean, intent: Intent?) {
            if (!isFromFullScreen) {
                intent?.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }
                context?.startActivity(intent)
            } else {
                intent?.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("isFromNotificationClick", true)
                }
                context?.startActivity(intent)
            }
        }

        fun isServiceActive(): Boolean {
            return ISSERVICEACTIVE
        }

        fun setServiceActive(isActive: Boolean) {
            ISSERVICEACTIVE = isActive
        }

        fun isNotificationAllowed(): Boolean {
            return isNotificationAllowed
        }

        private var isPlayerVisible = true

        fun setPlayerVisible(isVisible: Boolean) {
            isPlayerVisible = isVisible
        }

        // Utility method to create the intent
        fun createStartIntent(context: Context, videoData: VideoData, videoStat: VideoStat): Intent {
            // Any running instance is stopped first, so the delayed start creates the service anew
            // and onStartCommand sees the new extras.
            context.stopService(Intent(context, NVPNotificationService::class.java))
            NVPNotificationService.setServiceActive(true)
            NVPNotificationService.setPlayerVisible(false)

            val intent = Intent(context, NVPNotificationService::class.java).apply {
                putExtra("videoData", videoData)
                putExtra("videoStat", videoStat)
            }

            // Calls during a pending launch build and return their intent but schedule nothing.
            // For example, calls at 0 ms and 200 ms start the service once, at 500 ms, with the
            // first call's extras.
            if (!launchPending) {
                launchPending = true

                // Start the service after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    launchAndClearPending(context, intent)
                }, 500)
            }

            return intent
        }

        private fun launchAndClearPending(context: Context, intent: Intent) {
            // Start the service as a foreground service
            ContextCompat.startForegroundService(context, intent)
            launchPending = false
        }
    }

    /**
     * Maps transport controls from the session, and so from the notification, onto the player
     * given at construction.
     */
    private inner class PlayerMediaCallback(
        private val player: ExoPlayer
    ) : MediaSessionCompat.Callback() {

        override fun onPause() {
            super.onPause()
            player.pause()
        }

        override fun onPlay() {
            super.onPlay()
            player.play()
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            player.seekTo(pos) // Seek to a specific position
        }

        override fun onFastForward() {
            super.onFastForward()
            player.seekTo(player.currentPosition + seekStepMs) // Seek forward by 'seekStepMs'
        }

        override fun onRewind() {
            super.onRewind()
            // This can pass a negative target when the position is under 10 seconds.
            player.seekTo(player.currentPosition - seekStepMs) // Seek backward by 'seekStepMs'
        }
    }

    /**
     * The `!!` throws on a null player. When isPlaying is false, the state is paused and the speed is 0,
     * so controllers that extrapolate from speed hold the position still.
     */
    fun buildPlaybackState(player: ExoPlayer?): PlaybackStateCompat {
        val playbackSpeed = if (player!!.isPlaying) player.playbackParameters.speed else 0f
        val state = if (player.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        // The position is sampled once here; within this class the state is republished only by
        // showNotification and on each isPlaying change.
        return PlaybackStateCompat.Builder()
            .setState(state, player.currentPosition, playbackSpeed)
            .setActions(
                PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_FAST_FORWARD or
                        PlaybackStateCompat.ACTION_REWIND or
                        PlaybackStateCompat.ACTION_SEEK_TO
            )
            .build()
    }
}
