package com.dratetia.aqua.mojo.channels

import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository.CourseState
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A course opened from the signed-in home is added from its own screen (the course screen's "add course", agreed in
 * its dialog) and then removed there: the SDK's requests reach the home, whose carousel posts the course to the user's
 * collections (leading with it) and deletes it again, and answers the SDK, which keeps the course as added and then not.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CourseScreenAddCourseTest {

    @Test
    fun aCourseAddedFromItsScreenIsPostedToTheUsersCollectionsAndOneRemovedThereIsDeleted() {
        withSignedInHome { home, courses ->
            while (shadowOf(home).nextStartedActivity != null) { /* what the home opened before */ }
            ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(home, "chemistry", openingLocation = OpeningLocation.HOME)
            val toCourse = shadowOf(home).nextStartedActivity
            assertEquals(ChannelContentActivity::class.java.name, toCourse.component!!.className)
            val screen = Robolectric.buildActivity(ChannelContentActivity::class.java, toCourse).setup().get().channelDetailsViewModel
            waitForFrames { screen.state.value is ChannelContentScreenState.ChannelContentBaseWithDataState }
            val added = { screen.coursePermissionInfoRepository.courseCreationState.value.existingCourses["chemistry"] }

            // the SDK asks for the signed-in user (the channels server knows the host's user) and then for the course
            screen.dispatchIntent(ChannelContentIntent.CourseStudyIntent.RequestToChangeCourseIntent(true))
            waitForFrames { courses.list.value?.firstOrNull()?.id == "chemistry" && added() == CourseState.ADDED }
            assertEquals("chemistry", courses.list.value!!.first().id)
            assertTrue(userCollections().contains("\"name\":\"chemistry\""))
            assertEquals(CourseState.ADDED, added())

            screen.dispatchIntent(ChannelContentIntent.CourseStudyIntent.RequestToChangeCourseIntent(false))
            waitForFrames { courses.list.value!!.none { it.id == "chemistry" } && added() == null }
            assertFalse(userCollections().contains("\"name\":\"chemistry\""))
            assertEquals(null, added())
        }
    }
}
