/*
 * Drives SingleEventLiveData with two lifecycle owners that are already RESUMED and records what
 * each observer receives. The first owner observes before any value is set. The second observes
 * only after true, so the two lists show whether values are replayed or shared.
 */
package com.dratetia.aqua.utils

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The splash screen's login state rides on SingleEventLiveData: each value reaches an observer
 * once, and a later observer does not get it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleEventLiveDataTest {

    /**
     * A minimal LifecycleOwner moved to RESUMED on construction, so observers are active at once
     * without an activity.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun eachValueIsDeliveredOnce() {
        val event = SingleEventLiveData<Boolean>()
        val first = mutableListOf<Boolean>()
        val second = mutableListOf<Boolean>()
        val owner = Owner()

        event.observe(owner) { first.add(it) }
        event.setValue(true)
        // The second observer subscribes after true was set and before false.
        event.observe(Owner()) { second.add(it) }
        event.setValue(false)

        assertEquals(listOf(true, false), first)
        // The second list stays empty even for false, which was set while both were observing, so
        // each value reaches only one observer.
        assertEquals(emptyList<Boolean>(), second)
    }
}
