package com.dratetia.resource.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView
import com.dratetia.resource.R
import app.playback2.DelegatingPlayerListener
import com.dratetia.aquila.media.audio.LocalPlayback

/**This is the activity for playing audio resources.*/
class ResourceAudioPlayerActivity : AppCompatActivity()
{
    //<editor-fold desc="Private Properties">
    private var audioTitle: String = ""

    private var audioUrl: String = ""

    private var audioPlayerView: AudioPlayerView? = null

    private var playBackController: LocalPlayback? = null

    private var cancelButton: ImageView? = null
    //</editor-fold>


    //<editor-fold desc="Private Methods">
    private fun createEventListener(): DelegatingPlayerListener
    {
        return object : DelegatingPlayerListener()
        {
            override fun onPlaybackStarted()
            {
                // The title is applied once playback has actually started.
                audioPlayerView?.currentMediaTitle = audioTitle

                startPlayback()
            }


            override fun onPlaybackComplete()
            {
                //Shutdown the audio service via static context.
                this@ResourceAudioPlayerActivity.applicationContext?.let {

                    // The service is shut down through the application context once the track
                    // ends. The view is then reset to STATE_NONE so it stops showing a playing
                    // state.
                    AudioService.shutdown(it)

                    audioPlayerView?.currentPlaybackState = PlaybackStateCompat.STATE_NONE
                }
            }
        }
    }


    //----------------------------------- PLAYBACK ------------------------------------------------
    private fun startPlayback()
    {
        // The view is pointed at this controller before the track is set, so its buttons drive the
        // same playback.
        audioPlayerView?.playBack = playBackController

        //Create a track.
        val track = Track.create(audioUrl,
            1,
            null,
            audioTitle,
            null,
            Uri.parse(audioUrl))

        //Direct the playback controller to play the generated track.
        playBackController?.setTrack(track, true)
    }


    private fun stopPlayback()
    {
        // This goes through the view's controller, so nothing is stopped if the player view was
        // never found.
        audioPlayerView?.playBack?.stop()
    }


    private fun onCancelClicked(view: View)
    {
        stopPlayback()

        finish()
    }
    //</editor-fold>


    //<editor-fold desc="AppCompatActivity">
    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_resource_audio)

        // Missing extras fall back to "" rather than null.
        this.audioTitle = intent.getStringExtra("custombasket_audio_title")
                ?: ""

        this.audioUrl = intent.getStringExtra("custombasket_audio_url") ?: ""

        //Obtain a reference to and listen for click events on the cancel button.
        this.cancelButton = this.findViewById(R.id.imgCancel)

        this.cancelButton?.let {

            it.setOnClickListener(this::onCancelClicked)
        }

        //Grab a reference to the audio player.
        this.audioPlayerView = this.findViewById(R.id.audioPlayerView)

        // Playback is set up only when the layout contains the player view.
        this.audioPlayerView?.let {
            it.onSlideOffsetChanged(1.0F)

            //Ensure we have the skip buttons showing for the audio.
            it.setSkipButtonsVisible(true)

            //Ensure the audio player playback timer is set to black color.
            val blackTimeColor = this.resources.getString(android.R.color.black)

            it.setPlaybackTimercolor(blackTimeColor)

            //Let's remove minimize control from the view here as well.
            it.hideMinimizeControls()

            //Set our custom event listener to handle playback of the audio.
            it.eventListener = this.createEventListener()

            //Create our playback controller, which will handle our audio playback.
            this.playBackController = this.applicationContext?.let {

                // Here `it` is the application context. If it is null, playBackController stays
                // null and startPlayback sets no track.
                LocalPlayback(it, true)
            }

            //Ensure the player controller is set before running our track to play.
            it.playBack = this.playBackController

            //Kick off audio playback.
            this.startPlayback()
        }
    }


    /**
     * Playback stops whenever the activity leaves the foreground, not only when cancel is pressed.
     */
    override fun onStop()
    {
        super.onStop()

        //Ensure we stop playback.
        this.stopPlayback()
    }
    //</editor-fold>

    companion object
}
