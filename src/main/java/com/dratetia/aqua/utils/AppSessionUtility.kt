package com.dratetia.aqua.utils

import android.content.Context
import app.di.AppSession
import chatbot.listeners.AuthTokenProvider

/**
 * Starts the reader's AppSession with the app context and the signed-in user's token provider;
 * a later call (e.g. after a new sign-in) starts it again with the new provider.
 */
object AppSessionUtility {

    fun initialize(context: Context, userSession: AuthTokenProvider) {
        val session = AppSession.getInstance()
        if (session.context == null) {
            session.initialize(context.applicationContext, null, userSession, false, null)
        } else {
            session.reinitialize(context.applicationContext, null, userSession)
        }
    }
}
