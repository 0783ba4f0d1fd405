/*
 * Checks PipObjectChannel and PipStringChannel, which each hand posted messages to the observer
 * most recently registered. A test registers an observer with observe, posts with postMessage and
 * idles the main looper, because delivery happens only when that looper runs. Both channels are
 * objects shared by every test, so teardown detaches their observers after each test.
 */
package com.dratetia.aquila.media.novy.pip

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Observer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PipChannelTest {

    @After
    fun tearDown() {
        // Detaches both channels so that an observer from one test cannot receive messages from
        // the next.
        PipObjectChannel.stopObserving()
        PipStringChannel.stopObserving()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewObserverReplacesTheOldOneAndGetsTheMessagesPosted() {
        val first = mutableListOf<Any?>()
        val second = mutableListOf<Any?>()
        PipObjectChannel.observe(Observer { first.add(it) })
        PipObjectChannel.postMessage("play")
        shadowOf(Looper.getMainLooper()).idle()

        // Registering a second observer replaces the first, so "pause" reaches only the second
        // list.
        PipObjectChannel.observe(Observer { second.add(it) })
        PipObjectChannel.postMessage("pause")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("play", first.last())
        // Shows that the replaced observer is detached, not merely joined by the second one.
        assertEquals(false, first.contains("pause"))
        assertEquals("pause", second.last())
    }

    @Test
    fun stopObservingDetachesTheStringObserver() {
        val got = mutableListOf<String?>()
        PipStringChannel.observe(Observer { got.add(it) })
        PipStringChannel.postMessage("close")
        shadowOf(Looper.getMainLooper()).idle()
        // Detaches the string observer before "open" is posted, so that message is never received.
        PipStringChannel.stopObserving()
        shadowOf(Looper.getMainLooper()).idle()
        PipStringChannel.postMessage("open")
        shadowOf(Looper.getMainLooper()).idle()

        // Nulls are filtered out, so the check concerns only the last real message, which is still
        // "close".
        assertEquals("close", got.filterNotNull().last())
    }
}
