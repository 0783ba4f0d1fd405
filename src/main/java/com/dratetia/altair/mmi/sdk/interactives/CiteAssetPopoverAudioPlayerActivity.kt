/*
 * Subclasses the popover audio player activity unchanged, keeping it open for further subclassing.
 */
package com.dratetia.altair.mmi.sdk.interactives

import com.dratetia.aquila.media.audio.AssetPopoverAudioPlayerActivity

open class CiteAssetPopoverAudioPlayerActivity : AssetPopoverAudioPlayerActivity() {

    companion object {}
}
