/*
 * Hosts an audio player view inside a fragment and passes app-internal broadcasts to it.
 * onCreateView inflates the binding. onViewCreated gets a player view from the AudioBookManager
 * singleton and moves it into the binding's container. The broadcast receiver later acts on that
 * same remembered view. The receiver is registered in onStart and also forwards audio error
 * broadcasts to analytics with the current course id. The track selection handler and launch flag
 * are private, so newInstance is the only place that sets them.
 */
package com.melvivik.vegareader.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.audiobook.AudioBookManager
import app.binding3.LayoutAudioFragmentBinding
import audiostate.AudioListener
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager

class AudioPlayerFragment : Fragment() {
    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onViewCreated reads the
     * container from it.
     */
    private lateinit var binding: LayoutAudioFragmentBinding

    /**
     * Set in onViewCreated only when a player view is obtained. Until then it is null, so the
     * receiver's calls on it do nothing.
     */
    private var audioPlayerView: AudioPlayerView2? = null
    private var audioStateCallback: AudioListener? = null
    private var trackSelectionHandler: AudioPlayerView2.TrackSelectionHandler? = null
    /**
     * In onViewCreated, true reuses the player view the manager already holds, and false asks the
     * manager to show a new one.
     */
    private var isLocalAudioLaunch: Boolean = false
    /**
     * Guards onStart, which runs again each time the fragment comes back to the foreground,
     * against registering the receiver a second time.
     */
    private var receiverRegistered = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutAudioFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The receiver is registered once, in the first onStart, and released only here. If it was never registered,
     * IllegalArgumentException is thrown and ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            context?.unregisterReceiver(controlReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * Held as a property so the same object is registered in onStart and unregistered in
     * onDestroy, because unregistering needs the identical instance.
     */
    private val controlReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.melvivik.audiobook.audio.PREVIOUS" -> {
                    audioPlayerView?.pausePlayerView()
                }

                "com.melvivik.audiobook.audio.NEXT" -> {
                    audioPlayerView?.resumePlayerView()
                }

                "com.melvivik.audiobook.audio.NOTIFICATION_CONTROL" -> {

                }

                "dle.audio.ERROR_EVENT_ACTION" -> {
                    // getStringExtra returns null for any extra the sender left out, so the
                    // tracked message, url or player state may each be null.
                    AnalyticsEvents.trackAudioError(
                        intent.getStringExtra("dle.audio.ERROR_EVENT_MESSAGE"),
                        intent.getStringExtra("dle.audio.ERROR_EVENT_URL"),
                        intent.getStringExtra("dle.audio.ERROR_EVENT_PLAYER_STATE"),
                        DataManager.courseId
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Kept while stopped, so the notification's skips still reach the player view.
        if (receiverRegistered) return
        receiverRegistered = true
        val filter = IntentFilter().apply {
            addAction("com.melvivik.audiobook.audio.PREVIOUS")
            addAction("com.melvivik.audiobook.audio.NEXT")
            addAction("dle.audio.ERROR_EVENT_ACTION")
            addAction("com.melvivik.audiobook.audio.NOTIFICATION_CONTROL")
        }
        // Android 14 (API 34) and later take an explicit export flag here. RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context?.registerReceiver(
                controlReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context?.registerReceiver(controlReceiver, filter)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Empties the container before the player view is added, so only one player view is shown.
        binding.audioViewContainer.removeAllViews()
        val playerView: AudioPlayerView2? = if (isLocalAudioLaunch) {
            // A local launch reuses the view the manager already holds, which may be null. In that
            // case nothing is added below.
            AudioBookManager.getInstance().audioPlayerView
        } else {
            Log.e("Test", "VR-> onViewCreated+++")
            val audioBookManager = AudioBookManager.getInstance()
            // Otherwise the manager builds and shows a player view for this activity. It is given
            // the selection handler and the manager's own current collapsed state.
            audioBookManager.showAudioPlayerView(
                activity as AppCompatActivity,
                trackSelectionHandler = trackSelectionHandler,
                isCollapsed = AudioBookManager.getInstance().isCollapsed
            )
        }
        playerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            binding.audioViewContainer.addView(it)
            audioPlayerView = it
        }
    }

    companion object {
        private const val localAudioLaunchKey = "isLocalAudioLaunch"

        fun newInstance(
            audioStateCallback: AudioListener?,
            trackSelectionHandler: AudioPlayerView2.TrackSelectionHandler?,
            isLocalAudioLaunch: Boolean
        ): AudioPlayerFragment = AudioPlayerFragment().apply {
            // The handler and launch flag are set as fields on the new instance rather than stored
            // in this bundle.
            arguments = Bundle()
            this.audioStateCallback = audioStateCallback
            this.trackSelectionHandler = trackSelectionHandler
            this.isLocalAudioLaunch = isLocalAudioLaunch
        }
    }
}
