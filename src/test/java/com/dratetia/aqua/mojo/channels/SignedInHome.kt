package com.dratetia.aqua.mojo.channels

import app.auth.config.AuthenticationHelper
import app.config.AppConfig
import androidx.lifecycle.ViewModelProvider
import com.dratetia.aqua.R
import com.dratetia.aqua.mojo.HomeActivity
import com.dratetia.aqua.mojo.HomeFragment
import com.dratetia.aqua.mojo.serveChannelsFrom
import com.dratetia.aqua.mojo.signInAsReader
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Turns the main looper until [done] (10 s at most): the clock moves a frame at a time, as a paused frame would hold
 * the layout's barrier and with it the handlers' posted work.
 */
fun waitForFrames(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Signs reader@example.com in through the stand-in server and opens the signed-in home. */
fun openSignedInHome(server: StubServer): HomeActivity {
    signInAsReader(server, ::waitForFrames)
    // the sign-in brought the channels SDK up for the user
    serveChannelsFrom(server)
    // the channels widgets' loading shimmer animates for ever: frames run only when the clock moves
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
}

/**
 * Starts the stand-in server, opens the signed-in home and runs [block] once the home's course carousel holds the
 * user's two courses (its CourseViewModel).
 */
fun withSignedInHome(block: (home: HomeActivity, courses: CourseViewModel) -> Unit) {
    StubServer().start().use { server ->
        val home = openSignedInHome(server)
        val courses = ViewModelProvider(home)[CourseViewModel::class.java]
        waitForFrames { courses.list.value?.size == 2 }
        block(home, courses)
    }
}

/** The signed-in home's home tab, its fragments added. */
fun homeTab(home: HomeActivity): HomeFragment {
    val host = home.supportFragmentManager.findFragmentById(R.id.navFragmentContainer)!!
    host.childFragmentManager.executePendingTransactions()
    val homeTab = host.childFragmentManager.primaryNavigationFragment as HomeFragment
    homeTab.childFragmentManager.executePendingTransactions()
    return homeTab
}

/**
 * The channels SDK sends [event] on its event bus, the one the host listens to (ChannelsSdkProvider.channelsSdkEventFlow):
 * the bus hands it to each listener in turn, so it is sent off the main thread while the main looper turns.
 */
fun sendFromChannelsSdk(event: ChannelsSdkEvent) {
    val bus = ChannelsSdkProvider::class.java.getDeclaredField("channelsSdkEventDispatcher\$delegate")
        .apply { isAccessible = true }.get(ChannelsSdkProvider).let { (it as Lazy<*>).value as ChannelsSdkEventDispatcher }
    val sent = CompletableFuture.runAsync { runBlocking { bus.emit(event) } }
    waitForFrames { sent.isDone }
    sent.get(0, TimeUnit.SECONDS)
}

/** The signed-in user's collections as the collections service holds them (JSON). */
fun userCollections(): String = OkHttpClient().newCall(Request.Builder().url(AppConfig.userCollectionsUrl)
    .header("Authorization", "Bearer " + AuthenticationHelper.getAuthToken()).build()).execute().use { it.body!!.string() }
