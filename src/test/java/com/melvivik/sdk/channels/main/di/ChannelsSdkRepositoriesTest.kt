/*
 * Integration test of the asset-view counter. It assembles a private Koin app from the host
 * providers, coreModule, networkModule, storageModule and the two repository definitions, with
 * every base URL pointed at a StubServer. The test sets the required gap first, then counts views,
 * and checks how many requests reached the server and in what order. Under a one-hour gap a
 * repeated asset is not sent again; under a zero gap it is.
 */
package com.melvivik.sdk.channels.main.di

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelsSdkRepositoriesTest {

    private val server = StubServer().start()

    @After
    fun tearDown() = server.close()

    @Test
    fun anAssetViewIsSentToTheCounterOncePerRequiredGap() = runBlocking {
        val url = server.url()
        val koin = koinApplication {
            modules(
                module {
                    single<Context> { ApplicationProvider.getApplicationContext() }
                    single<AuthProvider> { object : AuthProvider {
                        override suspend fun getToken() = "token-ada"
                        override suspend fun getCdnToken() = ""
                        override suspend fun getUserId() = "u-100"
                    } }
                    single<PearsonTokenRequestBodyParamsProvider> { object : PearsonTokenRequestBodyParamsProvider {
                        override suspend fun getVideoUserSecret() = ""
                        override suspend fun getVideoUserId() = ""
                        override suspend fun getVideoGrantType() = ""
                    } }
                },
                coreModule,
                networkModule,
                storageModule,
                module {
                    single<NetworkConfigProvider> { object : NetworkConfigProvider {
                        /**
                         * Every base URL, the enrollment API included, goes to the same server, so
                         * any request the counter makes is recorded there.
                         */
                        override val networkConfig = NetworkConfig(url, url, url, url, enrollmentApiUrl = url)
                    } }
                    single { RepositoriesFactory }
                    single(definition = AssetCountViewingRepositoryDefinition)
                    single(definition = AssetCountViewingGapDurationRepositoryDefinition)
                },
            )
        }.koin
        val views = koin.get<AssetCountViewingRepository>()
        val gap = koin.get<AssetCountViewingGapDurationRepository>()

        // Set before any view is counted, so the one-hour gap applies from the first call.
        gap.setCurrentRequiredDeltaMs(TimeUnit.HOURS.toMillis(1))
        // Three calls with two distinct ids: the repeat of v-moles falls inside the hour, so only
        // two requests are expected.
        views.countAssetViewed("v-moles", ChannelType.GUIDED)
        views.countAssetViewed("v-moles", ChannelType.GUIDED)
        views.countAssetViewed("v-bonds", ChannelType.GUIDED)
        // Counting views leaves the configured gap unchanged.
        assertEquals(TimeUnit.HOURS.toMillis(1), gap.getCurrentRequiredDeltaMs())
        assertEquals(2, server.server().requestCount)

        // with no gap left every view is counted again
        gap.setCurrentRequiredDeltaMs(0)
        // With a zero gap, v-moles is sent again, bringing the total from 2 to 3.
        views.countAssetViewed("v-moles", ChannelType.GUIDED)
        assertEquals(3, server.server().requestCount)
        // takeRequest returns recorded requests in arrival order. Each path holds the asset id and
        // the lowercase channel type.
        val paths = List(3) { server.server().takeRequest().path }
        assertEquals(listOf("/v1/assets/v-moles/guided/views", "/v1/assets/v-bonds/guided/views",
            "/v1/assets/v-moles/guided/views"), paths)
    }
}
