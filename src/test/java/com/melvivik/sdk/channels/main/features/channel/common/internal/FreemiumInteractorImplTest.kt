/*
 * Runs the FreemiumInteractor from the SDK's graph against a StubServer-backed channels API, with
 * an AuthProvider whose token and user id each test chooses. The interactor is set up on an IO
 * scope and sends every output intent into an unlimited channel. next() waits up to ten seconds
 * for the next output, and tryReceive checks that nothing more was sent. The server's counts
 * update after the interactor answers, so tests poll FreemiumUserAssetsRepository with repeatUntil
 * before relying on a limit, and a failed poll lists the requests the server received.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPearsonVideoAssetParams
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent.FreemiumDownloadWorkSheetIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.JustRefuseStartPlaybackIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.PausePlaybackWithSubscriptionModalIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartDownloadingSheetsWithRestrictionsIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartDownloadingSheetsWithoutRestrictionsIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorOutputIntent.StartPlaybackWithPlaybackTimeRestrictionsIntent
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

/**
 * The freemium rules: a signed-in user without a subscription downloads a course's first two chapters' sheets
 * freely, then is restricted (a sheet already taken stays free); such a user's videos are paused with the
 * subscription modal once the course's allowance is used; a guest past the anonymous limit is asked to sign in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FreemiumInteractorImplTest {
    /**
     * Started per test instance and closed in tearDown, after the scope and the Koin app.
     */
    private val server = StubServer().start()
    private var koin: KoinApplication? = null
    /**
     * The interactor's work runs here; cancelling the scope in tearDown stops anything still in
     * flight.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * UNLIMITED capacity means trySend from the interactor's callback never drops or suspends an
     * output.
     */
    private val outputs = Channel<FreemiumInteractorOutputIntent>(Channel.UNLIMITED)

    @After
    fun tearDown() {
        scope.cancel()
        koin?.close()
        server.close()
    }

    /** The interactor of the SDK's graph for [userId] ("" for a guest; u-200 has no active subscription on the channels server). */
    private fun interactor(token: String, userId: String, lookUpUser: suspend () -> String = { userId }): FreemiumInteractor {
        // The AuthProvider module is added to the test graph, so the interactor gets its token and
        // user from it; lookUpUser lets a test make the user lookup throw.
        koin = channelsTestGraph(server.url(), module {
            single<AuthProvider> { object : AuthProvider {
                override suspend fun getToken() = token
                override suspend fun getCdnToken() = ""
                override suspend fun getUserId() = lookUpUser()
            } }
        })
        // setUpInteractor runs before any intent is dispatched; its callback forwards each output
        // into the channel the tests read.
        return koin!!.koin.get<FreemiumInteractor>().also { it.setUpInteractor(scope) { out -> outputs.trySend(out) } }
    }

    /**
     * Ten seconds bounds each wait, so a missing output fails with a timeout instead of hanging
     * the test.
     */
    private suspend fun next() = withTimeout(10_000) { outputs.receive() }

    /**
     * Builds a VIDEO_STREAM asset whose title and URL are derived from id, so each id is a
     * distinct asset.
     */
    private fun video(id: String) = ChannelAsset(id, ChannelAssetType.VIDEO_STREAM,
        ChannelPearsonVideoAssetParams("Video $id", null, null, 300, false, "https://cdn.example.test/$id.mp4", true, true, true))

    /** The player asks to play [asset], then reports it at [second]. */
    private suspend fun FreemiumInteractor.play(asset: ChannelAsset, second: Float): FreemiumInteractorOutputIntent {
        // Only the answer to the playback request is returned. Any output the progress report
        // triggers, such as a pause, stays in the channel for a later next().
        dispatchInputIntent(RequestVideoPlaybackForAssetIntent(asset, "chemistry", ChannelContentSource.HIGH_EDUCATION))
        val answer = next()
        dispatchInputIntent(FreemiumVideoPlaybackSecondHasChangedIntent(
            PlaybackSecondHasChanged(asset, "chemistry", ChannelContentSource.HIGH_EDUCATION, second, 300),
            FreemiumInteractorAnalyticsValuesContainer(null, "Matter", "Atoms", null, VideoEventLocationInApp.STUDY_ASSET)))
        return answer
    }

    @Test
    fun worksheetsAreFreeUpToTheCourseLimitAndTakenOnesStayFree() = runBlocking {
        // u-200 signs in with token-ben and has no active subscription, so the free-download rules
        // apply.
        val interactor = interactor("token-ben", "u-200")
        suspend fun sheet(chapterId: String): FreemiumInteractorOutputIntent {
            interactor.dispatchInputIntent(FreemiumDownloadWorkSheetIntent(chapterId, "chemistry", "toc1", chapterId))
            return next()
        }

        assertTrue(sheet("ch1") is StartDownloadingSheetsWithoutRestrictionsIntent)
        assertTrue(sheet("ch2") is StartDownloadingSheetsWithoutRestrictionsIntent)
        // the download starts before the sheet is counted: once the channels server has counted both for this user,
        // the limit (2) is reached
        val repository = koin!!.koin.get<FreemiumUserAssetsRepository>()
        // Polls until the server reports the limit for the chemistry course; without this wait,
        // ch3 could be judged before the first two sheets were counted.
        repeatUntil { repository.getAssets("chemistry")?.limitReached == true }
        val third = sheet("ch3")
        assertTrue("third sheet: $third; server saw ${requests()}", third is StartDownloadingSheetsWithRestrictionsIntent)
        // The restricted intent carries the chapter it was asked for, ch3.
        assertEquals("ch3", (third as StartDownloadingSheetsWithRestrictionsIntent).data.chapterId)
        // ch1 was already taken, so it stays unrestricted even though the limit is reached.
        assertTrue(sheet("ch1") is StartDownloadingSheetsWithoutRestrictionsIntent)
    }

    @Test
    fun aUserWithoutSubscriptionIsStoppedByTheSubscriptionModalOnceTheCoursesAllowanceIsUsed() = runBlocking {
        val interactor = interactor("token-ben", "u-200")
        val repository = koin!!.koin.get<FreemiumUserAssetsRepository>()
        // two videos watched past the signed-in offset (10 s) take the course's two free slots on the server
        assertTrue(interactor.play(video("v1"), 11f) is StartPlaybackWithPlaybackTimeRestrictionsIntent)
        // Waiting for v1 to be counted before playing v2 keeps the two server updates in order.
        repeatUntil { repository.getAssets("chemistry")?.assets?.size == 1 }
        interactor.play(video("v2"), 11f)
        repeatUntil { repository.getAssets("chemistry")?.limitReached == true }
        // While the user was under the limit, neither progress report produced a pause.
        assertNull(outputs.tryReceive().getOrNull())

        assertTrue(interactor.play(video("v3"), 11f) is StartPlaybackWithPlaybackTimeRestrictionsIntent)
        // v3 is not counted yet, so its 11 s report, arriving with the limit reached, pauses it
        // with the FREEMIUM_ENDED cause.
        val pause = next() as PausePlaybackWithSubscriptionModalIntent
        assertEquals("v3", pause.asset.id)
        assertEquals(PauseFreemiumPlaybackCause.FREEMIUM_ENDED, pause.cause)
        // a video already counted keeps playing
        interactor.play(video("v1"), 12f)
        delay(300)
        assertNull(outputs.tryReceive().getOrNull())
    }

    @Test
    fun aPausedSubscriptionPastTheCoursesAllowanceIsStoppedForThePausedSubscription() = runBlocking {
        // u-300's subscription is paused on the channels server: the free allowance applies, and its end says why
        val interactor = interactor("token-cy", "u-300")
        val repository = koin!!.koin.get<FreemiumUserAssetsRepository>()
        interactor.play(video("v1"), 11f)
        repeatUntil { repository.getAssets("chemistry")?.assets?.size == 1 }
        interactor.play(video("v2"), 11f)
        repeatUntil { repository.getAssets("chemistry")?.limitReached == true }
        interactor.play(video("v3"), 11f)
        val pause = next() as PausePlaybackWithSubscriptionModalIntent
        assertEquals("v3", pause.asset.id)
        // Same flow as the previous test, but the cause names the paused subscription instead of
        // FREEMIUM_ENDED.
        assertEquals(PauseFreemiumPlaybackCause.SUBSCRIPTION_PAUSED, pause.cause)
    }

    @Test
    fun aGuestPastTheAnonymousLimitIsAskedToSignIn() = runBlocking {
        // An empty token and an empty user id make the interactor treat this user as a guest.
        val interactor = interactor("", "")
        val repository = koin!!.koin.get<FreemiumUserAssetsRepository>()
        // the host sets the guests' limit (one video); a guest is checked after 30 s
        repository.setAnonymousFreemiumLimit(1)
        // 31 s is past the 30 s guest check, so v1 is recorded for the course.
        interactor.play(video("v1"), 31f)
        // Guest views are read back through getAnonymousAssets, not getAssets.
        repeatUntil { repository.getAnonymousAssets("chemistry") == listOf("v1") }
        assertNull(outputs.tryReceive().getOrNull())

        // v2 is a second distinct video beyond the one-video limit, so the guest is paused with
        // the ANONYMOUS cause.
        interactor.play(video("v2"), 31f)
        val pause = next() as PausePlaybackWithSubscriptionModalIntent
        assertEquals("v2", pause.asset.id)
        assertEquals(PauseFreemiumPlaybackCause.ANONYMOUS, pause.cause)
    }

    @Test
    fun aPlaybackRefusedWhileTheUserCanNotBeLookedUpLeavesLaterRequestsAnswered() = runBlocking {
        // the host can't tell who is signed in while offline
        var offline = true
        // lookUpUser throws while offline is true, so the first request cannot learn the user id.
        val interactor = interactor("token-ben", "u-200") { if (offline) throw java.io.IOException("offline") else "u-200" }
        val request = RequestVideoPlaybackForAssetIntent(video("v1"), "chemistry", ChannelContentSource.HIGH_EDUCATION)
        interactor.dispatchInputIntent(request)
        // The failed lookup still answers the request, with a plain refusal.
        assertTrue(next() is JustRefuseStartPlaybackIntent)

        offline = false
        // The same request after going online must still be answered, which shows the earlier
        // failure left the interactor able to respond.
        interactor.dispatchInputIntent(request)
        assertTrue(next() is StartPlaybackWithPlaybackTimeRestrictionsIntent)
    }

    /**
     * Up to 100 checks 50 ms apart, about five seconds, before the test fails with the server's
     * request log.
     */
    private suspend fun repeatUntil(done: suspend () -> Boolean) {
        repeat(100) { if (done()) return; delay(50) }
        throw AssertionError("condition not reached; server saw ${requests()}")
    }

    /** The requests the stand-in server has answered (for a failure's message). */
    private fun requests(): List<String> = generateSequence {
        server.server().takeRequest(1, java.util.concurrent.TimeUnit.MILLISECONDS)?.let { "${it.method} ${it.path} ${it.getHeader("Authorization")}" }
    }.toList()
}
