package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent.FreemiumDownloadWorkSheetIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartDownloadingSheetsWithRestrictionsIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartDownloadingSheetsWithoutRestrictionsIntent
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The freemium rule for worksheets: a signed-in user without a subscription downloads a course's first two chapters' sheets freely, then is restricted; a sheet already taken stays free. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FreemiumInteractorImplTest {
    private val server = StubServer().start()
    // a signed-in user without a subscription (u-200 is FREE on the channels server)
    private val koin = channelsTestGraph(server.url(), module {
        single<AuthProvider> { object : AuthProvider {
            override suspend fun getToken() = "token-ben"
            override suspend fun getCdnToken() = ""
            override suspend fun getUserId() = "u-200"
        } }
    })
    private val scope = CoroutineScope(Dispatchers.IO)

    @After
    fun tearDown() {
        scope.cancel()
        koin.close()
        server.close()
    }

    @Test
    fun worksheetsAreFreeUpToTheCourseLimitAndTakenOnesStayFree() = runBlocking {
        val outputs = Channel<FreemiumInteractorOutputIntent>(Channel.UNLIMITED)
        val interactor = koin.koin.get<FreemiumInteractor>()
        interactor.setUpInteractor(scope) { outputs.trySend(it) }
        suspend fun sheet(chapterId: String): FreemiumInteractorOutputIntent {
            interactor.dispatchInputIntent(FreemiumDownloadWorkSheetIntent(chapterId, "chemistry", "toc1", chapterId))
            return withTimeout(10_000) { outputs.receive() }
        }

        assertTrue(sheet("ch1") is StartDownloadingSheetsWithoutRestrictionsIntent)
        assertTrue(sheet("ch2") is StartDownloadingSheetsWithoutRestrictionsIntent)
        // the channels server counted both for this user: the limit (2) is reached
        val third = sheet("ch3")
        assertTrue(third is StartDownloadingSheetsWithRestrictionsIntent)
        assertEquals("ch3", (third as StartDownloadingSheetsWithRestrictionsIntent).data.chapterId)
        assertTrue(sheet("ch1") is StartDownloadingSheetsWithoutRestrictionsIntent)
    }
}
