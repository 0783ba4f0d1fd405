package com.melvivik.audiobook.ui.widget

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Differs from LinearLayoutManager only in the supportsPredictiveItemAnimations() override below.
 */
class DLEMojoAudioLayoutManager(context: Context) : LinearLayoutManager(context) {

    // Always reports false for the base class's supportsPredictiveItemAnimations() check.
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
