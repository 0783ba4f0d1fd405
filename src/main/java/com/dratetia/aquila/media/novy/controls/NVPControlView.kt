/*
 * Subclasses the ExoPlayer PlayerControlView and, while being constructed, builds an NVPTimeBar
 * from the same context and attributes, keeping it in a private field.
 */
package com.dratetia.aquila.media.novy.controls

import android.content.Context
import android.util.AttributeSet

import com.google.android.exoplayer2.ui.PlayerControlView

class NVPControlView(context: Context, attrs: AttributeSet?) : PlayerControlView(context, attrs) {
    private lateinit var timeBar: NVPTimeBar
    init {
        timeBar = NVPTimeBar(context, attrs)
    }
}
