/*
 * Checks that ChannelContentDeeplinksHandler turns each kind of channels deep link into its
 * matching deeplink intent, with the ids taken from the path segments. Each test gets its handler
 * from its own Koin application. That application combines coreModule, storageModule and
 * domainModule with a test module whose analytics manager only records event names in `tracked`,
 * so a test can count the events a link caused. Every call passes the same empty opening intent
 * and a link string. The result is then cast to the expected intent type, so a wrong type fails
 * with a ClassCastException before any assert runs.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.EventValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.main.analytics.freemium.SubscriptionSuccessfulEventAnalyticsManager
import com.melvivik.sdk.channels.main.di.SubscriptionLastLocationRepositoryDefinition
import com.melvivik.sdk.channels.main.di.coreModule
import com.melvivik.sdk.channels.main.di.domainModule
import com.melvivik.sdk.channels.main.di.storageModule
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.RemoveSchemaAndChannelsFromPathUseCase
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelDefaultViaDeeplinkIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepAssetIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepSpecificChapterTopicIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreSpecificChapterTopicIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelFlashcardsSpecificChapterTopicIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelMyCourseSpecificChapterTopicIntent
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelContentDeeplinksHandlerTest {

    /**
     * Event names the stub analytics manager receives, in order; JUnit 4 creates a new test
     * instance per test method, so each test starts with an empty list.
     */
    private val tracked = mutableListOf<EventName>()
    /**
     * Built in a field initializer, so each test has its own Koin application and its own
     * singletons, closed again in tearDown.
     */
    private val koin = koinApplication {
        modules(
            module {
                single<Context> { ApplicationProvider.getApplicationContext() }
                single { RepositoriesFactory }
                // The repository's definition is a shared value from the di package, so the test
                // resolves the same construction the SDK graph uses.
                single(definition = SubscriptionLastLocationRepositoryDefinition)
                single { RemoveSchemaAndChannelsFromPathUseCase() }
                single {
                    // The only test double in the graph: the subscription-success manager wraps an
                    // AnalyticsManager that keeps nothing but the event name.
                    SubscriptionSuccessfulEventAnalyticsManager(object : AnalyticsManager {
                        override fun track(
                            contentSource: ChannelContentSource?, event: EventName, category: EventCategory,
                            action: EventAction, label: EventLabel?, value: EventValue?,
                            customFields: List<EventCustomFields>, additionalParams: Map<String, String>?,
                            shouldIncludeSignedInProperty: Boolean
                        ) {
                            // Category, action, label, value and custom fields are dropped; tests
                            // compare event names and counts only.
                            tracked += event
                        }
                    })
                }
            },
            coreModule,
            storageModule,
            domainModule,
        )
    }.koin
    /**
     * Resolved eagerly when the test instance is built, so a missing Koin definition fails every
     * test before its body runs.
     */
    private val handler: ChannelContentDeeplinksHandler = koin.get()
    /**
     * All seven arguments are null, and every test passes this same opening, so each result
     * depends only on the link.
     */
    private val opening = ChannelContentIntent.InitChannelIntent(null, null, null, null, null, null, null)

    @After
    fun tearDown() = koin.close()

    @Test
    fun aLearnLinkOpensItsChannelAtTheChapterAndTopic() = runBlocking {
        // Shape: scheme, "channels", channel id, "learn", then tutor, chapter and topic ids in
        // that order.
        val intent = handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry/learn/tutor-1/ch2/tp2")

        intent as InitChannelLearnSpecificChapterTopicIntent
        assertEquals("chemistry", intent.channelId)
        assertEquals(listOf("tutor-1", "ch2", "tp2"), listOf(intent.tutorId, intent.chapterId, intent.topicId))
        // A link without a location_in_app query parameter gets this tracker value; the bare
        // channel link below gets it too.
        assertEquals("Braze Push", intent.locationInAppTrackerValue)
        // Resolving an ordinary learn link tracks nothing.
        assertEquals(emptyList<EventName>(), tracked)
    }

    @Test
    fun aSubscriptionSuccessLinkReplaysTheSavedLocationOnce() = runBlocking {
        val saved = koin.get<SubscriptionLastLocationRepository>()
        // The saved link names a tutor and chapter but no topic.
        saved.saveLastSubscriptionDeeplink("pearsonplus://channels/chemistry/learn/tutor-1/ch1")

        // The "lastSaved/subscriptionSuccess" path makes the handler resolve the stored link
        // instead of this one.
        val intent = handler.getDeeplinkIntent(opening, "pearsonplus://channels/lastSaved/subscriptionSuccess")

        assertEquals("ch1", (intent as InitChannelLearnSpecificChapterTopicIntent).chapterId)
        // The replay tracks exactly one event through the subscription-success manager.
        assertEquals(1, tracked.size)
        // The stored link is cleared once read, so a second success link has nothing to replay.
        assertNull(saved.getLastSubscriptionDeeplink())
    }

    @Test
    fun anExploreLinkOpensItsChapterAndTopicAndAnAssetLinkItsAsset() = runBlocking {
        val topic = handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry/explore/ch2/top3")
        topic as InitChannelExploreSpecificChapterTopicIntent
        assertEquals(listOf("chemistry", "ch2", "top3"), listOf(topic.channelId, topic.chapterId, topic.topicId))

        // "asset" in place of "explore" takes one id after it, the asset, and no chapter.
        val asset = handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry/asset/atom")
        asset as InitChannelExploreAssetTopicIntent
        assertEquals(listOf("chemistry", "atom"), listOf(asset.channelId, asset.assetId))
    }

    @Test
    fun aFlashcardsLinkOpensTheTopicsSet() = runBlocking {
        val intent = handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry/flashcards/ch1/top1/set-1")

        intent as InitChannelFlashcardsSpecificChapterTopicIntent
        // The link's chapter segment (ch1) is not asserted; only channel, topic and set are
        // checked.
        assertEquals(listOf("chemistry", "top1", "set-1"), listOf(intent.channelId, intent.topicId, intent.setId))
    }

    @Test
    fun anExamPrepLinkOpensItsChapterAndTopicOrItsProblem() = runBlocking {
        val topic = handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry/exam-prep/ch2/top3")
        topic as InitChannelExamPrepSpecificChapterTopicIntent
        assertEquals(listOf("chemistry", "ch2", "top3"), listOf(topic.channelId, topic.chapterId, topic.topicId))

        // "asset" in place of a chapter names the problem to open
        val problem = handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry/exam-prep/asset/p1")
        problem as InitChannelExamPrepAssetIntent
        assertEquals(listOf("chemistry", "p1"), listOf(problem.channelId, problem.assetId))
    }

    @Test
    fun aMyCourseLinkOrABareChannelLinkOpensTheChannelWithItsTrackedPlace() = runBlocking {
        // both spellings of my course; the place in the app the link names is tracked, decoded
        val myCourse = handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry/my-course?location_in_app=Home%20Tab")
        myCourse as InitChannelMyCourseSpecificChapterTopicIntent
        // The query value "Home%20Tab" arrives URL-decoded as "Home Tab".
        assertEquals(listOf("chemistry", "Home Tab"), listOf(myCourse.channelId, myCourse.locationInAppTrackerValue))
        assertEquals("chemistry", (handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry/mycourse")
            as InitChannelMyCourseSpecificChapterTopicIntent).channelId)

        // A link that names only a channel falls back to the default intent.
        val channel = handler.getDeeplinkIntent(opening, "pearsonplus://channels/chemistry")
        channel as InitChannelDefaultViaDeeplinkIntent
        assertEquals(listOf("chemistry", "Braze Push"), listOf(channel.channelId, channel.locationInAppTrackerValue))
    }
}
