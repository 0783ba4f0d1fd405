/*
 * Checks the AnalyticsManager built by AnalyticsManagerFactory end to end: an event raised through
 * ExpertVideosAnalyticsManager reaches the host's AppAnalyticsTracker with its fields and the
 * derived user parameters. sdkAnalytics builds a private Koin app for each call. It wires the
 * tracker into a blocking queue, answers the activity-area lookup through a reflection Proxy,
 * supplies an ACTIVE subscription mock and an AuthProvider with the given user id, and loads the
 * subscription data before it returns the manager. Each test then takes the first event from the
 * queue and checks its parameters.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.channels.base.analytics.ChannelAiGenAnalyticsHelper
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider
import com.melvivik.sdk.channels.base.network.config.Environment
import com.melvivik.sdk.channels.base.repositories.common.ChannelsAppActivityAreaInfoRepository
import com.melvivik.sdk.channels.main.di.AnalyticsManagerFactory
import com.melvivik.sdk.channels.main.features.channel.common.internal.mock.FreemiumSubscriptionManagerMock
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import org.junit.Assert.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class AnalyticsManagerImplTest {

    /**
     * A blocking queue lets each test wait up to 5 s for an event, even one put from another
     * thread. poll returns null on timeout, so the !! fails the test.
     */
    private val sent = LinkedBlockingQueue<ChannelsSdkAnalyticsEvent>()
    /**
     * One helper instance serves both the test and the graph, through single { aiGen }, so channel
     * info the test sets on it is what the manager reads.
     */
    private val aiGen = ChannelAiGenAnalyticsHelper()

    private fun sdkAnalytics(userId: String): AnalyticsManager = koinApplication {
        modules(module {
            single<AppAnalyticsTracker> { object : AppAnalyticsTracker { override fun track(analyticsEvent: ChannelsSdkAnalyticsEvent) = sent.put(analyticsEvent) } }
            // The Proxy answers getCachedAppActivityAreaInfo with "area-7" and any other method
            // with null; that value surfaces as app_activity_area_code.
            single<ChannelsAppActivityAreaInfoRepository> { java.lang.reflect.Proxy.newProxyInstance(
                javaClass.classLoader, arrayOf(ChannelsAppActivityAreaInfoRepository::class.java)) { _, m, _ ->
                if (m.name == "getCachedAppActivityAreaInfo") "area-7" else null } as ChannelsAppActivityAreaInfoRepository }
            single<FreemiumSubscriptionManager> { FreemiumSubscriptionManagerMock(SubscriptionUserDataDto.SubscriptionStatusDto.ACTIVE) }
            single<AuthProvider> { object : AuthProvider {
                override suspend fun getToken() = "t"
                override suspend fun getCdnToken() = "t"
                override suspend fun getUserId() = userId
            } }
            single<AppConfigProvider> { object : AppConfigProvider {
                override val isDebug = false
                /**
                 * Reading environment throws, so the test fails if building an event ever reads
                 * it.
                 */
                override val environment: Environment get() = error("not read")
                override val versionCode = 1
                override val versionName = "1"
            } }
            single { aiGen }
            // AnalyticsManagerFactory is passed as the definition lambda itself, and it resolves
            // its dependencies from the singles above.
            single(definition = AnalyticsManagerFactory)
        })
    }.koin.also { runBlocking { it.get<FreemiumSubscriptionManager>().fetchSubscriptionData() } }.get()

    @Test
    fun anEventReachesTheHostTrackerWithItsFieldsAndTheSignedInState() {
        ExpertVideosAnalyticsManager(sdkAnalytics("u1"))
            .trackSelectVideo("chem", ChannelContentSource.PRO_COURSES, StudyChannelsLocationInApp.HOME_WIDGET_AUTHED)

        val event = sent.poll(5, TimeUnit.SECONDS)!!
        assertEquals("studychannelsevent", event.name)
        assertEquals("Select Video", event.parameters["event_action"])
        assertEquals("chem", event.parameters["channel_type"])
        assertEquals("pro_courses", event.parameters["channel_section"])
        // user_type carries the subscription status name from the mock.
        assertEquals("ACTIVE", event.parameters["user_type"])
        assertEquals("area-7", event.parameters["app_activity_area_code"])
        // The user id "u1" is non-blank, so the event reports the user as signed in.
        assertEquals("true", event.parameters["user_signed_in"])
    }

    @Test
    fun anAiGeneratedChannelReportsItsNameAsSectionAndABlankUserIsAnonymous() {
        // The shared helper is marked as AI-generated before the event is built, so
        // channel_section takes the channel's name instead of "pro_courses".
        aiGen.updateChannelInfo(true, "My AI course")
        ExpertVideosAnalyticsManager(sdkAnalytics(""))
            .trackSelectVideo("chem", ChannelContentSource.PRO_COURSES, StudyChannelsLocationInApp.HOME_WIDGET_AUTHED)

        val event = sent.poll(5, TimeUnit.SECONDS)!!
        assertEquals("My AI course", event.parameters["channel_section"])
        // An empty user id makes user_signed_in "false".
        assertEquals("false", event.parameters["user_signed_in"])
    }
}
