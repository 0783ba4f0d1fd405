package com.dratetia.aqua.mojo

import android.os.Looper
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Runs the main looper (and the app's clock) until the app sends a request of the path whose body holds [text]. */
fun awaitRequest(server: StubServer, path: String, text: String = ""): RecordedRequest {
    val seen = ArrayList<String>()
    for (i in 0 until 300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        var request = server.server().takeRequest(10, TimeUnit.MILLISECONDS)
        while (request != null) {
            if (request.path!!.substringBefore("?") == path && request.body.clone().readUtf8().contains(text)) return request
            seen.add(request.method + " " + request.path)
            request = server.server().takeRequest(10, TimeUnit.MILLISECONDS)
        }
    }
    throw AssertionError("no request $path; seen $seen")
}

/** Runs the main looper (in real time, for the app's background threads) until [done] holds, for at most 10 s. */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
