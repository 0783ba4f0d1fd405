package com.dratetia.aqua.mojo.channels

import androidx.lifecycle.ViewModelProvider
import app.auth.config.AuthenticationHelper
import app.config.AppConfig
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The channels SDK asks the host to add a course to the user's courses and to take it off again (a course screen's
 * add/remove): the signed-in home's carousel posts it to, and deletes it from, the user's collections and answers the SDK.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CourseScreenEventsTest {

    private fun collections(): String = OkHttpClient().newCall(Request.Builder().url(AppConfig.userCollectionsUrl)
        .header("Authorization", "Bearer " + AuthenticationHelper.getAuthToken()).build()).execute().use { it.body!!.string() }

    @Test
    fun aCourseTheSdkAddsIsPostedToTheUsersCollectionsAndOneItRemovesIsDeleted() {
        StubServer().start().use { server ->
            val home = openSignedInHome(server)
            val courses = ViewModelProvider(home)[CourseViewModel::class.java]
            waitForFrames { courses.list.value?.size == 2 }

            val added = CompletableFuture<Boolean>()
            sendFromChannelsSdk(ChannelsSdkEvent.RequestToCreateCourse("calculus", false) { added.complete(it) })
            waitForFrames { added.isDone && courses.list.value?.firstOrNull()?.id == "calculus" }
            assertTrue(added.get(0, TimeUnit.SECONDS))
            assertTrue(collections().contains("\"name\":\"calculus\""))
            assertTrue(courses.list.value!!.first().id == "calculus")

            val removed = CompletableFuture<Boolean>()
            sendFromChannelsSdk(ChannelsSdkEvent.RequestToDeleteCourse("calculus") { removed.complete(it) })
            waitForFrames { removed.isDone }
            assertTrue(removed.get(0, TimeUnit.SECONDS))
            assertFalse(collections().contains("\"name\":\"calculus\""))
            assertTrue(courses.list.value!!.none { it.id == "calculus" })
        }
    }
}
