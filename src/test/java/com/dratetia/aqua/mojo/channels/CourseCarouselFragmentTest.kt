package com.dratetia.aqua.mojo.channels

import androidx.lifecycle.ViewModelProvider
import app.startstudy.StartStudyFragment
import android.view.View
import android.widget.TextView
import app.evtera.EvteRaFragment
import com.dratetia.aqua.R
import com.melvivik.plus.R as AppR
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.coursecreationwizard.CourseCreationWizardActivity
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetFragment
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetState
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetViewModel
import com.melvivik.sdk.channels.main.features.relatedcourses.RelatedWidgetFragment
import com.melvivik.sdk.channels.main.features.HomeWidgetFragment
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsWidgetViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The signed-in home's course carousel: "add course" opens the channels SDK's wizard, the courses picked there are
 * posted to the user's collections and lead the carousel, selected; the home's channels widgets then follow it: the
 * start-studying card (its first topic's learn path), the practice card (the topic's problems) and the related courses.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CourseCarouselFragmentTest {
    @Test
    fun anAddedCourseIsPostedToTheUsersCollectionsAndStudiedFromTheHome() {
        withSignedInHome { home, courses ->
            val homeTab = homeTab(home)
            val carousel = homeTab.childFragmentManager.fragments.filterIsInstance<CourseCarouselFragment>().single()

            // the channels list below the carousel, while no channel is picked: every course of the channels server
            val channels = homeTab.childFragmentManager.fragments.filterIsInstance<ChannelsFragment>().single()
            waitForFrames { channels.childFragmentManager.fragments.any { it is HomeWidgetFragment } }
            val all = ViewModelProvider(channels.childFragmentManager.fragments.filterIsInstance<HomeWidgetFragment>().single())[ChannelsWidgetViewModel::class.java]
            waitForFrames { all._state.value is ChannelsScreenState.ChannelsScreenDataState }
            assertEquals(listOf("Biology", "Calculus", "General Chemistry"),
                (all._state.value as ChannelsScreenState.ChannelsScreenDataState).courses.map { it.title }.sorted())

            // "add course" opens the SDK's wizard, which hands the picked channels to the carousel's callback on Done
            carousel.requireView().findViewById<android.view.View>(AppR.id.card).performClick()
            assertEquals(CourseCreationWizardActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
            val done = ChannelsSdkKoinAppHolder.koinApp.koin.get<CoursePermissionInfoRepository>().wizardCallback!!
            val posted = CompletableFuture.supplyAsync { runBlocking { done(setOf("chemistry")) } }
            waitForFrames { posted.isDone }
            assertTrue(posted.get(0, TimeUnit.SECONDS))

            // the collections service now holds the course for this user, and the carousel leads with it, selected
            val stored = userCollections()
            assertTrue(stored, stored.contains("\"name\":\"chemistry\""))
            waitForFrames { courses.list.value?.firstOrNull()?.id == "chemistry" }
            val first = courses.list.value!!.first()
            assertEquals(CourseType.CHANNEL_ONLY, first.type)
            assertTrue(first.isSelected)

            // the start-studying card follows the selected channel: its table of contents' first topic; the SDK's learn
            // widget asked the channels server for that topic's learn path (and, that being empty, the course's first
            // topic's): the course's only video there is a boclips one, which the widget leaves out
            val study = homeTab.childFragmentManager.fragments.filterIsInstance<StartStudyFragment>().single()
            val footer = study.requireView().findViewById<TextView>(AppR.id.text_view3)
            waitForFrames { footer.text.toString() == "Atoms" }
            assertEquals("Atoms", footer.text.toString())
            val learn = ViewModelProvider(study.childFragmentManager.fragments.filterIsInstance<LearnWidgetFragment>().single())[LearnWidgetViewModel::class.java]
            waitForFrames { learn.configParams.value?.config?.channelId == "chemistry" }
            assertEquals(LearnWidgetState.Error.Empty, learn.widgetState.value)

            // the practice card: the SDK's practice widget fetched the topic's problems, and the card says they are from the course
            val practice = homeTab.childFragmentManager.fragments.filterIsInstance<EvteRaFragment>().single().requireView()
            val practiceTitle = practice.findViewById<TextView>(R.id.tv_practice_title)
            waitForFrames { practiceTitle.text.toString() == home.getString(R.string.exam_ready_from_your_course) }
            assertEquals(home.getString(R.string.exam_ready_from_your_course), practiceTitle.text.toString())
            assertEquals(View.VISIBLE, practice.findViewById<View>(R.id.exam_ready_card).visibility)

            // the channels list now: the courses related to the selected one (the channels server's Science group)
            waitForFrames { channels.childFragmentManager.fragments.any { it is RelatedWidgetFragment } }
            val related = ViewModelProvider(channels.childFragmentManager.fragments.filterIsInstance<RelatedWidgetFragment>().single())[ChannelsWidgetViewModel::class.java]
            waitForFrames { related._state.value is ChannelsScreenState.ChannelsScreenDataState.RelatedCourses }
            assertEquals(listOf("biology"), (related._state.value as ChannelsScreenState.ChannelsScreenDataState.RelatedCourses).courses.map { it.courseName })
            assertEquals(home.getString(R.string.channels_label_related_courses),
                channels.requireView().findViewById<TextView>(R.id.related_course_label).text.toString())
        }
    }
}
