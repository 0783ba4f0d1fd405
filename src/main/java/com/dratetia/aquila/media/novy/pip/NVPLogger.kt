package com.dratetia.aquila.media.novy.pip

import android.util.Log

/**
 * Debug log of the player's picture-in-picture events (for example PIP_RESET when an inline
 * player takes the shared player over from a floating one).
 */
object NVPLogger {
    private const val TAG = "NVPLogger"

    fun log(event: String) {
        Log.d(TAG, event)
    }
}
