/*
 * Checks that ChannelsSdkProvider.handleLogoutEvent makes the SDK drop the user it holds while A/B
 * features configured earlier stay in place. The test installs a graph from channelsTestGraph into
 * ChannelsSdkKoinAppHolder, pointed at a StubServer, with an AuthProvider whose token and user id
 * follow the mutable userId field. GetUserUseCase is called three times: once before the id
 * changes, once after the change, and once after the logout. The graph must be assigned before
 * anything reads koinApp, and tearDown closes that app and the server after each test.
 */
package com.melvivik.sdk.channels.main

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureState
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The host's sign-out reaches the SDK (ChannelsSdkProvider.handleLogoutEvent): the SDK forgets the signed-in user and keeps the app's A/B features. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class ChannelsSdkProviderTest {

    private val server = StubServer().start()
    @Volatile private var userId = "u-100"

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun aLogoutForgetsTheUserSoTheNextOneIsFetchedAnewAndKeepsTheAbFeatures() = runBlocking {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), module {
            single<AuthProvider> { object : AuthProvider {
                /**
                 * The token follows userId, so once the id switches, any fetch the SDK makes
                 * carries a different token from the first one.
                 */
                override suspend fun getToken() = if (userId == "u-100") "token-ada" else "token-ben"
                override suspend fun getCdnToken() = ""
                override suspend fun getUserId() = userId
            } }
        })
        val koin = ChannelsSdkKoinAppHolder.koinApp.koin
        val user = koin.get<GetUserUseCase>()
        // the app's start sets its A/B features in the SDK
        ChannelsSdkProvider.configureABTestFeatures(listOf(
            AbTestingFeature(AbTestingFeatureName.NewBrisaBexEntryPoints, AbTestingFeatureState.Enabled)))
        assertEquals("ada.student", user()!!.userName)
        // the SDK keeps the user it fetched from the channels server until the host's sign-out reaches it
        userId = "u-200"
        // The id has already changed, yet the same name comes back, so this result comes from the
        // user the SDK kept rather than from a new fetch.
        assertEquals("ada.student", user()!!.userName)
        ChannelsSdkProvider.handleLogoutEvent()
        // After the logout, the next call fetches again with the second token and returns the
        // second user.
        assertEquals("ben.learner", user()!!.userName)
        // The feature set before the logout still reads Enabled from the repository.
        assertEquals(AbTestingFeatureState.Enabled,
            koin.get<AbTestingFeatureRepository>().getAbTestingFeature(AbTestingFeatureName.NewBrisaBexEntryPoints).state)
    }
}
