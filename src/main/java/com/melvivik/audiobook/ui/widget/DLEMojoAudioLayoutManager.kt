package com.melvivik.audiobook.ui.widget

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Differs from LinearLayoutManager only in the a2() override below.
 */
class DLEMojoAudioLayoutManager(context: Context) : LinearLayoutManager(context) {

    // Always reports false for the base class's a2() check.
    override fun a2(): Boolean {
        return false
    }
}
