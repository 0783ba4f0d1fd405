/*
 * Answers a media id sync request by preparing the remote playback again with the media id from
 * its own metadata; nothing happens while remote playback is null.
 */
package com.melvivik.vegareader.view

import android.support.v4.media.MediaMetadataCompat
import audiobook.PlaybackCallback

class MediaIdSyncCallback(
    private val playerView: AudioPlayerView2
) : PlaybackCallback {

    override fun syncMediaId() {
        playerView.remotePlayback?.let { dle ->
            dle.prepareMedia(
                playerView.remotePlayback?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
            )
        }
    }
}
