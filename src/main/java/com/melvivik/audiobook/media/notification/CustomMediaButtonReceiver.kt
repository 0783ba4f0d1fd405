/*
 * Passes media button broadcasts to the androidx MediaButtonReceiver, and catches
 * IllegalStateException from it, logging the message at debug level instead of letting it escape
 * onReceive.
 */
package com.melvivik.audiobook.media.notification

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.media.session.MediaButtonReceiver

class CustomMediaButtonReceiver : MediaButtonReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            super.onReceive(context, intent)
        } catch (ex: IllegalStateException){
            ex.message?.let {
                Log.d(CustomMediaButtonReceiver::class.java.name, it)
            }
        }
    }

    companion object
}
