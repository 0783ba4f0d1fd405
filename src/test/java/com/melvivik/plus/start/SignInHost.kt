/*
 * Prepares a bare Application for the sign-in tests and returns it. When a server is given, the
 * base URL field has to be set before ApiClient rebuilds its Retrofit, or the client keeps the old
 * URL.
 */
package com.melvivik.plus.start

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import app.environment.EnvironmentConfig
import app.environment.EnvironmentSettings
import app.environment.EnvironmentType2
import app.network3.ApiClient
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/**
 * The sign-in host's set-up (the auth SDK's tests, without the app's start): a network, the device's ANDROID_ID,
 * AuthenticationHelper initialized for [authMode] and, with a [server], the sign-in's base URL
 * (EnvironmentSettings.apiBaseUrl) pointed at the stand-in server.
 */
fun prepareSignInHost(server: StubServer?, authMode: AuthMode = AuthMode.Generic): Application {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Gives the active network the INTERNET capability, so connectivity checks see the device as
    // online.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    })
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    // Uses a single PROD configuration, which is also the default environment.
    AuthenticationHelper.initialize(
        app, "com.melvivik.plus", "auth_token",
        hashMapOf(EnvironmentType2.PROD to EnvironmentConfig("client-1", "https://example.com/privacy", "https://example.com/terms")),
        defaultEnvironment = EnvironmentType2.PROD, authMode = authMode
    )
    if (server != null) {
        // apiBaseUrl isn't public, so reflection writes it on the EnvironmentSettings object
        // instance itself.
        EnvironmentSettings::class.java.getDeclaredField("apiBaseUrl").apply { isAccessible = true }.set(EnvironmentSettings, server.url())
        // Rebuilds after the field is set, so requests go to the server's URL. Without a server,
        // the URL is left as it was.
        ApiClient.get(app).rebuildRetrofit()
    }
    return app
}
