/*
 * Android bound service that builds one AbstractPageView when created and hands its iBinder to
 * every binding client.
 */
package com.dratetia.auth.core

import android.app.Service
import android.content.Intent
import android.os.IBinder

import logout.AbstractPageView

class AuthService : Service() {
    private lateinit var authenticator: AbstractPageView

    override fun onCreate() {
        super.onCreate()
        authenticator = AbstractPageView(this)
    }

    /**
     * Relies on onCreate having set the lateinit field first.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return authenticator.iBinder
    }
}
