package com.dratetia.aqua.mojo.channels

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The channels SDK asks the host to add a course to the user's courses and to take it off again (a course screen's
 * add/remove): the signed-in home's carousel posts it to, and deletes it from, the user's collections and answers the SDK.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CourseScreenEventsTest {

    @Test
    fun aCourseTheSdkAddsIsPostedToTheUsersCollectionsAndOneItRemovesIsDeleted() {
        withSignedInHome { _, courses ->
            val added = CompletableFuture<Boolean>()
            sendFromChannelsSdk(ChannelsSdkEvent.RequestToCreateCourse("calculus", false) { added.complete(it) })
            waitForFrames { added.isDone && courses.list.value?.firstOrNull()?.id == "calculus" }
            assertTrue(added.get(0, TimeUnit.SECONDS))
            assertTrue(userCollections().contains("\"name\":\"calculus\""))
            assertTrue(courses.list.value!!.first().id == "calculus")

            val removed = CompletableFuture<Boolean>()
            sendFromChannelsSdk(ChannelsSdkEvent.RequestToDeleteCourse("calculus") { removed.complete(it) })
            waitForFrames { removed.isDone }
            assertTrue(removed.get(0, TimeUnit.SECONDS))
            assertFalse(userCollections().contains("\"name\":\"calculus\""))
            assertTrue(courses.list.value!!.none { it.id == "calculus" })
        }
    }
}
