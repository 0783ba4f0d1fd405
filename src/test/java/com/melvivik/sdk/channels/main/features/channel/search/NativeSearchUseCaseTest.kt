/*
 * Calls NativeSearchUseCase directly. It is built by NativeSearchUseCaseFactory in a small Koin
 * app whose only other entry is the remote data source from a NetworkFactory aimed at the
 * StubServer. The use case is invoked with a channel id, a content id and a term, and returns a
 * Result. getOrThrow unwraps that Result, so a failed search surfaces as the test's exception. One
 * test checks the matched topic titles, the single video and its chapter; the other checks a term
 * that matches nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.main.di.NativeSearchUseCaseFactory
import com.melvivik.sdk.channels.main.features.channel.search.usecase.NativeSearchUseCase
import com.melvivik.sdk.channels.network.NetworkFactory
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeSearchUseCaseTest {

    private val server = StubServer().start()

    /**
     * Built in a property initializer, which runs after server's initializer because properties
     * initialize top to bottom, so server.url() is already available.
     */
    private val search: NativeSearchUseCase = koinApplication {
        val url = server.url()
        val network = NetworkFactory(
            ApplicationProvider.getApplicationContext(),
            NetworkConfig(url, url, url, url, enrollmentApiUrl = url),
            object : AuthProvider {
                override suspend fun getToken() = "token-ada"
                override suspend fun getCdnToken() = ""
                override suspend fun getUserId() = "u-100"
            },
            object : PearsonTokenRequestBodyParamsProvider {
                override suspend fun getVideoUserSecret() = ""
                override suspend fun getVideoUserId() = ""
                override suspend fun getVideoGrantType() = ""
            },
        )
        modules(module {
            single<PearsonChannelsRemoteDataSource> { network.pearsonChannelsRemoteDataSource }
            factory(definition = NativeSearchUseCaseFactory)
        })
    }.koin.get()

    @After
    fun tearDown() = server.close()

    @Test
    fun searchingAChannelFindsItsTopicsAndVideosByTitle() = runBlocking {
        // The term is capitalised while the titles hold lowercase "bonds", so the expected matches
        // require the search to ignore case.
        val found = search("chemistry", "toc-chem", "Bonds").getOrThrow()

        // The lists are compared in order, so the topics must come back in exactly this order,
        // with nothing else matched.
        assertEquals(listOf("Covalent bonds", "Chemical bonds"), found.topics.results.map { it.topicTitle })
        // single() throws if zero assets or more than one asset matched.
        val video = found.assets.results.single()
        // The params are cast to the basic video type; any other asset kind throws
        // ClassCastException here.
        assertEquals("Why atoms form bonds", (video.asset.params as ChannelVideoBasicAssetParams).title)
        assertEquals("Chemical bonds", video.locationData.chapterTitle)
    }

    @Test
    fun aTermNothingHoldsFindsNothing() = runBlocking {
        val found = search("chemistry", "toc-chem", "photosynthesis").getOrThrow()

        // Both totals must be zero, not just the returned lists empty.
        assertEquals(0, found.assets.total)
        assertEquals(0, found.topics.total)
    }
}
