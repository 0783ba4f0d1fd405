/*
 * Refreshes the audio player's playlist view from the fragment's current state. It first marks the
 * voice playback service visible and calls j1 on the hosting activity's fragment manager. It then
 * passes the playlist data, theme, scroll target and DataManager flags to updatePlaylist. Remote
 * playback is used when present; otherwise local playback is used.
 */
package com.melvivik.vegareader.view

import brisabex.chat.fragment.BrisaBexFragmentHelper
import android.content.Context
import audiostate.toBlockType
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager

private class PlaylistUpdater(
    private val outerFragment: AudioPlayerView2,
    private val context: Context,
) : Function0<Unit> {

    override fun invoke() {
        BrisaBexFragmentHelper.VoicePlaybackHelper.instance.setServiceVisible(true)

        // This call is skipped when the activity or its fragment manager is null.
        outerFragment.attachedActivity?.supportFragmentManager?.j1()

        // The two calls differ only in the playback object and the fourth argument, which is false
        // for remote playback and true for local playback.
        if (outerFragment.remotePlayback != null) {
            outerFragment.binding.playlistView?.updatePlaylist(
                outerFragment.playlistData,
                outerFragment.remotePlayback,
                context.resources.getBoolean(R.bool.is_tablet),
                false,
                false,
                null,
                outerFragment.audioUrn,
                null,
                0,
                0,
                outerFragment.getScrollTargetId(),
                outerFragment.getPlayerTheme(),
                DataManager.isBeta,
                DataManager.isGlobalApp,
                audiobookMenuSkipOption = DataManager.audioBookMenu?.skipAudio.toBlockType()
            )
        } else {
            outerFragment.binding.playlistView?.updatePlaylist(
                outerFragment.playlistData,
                outerFragment.localPlayback,
                context.resources.getBoolean(R.bool.is_tablet),
                true,
                false,
                null,
                outerFragment.audioUrn,
                null,
                0,
                0,
                outerFragment.getScrollTargetId(),
                outerFragment.getPlayerTheme(),
                DataManager.isBeta,
                DataManager.isGlobalApp,
                audiobookMenuSkipOption = DataManager.audioBookMenu?.skipAudio.toBlockType()
            )
        }
    }
}
