/*
 * Turns off predictive item animations for the list that uses it; otherwise a standard vertical
 * LinearLayoutManager.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class MojoAudioLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
