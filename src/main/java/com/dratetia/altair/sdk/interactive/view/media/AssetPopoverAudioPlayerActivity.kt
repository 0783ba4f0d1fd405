/*
 * Audio popover player activity that inherits all playback from
 * CiteAssetPopoverAudioPlayerActivity and only adds the shared orientation lock after the base
 * onCreate. Its companion builds the launching Intent carrying source, title, id and theme.
 */
package com.dratetia.altair.sdk.interactive.view.media

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.audio.playlist.AudioPlayerTheme
import app.content.view.OrientationLock
import com.dratetia.altair.mmi.sdk.interactives.CiteAssetPopoverAudioPlayerActivity

class AssetPopoverAudioPlayerActivity : CiteAssetPopoverAudioPlayerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OrientationLock.applyOrientation(this)
    }

    companion object {
        /**
         * Only builds the Intent and starts nothing; the caller launches it from the given
         * context.
         */
        fun buildAudioIntent(context: Context,source: String, title: String, id: String, theme: AudioPlayerTheme): Intent {
            return Intent(context, AssetPopoverAudioPlayerActivity::class.java).apply {
                putExtra("AssetPopoverAudioPlayerActivity.SOURCE", source)
                putExtra("AssetPopoverAudioPlayerActivity.TITLE", title)
                putExtra("AssetPopoverAudioPlayerActivity.ID", id)
                putExtra("AssetPopoverAudioPlayerActivity.THEME", theme)
            }
        }
    }
}
