package com.dratetia.aqua.mojo

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.auth.viewmodel.LoginViewModel
import app.config.AppConfig
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import com.melvivik.plus.start.Device
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/**
 * The app-start tests' sign-in: prepares the app as its start does, points its services and the sign-in at the
 * stand-in server (AppConfig's local-server setting) and signs reader@example.com in, [waitFor] turning the loopers.
 */
fun signInAsReader(server: StubServer, waitFor: (() -> Boolean) -> Unit): Application {
    Device.prepare()
    val app = ApplicationProvider.getApplicationContext<Application>()
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) // the channels SDK's online check asks for a transport
    })
    AppConfig.applyEnvironment(AppConfig.getEnvironment(), server.url())
    EnvironmentSettings::class.java.getDeclaredField("apiBaseUrl").apply { isAccessible = true }
        .set(EnvironmentSettings, server.url())
    ApiClient.get(app).rebuildRetrofit()
    val login = LoginViewModel(app)
    login.screenStateLiveData.value = 1
    login.userTypesLiveData.value = false
    login.signIn("reader@example.com", "Reader123!")
    waitFor { login.loginIntentLiveData.value != null }
    return app
}
