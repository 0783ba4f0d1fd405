package com.dratetia.aqua.mojo

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.auth.viewmodel.LoginViewModel
import app.config.AppConfig
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import app.network4.ServiceFactory
import com.dratetia.aqua.utils.LazyValue
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.plus.start.Device
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/**
 * The app-start tests' sign-in: prepares the app as its start does, points its services and the sign-in at the
 * stand-in server (AppConfig's local-server setting) and signs reader@example.com (or another [account]: user name,
 * password) in, [waitFor] turning the loopers.
 */
fun signInAsReader(server: StubServer, waitFor: (() -> Boolean) -> Unit,
                   account: Pair<String, String> = "reader@example.com" to "Reader123!"): Application {
    val app = serveAppFrom(server)
    signIn(app, account, waitFor)
    return app
}

/** The sign-in screen's sign-in of [account] (user name, password) on [app]; its view model once the status is out. */
fun signIn(app: Application, account: Pair<String, String>, waitFor: (() -> Boolean) -> Unit): LoginViewModel {
    val login = LoginViewModel(app)
    login.screenStateLiveData.value = 1
    login.userTypesLiveData.value = false
    login.signIn(account.first, account.second)
    waitFor { login.loginIntentLiveData.value != null }
    return login
}

/** Signs reader@example.com in through the stand-in server and opens the signed-in home. */
fun openReaderHome(server: StubServer): HomeActivity {
    signInAsReader(server, ::waitFor)
    // the channels widgets' loading shimmer animates for ever: frames run only when the clock moves
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
}

/** Opens the signed-in home (as [openReaderHome]) once its shelf shows the reader's two titles. */
fun openReaderShelf(server: StubServer): HomeActivity =
    openReaderHome(server).also { home -> waitFor { home.getBookshelfViewModel().cardItems.value?.size == 2 } }

/** Starts the app as the device does (ETextApplication), its services then pointed at the stand-in server (AppConfig's local-server setting). */
fun startAppFrom(server: StubServer): Application {
    Device.prepare()
    return ApplicationProvider.getApplicationContext<Application>().also {
        AppConfig.applyEnvironment(AppConfig.getEnvironment(), server.url())
    }
}

/** Prepares the app as its start does and points its services and the sign-in at the stand-in server. */
fun serveAppFrom(server: StubServer): Application {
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
    // made once a process, so a class's earlier test left them on that test's app: the view models' factory (the
    // devices' view model stored its list in the old app's preferences), ServiceFactory (its clients, cache dir) and
    // the reader's services (ApiProvider, on that test's server)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    LazyValue::class.java.getDeclaredField("_value").apply { isAccessible = true }.set(ServiceFactory,
        ServiceFactory::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(app))
    ApiProvider::class.java.declaredFields.filter { it.name.endsWith("Api") }.forEach { it.isAccessible = true; it.set(ApiProvider, null) }
    return app
}

/** Points the channels SDK, which the app's start (or the sign-in) brought up, at the stand-in server: its network setting. */
fun serveChannelsFrom(server: StubServer) {
    val url = server.url()
    ChannelsSdkKoinAppHolder.koinApp.koin.loadModules(listOf(module {
        single<NetworkConfigProvider> { object : NetworkConfigProvider {
            override val networkConfig = NetworkConfig(url, url, url, url, enrollmentApiUrl = url)
        } }
    }), allowOverride = true)
}
