/*
 * Shared helpers for the feature tests. channelsTestGraph first clears the SDK's five preference
 * stores. It then builds a Koin app from the integration module made of channelsSdkArgs(), a
 * provider of empty video token parameters, all SDK modules, a NetworkConfigProvider aimed at the
 * given URL, and finally the caller's feature modules. Later definitions of the same type replace
 * earlier ones, which is how a test's AuthProvider or tracker displaces the host's. Callers assign
 * the result to ChannelsSdkKoinAppHolder.koinApp before use and close it afterwards. awaitMain
 * drains the main looper until a condition holds.
 */
package com.melvivik.sdk.channels.main.features

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import com.melvivik.sdk.channels.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.channels.base.analytics.braze.AppBrazeEventsTracker
import com.melvivik.sdk.channels.base.analytics.braze.ChannelsSdkBrazeEvent
import com.melvivik.sdk.channels.base.managers.logs.LogsManager
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.network.config.Environment
import com.melvivik.sdk.channels.base.network.config.EnvironmentType
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.base.providers.courses.CoursePermissionInfoProvider
import com.melvivik.sdk.channels.base.providers.eventlaunchlocation.AppActivityAreaInfoProvider
import com.melvivik.sdk.channels.main.ChannelsSdkArgs
import com.melvivik.sdk.channels.main.di.getIntegrationModule
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.main.di.analyticsModule
import com.melvivik.sdk.channels.main.di.coreModule
import com.melvivik.sdk.channels.main.di.domainModule
import com.melvivik.sdk.channels.main.di.mappersModule
import com.melvivik.sdk.channels.main.di.networkModule
import com.melvivik.sdk.channels.main.di.repositoryModule
import com.melvivik.sdk.channels.main.di.storageModule
import com.melvivik.sdk.channels.main.di.utilsModule
import com.melvivik.sdk.channels.storage.assetUpdateTimeDataStore
import com.melvivik.sdk.channels.storage.captionsSettingsDataStore
import com.melvivik.sdk.channels.storage.contentOptionsDataStore
import com.melvivik.sdk.channels.storage.mainDataStore
import com.melvivik.sdk.channels.storage.tocSelectionDataStore
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * The channels SDK's Koin graph as the app loads it (the integration module built from the host's
 * arguments, for a signed-in user token-ada / u-100) with every base URL at the stand-in server;
 * [feature] is the module under test.
 */
fun channelsTestGraph(serverUrl: String, vararg feature: Module): KoinApplication = koinApplication {
    // a device's process opens the SDK's stores as their files hold them; in this JVM the stores are process-wide
    // singletons that earlier test classes have filled
    val context = ApplicationProvider.getApplicationContext<Context>()
    // Clearing blocks until done and runs before any module loads, so each graph starts with every
    // key removed from all five stores.
    runBlocking {
        listOf(context.mainDataStore, context.contentOptionsDataStore, context.assetUpdateTimeDataStore,
            context.tocSelectionDataStore, context.captionsSettingsDataStore).forEach { store -> store.edit { it.clear() } }
    }
    // One set of host arguments feeds the integration module.
    val host = channelsSdkArgs()
    modules(
        listOf(
            getIntegrationModule(host),
            module {
                // The video token request parameters are all empty strings.
                single<PearsonTokenRequestBodyParamsProvider> { object : PearsonTokenRequestBodyParamsProvider {
                    override suspend fun getVideoUserSecret() = ""
                    override suspend fun getVideoUserId() = ""
                    override suspend fun getVideoGrantType() = ""
                } }
            },
            analyticsModule, coreModule, domainModule, networkModule, storageModule, repositoryModule,
            utilsModule, mappersModule,
            module {
                // Placed after the SDK modules, so this definition wins over any earlier
                // NetworkConfigProvider.
                single<NetworkConfigProvider> { object : NetworkConfigProvider {
                    override val networkConfig =
                        NetworkConfig(serverUrl, serverUrl, serverUrl, serverUrl, enrollmentApiUrl = serverUrl)
                } }
            },
        ) + feature
    )
}

/** Runs the main looper until [done] holds (view models work on the main and IO dispatchers). */
fun awaitMain(done: () -> Boolean) {
    // At most 300 rounds, each idling the main looper and then checking, with a 50 ms sleep
    // between rounds, which caps sleeping at about 15 s. A condition already true after the first
    // idle returns at once.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    // Reached only if the condition is still false after the 300th round.
    throw AssertionError("condition not reached")
}

/** The host's arguments for a signed-in user token-ada / u-100 (no analytics, no course permissions). */
fun channelsSdkArgs() = ChannelsSdkArgs(
    context = ApplicationProvider.getApplicationContext<Context>(),
    authProvider = object : AuthProvider {
        override suspend fun getToken() = "token-ada"
        override suspend fun getCdnToken() = ""
        // The same user id is always returned, so every graph built from these arguments
        // represents one signed-in user.
        override suspend fun getUserId() = "u-100"
    },
    appConfigProvider = object : AppConfigProvider {
        override val isDebug = false
        // The DEV environment type.
        override val environment = Environment(EnvironmentType.DEV)
        override val versionCode = 1
        override val versionName = "1.0"
    },
    metricsProvider = object : HomeWidgetMetricsProvider {
        override val defaultHeight = 200.dp
        override val expectedHeight = 200.dp
        override val defaultTabletHeight = 240.dp
        override val cardsSideMargin = 16.dp
        override val cardsSpacing = 8.dp
        override val gridCardsSpacing = 8.dp
        override val gridLeftAndRightSpacing = 16.dp
    },
    coursePermissionInfoProvider = object : CoursePermissionInfoProvider {
        override suspend fun isAllowedCourseCreation(channelId: String, type: ChannelContentSource) = false
        override suspend fun isAllowedCourseRemoval(channelId: String, type: ChannelContentSource) = false
    },
    appAnalyticsTracker = object : AppAnalyticsTracker {
        // Events are dropped; a test that needs them overrides the tracker in a feature module.
        override fun track(analyticsEvent: ChannelsSdkAnalyticsEvent) = Unit
    },
    brazeEventsTracker = object : AppBrazeEventsTracker {
        override fun trackEvent(event: ChannelsSdkBrazeEvent) = Unit
        override fun trackCustomAttributes(attributes: Map<String, String>) = Unit
        override fun trackCustomAttributes(attributes: Pair<String, JSONArray>) = Unit
    },
    logsManager = object : LogsManager {
        override fun log(data: String) = Unit
    },
    appActivityAreaInfoProvider = AppActivityAreaInfoProvider.EMPTY,
)
