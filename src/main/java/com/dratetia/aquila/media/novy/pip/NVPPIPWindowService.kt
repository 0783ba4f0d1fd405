package com.dratetia.aquila.media.novy.pip

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import app.player.ExoPlayerManager
import com.dratetia.aquila.media.video.VideoData
import com.dratetia.aquila.media.video.VideoStat
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The floating picture-in-picture window of the video player: while it runs, the shared player of
 * [ExoPlayerManager] plays on in a small overlay window above other apps. Tapping the window opens
 * the player again (the intent given at start); the close button stops the window and the player.
 * The callers keep the flags in the companion (running, embed requested, stopping).
 */
class NVPPIPWindowService : Service() {

    private var windowManager: WindowManager? = null
    private var window: View? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without the overlay permission there is no window to show.
        if (!Settings.canDrawOverlays(this)) {
            stopSelf()
            return START_NOT_STICKY
        }
        if (window == null) showWindow()
        return START_NOT_STICKY
    }

    private fun showWindow() {
        val player = ExoPlayerManager.getPlayer(this, null)
        val playerView = PlayerView(this).apply {
            this.player = player
            useController = false
            setOnClickListener { returnFromPip(context, launchFromFullscreen) }
        }
        val close = ImageButton(this).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setBackgroundColor(0)
            setOnClickListener {
                ExoPlayerManager.stop()
                stopPipService(context)
            }
        }
        val root = FrameLayout(this).apply {
            addView(playerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(close, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
        }
        val width = resources.displayMetrics.widthPixels / 2
        val params = WindowManager.LayoutParams(
            width, width * 9 / 16,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.END or Gravity.BOTTOM }
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.addView(root, params)
        windowManager = wm
        window = root
        videoStat?.isPipModeEnabled = true
        pendingPosition?.let { player?.seekTo(it) }
        pendingPosition = null
    }

    override fun onDestroy() {
        window?.let { windowManager?.removeView(it) }
        ((window as? FrameLayout)?.getChildAt(0) as? PlayerView)?.player = null
        window = null
        videoStat?.isPipModeEnabled = false
        if (instance === this) instance = null
        if (!stoppingPip) isRunning = false
        super.onDestroy()
    }

    companion object {
        private var instance: NVPPIPWindowService? = null
        private var embedRequested = false
        private var stoppingPip = false
        private var launchFromFullscreen = false
        private var pendingPosition: Long? = null
        private var videoData: VideoData? = null
        private var videoStat: VideoStat? = null
        private var pageIntent: Intent? = null
        private var playerIntent: Intent? = null

        /** Set when a player launch asks for the PiP window; cleared before every launch. */
        @JvmStatic
        var pipRequested = false

        /** True while a PiP window (this service or the activity's own PiP mode) plays. */
        @JvmStatic
        var isRunning = false
            @JvmName("isRunningFlag") get
            @JvmName("setRunningFlag") set

        @JvmStatic
        fun setRunning(isRunning: Boolean) {
            this.isRunning = isRunning
        }

        @JvmStatic
        fun setServiceRunning(running: Boolean) = setRunning(running)

        @JvmStatic
        fun setEmbedRequested(requested: Boolean) {
            embedRequested = requested
        }

        @JvmStatic
        fun isEmbedRequested(): Boolean = embedRequested

        @JvmStatic
        fun setStoppingPip(stopping: Boolean) {
            stoppingPip = stopping
        }

        /** Clears the embed request (the notification path takes over from the window). */
        @JvmStatic
        fun setFlag(flag: Boolean) = setEmbedRequested(flag)

        @JvmStatic
        fun setPipEnabled(enabled: Boolean) {
            pipRequested = enabled
        }

        @JvmStatic
        fun isServiceRunning(context: Context): Boolean = instance != null

        @JvmStatic
        fun isPipActive(context: Context): Boolean = isServiceRunning(context) || isRunning

        /** PiP is offered when the app may draw over other apps. */
        @JvmStatic
        fun isPipAvailable(context: Context): Boolean = Settings.canDrawOverlays(context)

        /** True when no task of the app is in the foreground (the window then owns the player). */
        @JvmStatic
        fun isInBackground(): Boolean {
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }

        /** The app's task, or null when it has none left. */
        @JvmStatic
        fun getRecentTaskInfo(context: Context): ActivityManager.RecentTaskInfo? {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return am.appTasks.firstOrNull()?.taskInfo
        }

        /** Starts the window for [videoData] at [position]; the intents lead back to the page and the player. */
        @JvmStatic
        fun start(
            context: Context, videoData: VideoData, videoStat: VideoStat, isTablet: Boolean,
            isFromFullScreen: Boolean, position: Long, pageIntent: Intent?, playerIntent: Intent?
        ) {
            this.videoData = videoData
            this.videoStat = videoStat
            this.pageIntent = pageIntent
            this.playerIntent = playerIntent
            launchFromFullscreen = isFromFullScreen
            pendingPosition = position
            stoppingPip = false
            setRunning(true)
            context.startService(Intent(context, NVPPIPWindowService::class.java))
        }

        @JvmStatic
        fun startPip(
            context: Context, videoData: VideoData, videoStat: VideoStat, isTablet: Boolean,
            isFromFullScreen: Boolean, position: Long, pageIntent: Intent?, playerIntent: Intent?
        ) = start(context, videoData, videoStat, isTablet, isFromFullScreen, position, pageIntent, playerIntent)

        /** Closes a running window, else starts one. */
        @JvmStatic
        fun togglePip(
            context: Context, videoData: VideoData, videoStat: VideoStat, isTablet: Boolean,
            isFromFullScreen: Boolean, position: Long, pageIntent: Intent?, playerIntent: Intent?
        ) {
            if (isServiceRunning(context)) stop(context)
            else start(context, videoData, videoStat, isTablet, isFromFullScreen, position, pageIntent, playerIntent)
        }

        @JvmStatic
        fun stop(context: Context) {
            stoppingPip = true
            context.stopService(Intent(context, NVPPIPWindowService::class.java))
            setRunning(false)
        }

        @JvmStatic
        fun stopPipService(context: Context) = stop(context)

        /** Opens the player (or the page when it came from the page) again from the window. */
        @JvmStatic
        fun returnFromPip(context: Context, launchFromFullscreen: Boolean) {
            val intent = (if (launchFromFullscreen) playerIntent else pageIntent) ?: playerIntent ?: return
            context.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }

        /** An activity went into the system's own PiP mode: the overlay window gives way to it. */
        @JvmStatic
        fun enterPip(activity: Activity) {
            if (isServiceRunning(activity)) stop(activity)
            setRunning(true)
        }

        @JvmStatic
        fun onActivityEnteredPip(activity: Activity) = enterPip(activity)
    }
}
