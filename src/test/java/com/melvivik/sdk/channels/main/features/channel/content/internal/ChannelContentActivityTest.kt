package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerActivity
import com.melvivik.sdk.channels.main.features.asset.practice.PracticeActivity
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.FullScreenImageViewerActivity
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerData
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.asset.common.di.channelAssetsModule
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.mcqSolutionModule
import com.melvivik.sdk.channels.main.features.awaitMain
import com.melvivik.sdk.channels.main.features.channel.brisabex.di.brisaBexModule
import com.melvivik.sdk.channels.main.features.channel.channels.di.channelsModule
import com.melvivik.sdk.channels.main.features.channel.content.di.channelContentModule
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import com.melvivik.sdk.channels.main.features.channel.enrollment.di.enrollmentModule
import com.melvivik.sdk.channels.main.features.channel.examprep.di.examPrepModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.FlashcardsContainerActivity
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFilterModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFlowModule
import com.melvivik.sdk.channels.main.features.channel.learn.di.learnScreenModule
import com.melvivik.sdk.channels.main.features.channel.mycourse.di.myCourseModule
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.main.features.comments.di.commentsModule
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.di.fullScreenImageViewerModule
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.di.fullScreenPlayerModule
import android.os.Looper
import android.net.ConnectivityManager
import android.webkit.WebView
import androidx.compose.ui.test.hasContentDescription
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.main.providers.auth.BoclipsVideoRequestBodyParamsProviderImpl
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.asset.video.internal.AssetPlayerScreenIntent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerScreenState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerViewModel
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.module.Module
import org.koin.dsl.module
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The host opens a course through the SDK's launcher: the channel screen loads it from the channels server and shows its tabs. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class ChannelContentActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StubServer().start()

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    /** The SDK's graph as the app loads it, and a host activity that starts the channel screen. */
    private fun host(user: Module = module { }): FragmentActivity {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(
            server.url(), channelsModule, channelContentModule, channelAssetsModule, myCourseModule, enrollmentModule,
            mcqSolutionModule, brisaBexModule, examPrepModule, learnScreenModule, commentsModule, flashcardsFilterModule,
            flashcardsFlowModule, fullScreenPlayerModule, fullScreenImageViewerModule, user
        )
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** Opens the course from the host as the app's home does, and runs [block] once its content has loaded. */
    private fun openCourse(user: Module = module { }, course: String = "chemistry", params: ChannelContentLauncherStudyScreenOptionalParams? = null,
                           block: (ChannelContentActivity) -> Unit) {
        val host = host(user)
        ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(host, course, params, openingLocation = OpeningLocation.HOME)
        ActivityScenario.launch<ChannelContentActivity>(shadowOf(host).nextStartedActivity).use { scenario ->
            lateinit var activity: ChannelContentActivity
            scenario.onActivity { activity = it }
            awaitMain { activity.channelDetailsViewModel.state.value is ChannelContentScreenState.ChannelContentBaseWithDataState }
            block(activity)
        }
    }

    /** Opens the MadeCraft course "design" as the host's course widgets open one: with its category. */
    private fun openDesignCourse(block: (ChannelContentActivity) -> Unit) =
        openCourse(course = "design", params = ChannelContentLauncherStudyScreenOptionalParams("Design"), block = block)

    /** Opens the course's Learn tab and returns its state once the focused topic's learn path holds an asset of [type]. */
    private fun openLearn(activity: ChannelContentActivity, type: (ChannelAssetType) -> Boolean):
            ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState {
        val viewModel = activity.channelDetailsViewModel
        compose.onNodeWithText("Learn").performClick()
        awaitMain { (viewModel.state.value as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState)
            ?.assets.orEmpty().any { type(it.type) } }
        return viewModel.state.value as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
    }

    /** What the channels server holds for the signed-in user of the graph (token-ada) at [path]. */
    private fun stored(path: String): String = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.url() + path)
        .header("Authorization", "Bearer token-ada").build()).execute().use { it.body!!.string() }

    /**
     * Opens the course's Explore tab, clicks the video that lasts [duration] and returns what the click started; a video
     * further along the batch's row (the row that starts with the video lasting [rowStart]) is scrolled into view first.
     */
    private fun clickExploreVideo(activity: ChannelContentActivity, duration: String = "04:45", rowStart: String? = null): android.content.Intent {
        // the tab row is wider than the screen: the Explore tab is clicked through its semantics
        compose.onAllNodes(hasClickAction() and hasText("Explore")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // the focused topic's explore section lists its video batch
        if (rowStart != null) {
            compose.waitUntil(10_000) { compose.onAllNodesWithText(rowStart).fetchSemanticsNodes().isNotEmpty() }
            // the row: the last list that scrolls sideways (the screen's sections scroll down)
            compose.onAllNodes(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
                .onLast().performScrollToNode(hasText(duration))
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText(duration).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(duration).performClick()
        compose.waitUntil(5_000) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Opens the course's video from the Explore tab in its player, and runs [block] once the player's asset has loaded. */
    private fun openVideoFromExplore(activity: ChannelContentActivity, block: (ChannelsVideoAssetPlayerViewModel) -> Unit) {
        ActivityScenario.launch<ChannelsVideoAssetPlayerActivity>(clickExploreVideo(activity)).use { scenario ->
            lateinit var viewModel: ChannelsVideoAssetPlayerViewModel
            scenario.onActivity {
                val field = ChannelsVideoAssetPlayerActivity::class.java.getDeclaredField("viewModel\$delegate")
                field.isAccessible = true
                viewModel = (field.get(it) as Lazy<*>).value as ChannelsVideoAssetPlayerViewModel
            }
            awaitMain { viewModel.state.value is ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState }
            block(viewModel)
        }
    }

    @Test
    fun theHostOpensACourseAndItsTabsSwitchTheSection() {
        val host = host()
        ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(host, " chemistry ", openingLocation = OpeningLocation.HOME)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ChannelContentActivity::class.java.name, intent.component!!.className)

        ActivityScenario.launch<ChannelContentActivity>(intent).use { scenario ->
            lateinit var viewModel: ChannelContentViewModel
            scenario.onActivity { viewModel = it.channelDetailsViewModel }
            awaitMain { viewModel.state.value is ChannelContentScreenState.ChannelContentBaseWithDataState }
            val state = viewModel.state.value as ChannelContentScreenState.ChannelContentBaseWithDataState
            assertEquals("General Chemistry", state.data.details.title)
            // the tabs are the course's: Learn (guided) and Practice (exam prep)
            compose.onNodeWithText("Practice").performClick()
            awaitMain { viewModel.state.value is ChannelContentScreenState.ChannelContentAsPracticeState }
            compose.onNodeWithText("Learn").performClick()
            awaitMain { viewModel.state.value is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState }
            val learn = viewModel.state.value as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
            // the learn section opens on the first topic of the course's table of contents
            assertEquals("Atoms", learn.topicOnFocusInToc?.title)
        }
    }

    @Test
    fun aFlashcardSetOfTheCourseOpensItsDeckAndItsSummary() {
        openCourse { activity ->
            compose.onNodeWithText("Flashcards").performClick()
            // the chapter in focus lists its sets from the channels server; a tap on one opens its deck
            compose.waitUntil(10_000) { compose.onAllNodesWithText("2 sets").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText("2 terms", substring = true))
            compose.onNodeWithText("2 terms", substring = true).performClick()
            compose.waitUntil(5_000) { shadowOf(activity).peekNextStartedActivity() != null }
            val deck = shadowOf(activity).nextStartedActivity
            assertEquals(FlashcardsContainerActivity::class.java.name, deck.component!!.className)
            ActivityScenario.launch<FlashcardsContainerActivity>(deck).use {
                lateinit var cards: android.view.View
                lateinit var loader: android.view.View
                it.onActivity { a ->
                    cards = a.findViewById<android.view.View>(com.melvivik.sdk.channels.main.R.id.practiceView)!!
                    loader = a.findViewById<android.view.View>(com.melvivik.sdk.channels.main.R.id.loader)!!
                }
                // the deck's state comes from the channels server on the IO dispatcher (the set's progress); the
                // practice view is visible from the layout on, so wait for the state's effect: the fragment hides
                // the loader in the same step in which it fills the practice view with the cards
                awaitMain { loader.visibility == android.view.View.GONE }
                assertEquals(android.view.View.VISIBLE, cards.visibility)
                fun texts(v: android.view.View): List<String> = when (v) {
                    is android.widget.TextView -> listOf(v.text.toString())
                    is android.view.ViewGroup -> (0 until v.childCount).flatMap { i -> texts(v.getChildAt(i)) }
                    else -> emptyList()
                }
                // the deck shows the set's first term of two
                assertTrue(texts(cards).containsAll(listOf("1 of 2", "Atom", "Smallest unit of an element")))
                // the card stack reports the first card swiped right (learned), the last left: the deck's
                // answers go to the channels server and the summary of the set follows
                it.onActivity { _ ->
                    val stack = cards as com.dratetia.study.practice.view.PracticeView
                    stack.onCardSwiped(cardstack.Direction.Right)
                    stack.onCardSwiped(cardstack.Direction.Left)
                }
                var shown: String? = null
                awaitMain {
                    it.onActivity { a -> shown = a.supportFragmentManager.findFragmentById(com.melvivik.sdk.channels.main.R.id.flashcards_container)?.javaClass?.simpleName }
                    shown == "FlashcardsSummaryFragment"
                }
                compose.waitUntil(10_000) { compose.onAllNodesWithText("Learned - ", substring = true).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("Learned - 1").assertExists()
                compose.onNodeWithText("Still Learning - 1").assertExists()
                // the summary follows the submit: the server holds the user's answers to the set
                val sets = stored("v1/courses/chemistry/tocs/toc1/chapters/ch1/flashcards/sets")
                assertTrue(sets, sets.contains("\"answers\":{\"t1\":true,\"t2\":false}"))
            }
        }
    }

    @Test
    fun aVideoOfTheExploreSectionOpensTheAssetPlayer() {
        openCourse { activity ->
            val player = clickExploreVideo(activity)
            assertEquals(ChannelsVideoAssetPlayerActivity::class.java.name, player.component!!.className)
            ActivityScenario.launch<ChannelsVideoAssetPlayerActivity>(player).use {
                // the player shows the batch's videos (one) and the related practice (none)
                compose.waitUntil(10_000) { compose.onAllNodesWithText("Videos (1)").fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("Practice (0)").assertExists()
                compose.onNodeWithText("Dr. Ada Lane").assertExists()
                // marking the video complete is stored by the channels server for the signed-in user
                compose.onAllNodes(hasClickAction() and hasText("Mark as complete")).onFirst()
                    .performSemanticsAction(SemanticsActions.OnClick)
                compose.waitUntil(5_000) { compose.onAllNodesWithText("Completed").fetchSemanticsNodes().isNotEmpty() }
            }
        }
    }

    @Test
    fun aVideoWatchedToFourFifthsIsCompletedForTheUser() {
        openCourse { activity ->
            openVideoFromExplore(activity) { viewModel ->
                val video = (viewModel.state.value as ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState).assetState.data
                // the second the player's time listener reports, as the screen registers it (createPlayer); 04:45 is 285 s
                fun playedTo(second: Float) = viewModel.dispatchIntent(AssetPlayerScreenIntent.AssetPlayerScreenVideoPlaybackSecondHasChangedIntent(
                    VideoPlaybackSecondHasChanged(video, "chemistry", viewModel.initParams.contentSource, second)))
                // short of 80 % nothing is completed
                playedTo(227f)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                Thread.sleep(200)
                val before = stored("v1/courses/chemistry/userdata")
                assertTrue(before, !before.contains("\"completed\":true"))
                // at 80 % the video is completed at the channels server for the user, and the screen says so
                playedTo(228f)
                compose.waitUntil(10_000) { compose.onAllNodesWithText("Completed").fetchSemanticsNodes().isNotEmpty() }
                val after = stored("v1/courses/chemistry/userdata")
                assertTrue(after, after.contains("\"${video.id}\":{") && after.contains("\"completed\":true,\"flow\":\"explore\""))
            }
        }
    }

    /**
     * Opens the course's Explore video that lasts [duration] in the asset player and returns the stream its player
     * loaded (the player's view follows the playing state in a later frame: the compose clock is moved on).
     */
    private fun streamPlayedFromExplore(activity: ChannelContentActivity, duration: String): String? {
        var stream: String? = null
        ActivityScenario.launch<ChannelsVideoAssetPlayerActivity>(clickExploreVideo(activity, duration)).use { scenario ->
            fun players(v: android.view.View): List<com.google.android.exoplayer2.ui.StyledPlayerView> = when (v) {
                is com.google.android.exoplayer2.ui.StyledPlayerView -> listOf(v)
                is android.view.ViewGroup -> (0 until v.childCount).flatMap { i -> players(v.getChildAt(i)) }
                else -> emptyList()
            }
            compose.waitUntil(10_000) {
                scenario.onActivity { a ->
                    stream = players(a.window.decorView).firstOrNull()?.player?.currentMediaItem?.localConfiguration?.uri?.toString()
                }
                stream != null
            }
        }
        return stream
    }

    @Test
    fun theVideoServiceGivesTheBoclipsPlayerItsStreamForTheSdksToken() {
        // the SDK's own client credentials for the video service
        val credentials = module { single<PearsonTokenRequestBodyParamsProvider> { BoclipsVideoRequestBodyParamsProviderImpl } }
        openCourse(credentials) { activity ->
            // the player takes a token from the video service, asks it for the video's (atom) links with
            // the token, and loads the video's HLS stream
            assertEquals("https://videos.example.test/hls/atom.m3u8", streamPlayedFromExplore(activity, "04:45"))
        }
    }

    @Test
    fun aClutchVideoOfAMadeCraftCoursePlaysFromTheLinkTheChannelsServerSigns() {
        openDesignCourse { activity ->
            // a course from outside higher education keeps its video-stream (Clutch) links signed: the player asks
            // the channels server for the asset's signed link and loads that
            val stream = streamPlayedFromExplore(activity, "02:10")!!
            assertTrue(stream, stream.startsWith("https://videos.example.test/design/grid.mp4?expires=") && stream.contains("&signature="))
        }
    }

    @Test
    fun aPearsonVideoPlaysFromItsOwnLink() {
        openDesignCourse { activity ->
            assertEquals("https://videos.example.test/design/columns.mp4", streamPlayedFromExplore(activity, "01:30"))
        }
    }

    @Test
    fun aYoutubeVideoOfTheExploreSectionIsLoadedInTheYoutubePlayer() {
        openDesignCourse { activity ->
            val player = clickExploreVideo(activity, "03:20", rowStart = "02:10")
            // the YouTube player's page never answers here (no browser behind the web view), so its screen never settles:
            // the compose clock moves only a frame at a time, as the test moves it
            compose.mainClock.autoAdvance = false
            ActivityScenario.launch<ChannelsVideoAssetPlayerActivity>(player).use { scenario ->
                fun webViews(v: android.view.View): List<WebView> = when (v) {
                    is WebView -> listOf(v)
                    is android.view.ViewGroup -> (0 until v.childCount).flatMap { i -> webViews(v.getChildAt(i)) }
                    else -> emptyList()
                }
                // the screen's player view comes with a frame, and the player is set up (it watches the network) in the next
                val network = activity.applicationContext.getSystemService(ConnectivityManager::class.java)
                fun watchers() = shadowOf(network).networkCallbacks.filter { it.javaClass.name.startsWith("com.pierfrancescosoffritti.") }
                var page: WebView? = null
                awaitMain {
                    compose.mainClock.advanceTimeByFrame()
                    scenario.onActivity { page = webViews(it.window.decorView).firstOrNull() }
                    page != null && watchers().isNotEmpty()
                }
                // the player loads its page once the device reports a network, as a device does on registering for it
                if (shadowOf(page!!).getJavascriptInterface("YouTubePlayerBridge") == null) {
                    watchers().forEach { it.onAvailable(network.activeNetwork ?: org.robolectric.shadows.ShadowNetwork.newInstance(1)) }
                }
                awaitMain { shadowOf(page!!).getJavascriptInterface("YouTubePlayerBridge") != null }
                // the page's IFrame API reports itself and the player ready through the player's bridge, as in a browser
                val bridge = shadowOf(page!!).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
                bridge.sendYouTubeIFrameAPIReady()
                shadowOf(Looper.getMainLooper()).idle()
                bridge.sendReady()
                // the player asks the page to play the asset's YouTube video from its start (the screen is resumed)
                var call = ""
                awaitMain { call = shadowOf(page!!).lastLoadedUrl.orEmpty(); call.contains("Video('M7lc1UVf-VE'") }
                assertEquals("javascript:loadVideo('M7lc1UVf-VE',0.0)", call)
            }
        }
    }

    @Test
    fun anAudioOfTheLearnPathPlaysFromItsCardAndIsRecordedAsViewed() {
        openDesignCourse { activity ->
            openLearn(activity) { it == ChannelAssetType.AUDIO }
            // the learn path's video players load for ever here: the compose clock moves only as the test moves it
            compose.mainClock.autoAdvance = false
            val play = hasClickAction() and hasContentDescription("Play")
            awaitMain { compose.mainClock.advanceTimeByFrame(); compose.onAllNodes(play).fetchSemanticsNodes().isNotEmpty() }
            // the audio card's Play loads the asset in the screen's audio player and starts it
            compose.onAllNodes(play).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            // the first play of the audio marks it viewed for the user at the channels server (My course's recent assets)
            var recent = ""
            awaitMain { recent = stored("v1/recommendations/recentAssets/courses/design?tocId=dtoc1"); recent.contains("\"assetId\":\"da1\"") }
            assertTrue(recent, recent.contains("\"assetId\":\"da1\"") && recent.contains("\"assetType\":\"audio\""))
        }
    }

    @Test
    fun aLearnVideoWatchedToFourFifthsIsCompletedInTheGuidedFlow() {
        openCourse { activity ->
            val viewModel = activity.channelDetailsViewModel
            val learn = openLearn(activity) { it.isVideoType() }
            val video = learn.assets.first { it.type.isVideoType() }
            // the learn list's player reports its second with the video's duration (LearnScreen's onVideoPlaybackAction)
            viewModel.dispatchIntent(ChannelContentIntent.ChannelContentPlaybackSecondHasChangedIntent(
                PlaybackSecondHasChanged(video, learn.data.id, learn.data.details.contentSource, 240f, 285)))
            var data = ""
            awaitMain { data = stored("v1/courses/chemistry/userdata"); data.contains("\"completed\":true") }
            assertTrue(data, data.contains("\"${video.id}\":{") && data.contains("\"flow\":\"guided\""))
        }
    }

    @Test
    fun aVoteOnAVideoIsCountedByTheChannelsServer() {
        openCourse { activity ->
            ActivityScenario.launch<ChannelsVideoAssetPlayerActivity>(clickExploreVideo(activity)).use {
                compose.waitUntil(10_000) { compose.onAllNodesWithText("Videos (1)").fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("0", useUnmergedTree = true).assertExists()
                // the signed-in user's vote goes to the channels server, which answers the video's new rank
                compose.onNodeWithContentDescription("Vote up").performClick()
                compose.waitUntil(5_000) { compose.onAllNodesWithText("1", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            }
        }
    }

    @Test
    fun aCommentOnAVideoIsPostedToTheCommentsServer() {
        openCourse { activity ->
            ActivityScenario.launch<ChannelsVideoAssetPlayerActivity>(clickExploreVideo(activity)).use { scenario ->
                compose.waitUntil(10_000) { compose.onAllNodesWithText("Videos (1)").fetchSemanticsNodes().isNotEmpty() }
                // the video's comments open in a sheet, loaded from the comments server: none yet on this video
                compose.onAllNodes(hasClickAction() and hasText("Comments (", substring = true)).onFirst()
                    .performSemanticsAction(SemanticsActions.OnClick)
                compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("0 COMMENTS").assertExists()
                compose.onNode(hasSetTextAction()).performTextInput("Is an atom mostly empty space?")
                compose.onNodeWithContentDescription("Send").performClick()
                // the server keeps the comment under the signed-in user's name; the sheet lists it
                compose.waitUntil(10_000) { compose.onAllNodesWithText("1 COMMENTS").fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("ada (you)").assertExists()
                // (the post's text is drawn by a TextView)
                fun texts(v: android.view.View): List<String> = when (v) {
                    is android.widget.TextView -> listOf(v.text.toString())
                    is android.view.ViewGroup -> (0 until v.childCount).flatMap { i -> texts(v.getChildAt(i)) }
                    else -> emptyList()
                }
                var shown = emptyList<String>()
                scenario.onActivity { shown = texts(it.window.decorView) }
                assertTrue(shown.toString(), "Is an atom mostly empty space?" in shown)
            }
        }
    }

    @Test
    fun theHostsPaywallClosedWithUpgradeOpensTheSubscriptionPage() {
        openCourse { activity ->
            val hostEvents = CoroutineScope(Dispatchers.IO)
            val events = java.util.Collections.synchronizedList(mutableListOf<ChannelsSdkEvent>())
            hostEvents.launch { ChannelsSdkKoinAppHolder.koinApp.koin.get<ChannelsSdkEventDispatcher>().getFlow().collect { events += it } }
            openVideoFromExplore(activity) { viewModel ->
                // the freemium rules ask the host for its paywall (the course's free videos are used up)
                viewModel.requestBuySubscription()
                awaitMain { events.any { it is ChannelsSdkEvent.RequestToOpenRegularPaywall } }
                val paywall = events.filterIsInstance<ChannelsSdkEvent.RequestToOpenRegularPaywall>().single()
                assertEquals("chemistry", paywall.context.channelId)
                // closed, the paywall opens nothing; closed with its upgrade button, the host is asked to open the
                // subscription page for the user
                paywall.callback(ChannelsSdkEvent.PayWallCloseReason.CLOSE)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                assertTrue(events.none { it is ChannelsSdkEvent.RequestToOpenUrlEvent })
                paywall.callback(ChannelsSdkEvent.PayWallCloseReason.UPGRADE)
                awaitMain { events.any { it is ChannelsSdkEvent.RequestToOpenUrlEvent } }
                assertEquals("https://dev.learning.example/channels/msubscription?userId=u-100",
                    events.filterIsInstance<ChannelsSdkEvent.RequestToOpenUrlEvent>().single().targetUrl)
            }
            hostEvents.cancel()
        }
    }

    @Test
    fun aGuestPastTheFreeVideosIsAskedToSignIn() {
        openCourse(guest()) { activity ->
            val koin = ChannelsSdkKoinAppHolder.koinApp.koin
            // the host gives guests no free video here (its remote setting)
            runBlocking { koin.get<FreemiumUserAssetsRepository>().setAnonymousFreemiumLimit(0) }
            val signIn = java.util.Collections.synchronizedList(mutableListOf<ChannelsSdkEvent.RequestToOpenRegWall>())
            val hostEvents = CoroutineScope(Dispatchers.IO)
            hostEvents.launch { koin.get<ChannelsSdkEventDispatcher>().getFlow().collect { if (it is ChannelsSdkEvent.RequestToOpenRegWall) signIn += it } }
            openVideoFromExplore(activity) { viewModel ->
                val video = (viewModel.state.value as ChannelsVideoAssetPlayerScreenState.AssetScreenWithPlayerState).assetState.data
                // the guest plays the video; the player reports it past the guests' offset (30 s)
                viewModel.dispatchIntent(AssetPlayerScreenIntent.AnonymousUserVideoPlaybackIntent)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                viewModel.dispatchIntent(AssetPlayerScreenIntent.AssetPlayerScreenVideoPlaybackSecondHasChangedIntent(
                    VideoPlaybackSecondHasChanged(video, "chemistry", ChannelContentSource.HIGH_EDUCATION, 31f)))
                awaitMain { signIn.isNotEmpty() }
            }
            hostEvents.cancel()
            assertEquals("Sign in to continue watching and practising.", signIn.single().message)
        }
    }

    @Test
    fun thePracticeTabListsTheTopicsProblemsAndOpensOne() {
        openCourse { activity ->
            // the exam prep screen lists the focused topic's practice problems from the course's problem assets
            compose.onNodeWithText("Practice").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("2 Problems").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText("PRACTICE PROBLEM").onFirst().performClick()
            compose.waitUntil(5_000) { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(PracticeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun anImageOfTheCourseOpensInTheFullScreenViewer() {
        openCourse { activity ->
            // the AI tutor's answers open their images through the channel screen
            activity.channelDetailsViewModel.dispatchIntent(ChannelContentIntent.OpenFullScreenImageViewer(
                FullScreenImageViewerData(null, "https://cdn.example.test/atom-model.png")))
            awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
            val viewer = shadowOf(activity).nextStartedActivity
            assertEquals(FullScreenImageViewerActivity::class.java.name, viewer.component!!.className)
            ActivityScenario.launch<FullScreenImageViewerActivity>(viewer).use { scenario ->
                compose.onNodeWithContentDescription("Close").performClick()
                compose.waitUntil(5_000) { var done = false; scenario.onActivity { done = it.isFinishing }; done }
            }
        }
    }

    @Test
    fun theMyCourseTabShowsTheCourseStatisticsAndWhereToStart() {
        openCourse { activity ->
            compose.onAllNodes(hasClickAction() and hasText("My course")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            // the section loads the course's statistics and its recommendations from the channels server (its
            // loading state stays at least a second: the main looper's clock is moved on)
            repeat(100) {
                if (compose.onAllNodesWithText("5 Videos").fetchSemanticsNodes().isEmpty()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    Thread.sleep(20)
                }
            }
            compose.onNodeWithText("5 Videos").assertExists()
            compose.onNodeWithText("Tutor: Dr. Ada Lane").assertExists()
            // below the course's enrollment header: the section list is scrolled to it
            compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText("Start learning", substring = true))
            compose.onNodeWithText("Start learning", substring = true).assertExists()
            // it starts with the video of the first topic's learn path; a tap opens the Learn section on that topic
            compose.onAllNodes(hasClickAction() and hasText("Matter")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            awaitMain { activity.channelDetailsViewModel.state.value is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState }
            val learn = activity.channelDetailsViewModel.state.value as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
            assertEquals("Atoms", learn.topicOnFocusInToc?.title)
        }
    }

    @Test
    fun theTextbookPickedInTheEnrollmentSheetOfMyCourseIsSentToTheChannelsServer() {
        openCourse { activity ->
            compose.onAllNodes(hasClickAction() and hasText("My course")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            // the section's loading state stays at least a second: the main looper's clock is moved on
            repeat(100) {
                if (compose.onAllNodesWithText("Personalize your experience").fetchSemanticsNodes().isEmpty()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    Thread.sleep(20)
                }
            }
            // the course takes enrollment: the section's header opens the sheet, whose textbook field lists the course's books
            compose.onAllNodes(hasClickAction() and hasText("Personalize your experience")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntil(10_000) { compose.onAllNodes(hasClickAction() and hasText("Search titles")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasClickAction() and hasText("Search titles")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Chemistry: Atoms First", substring = true).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasClickAction() and hasText("Chemistry: Atoms First", substring = true)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            // back on the form, Complete is enabled once the pick differs from the stored enrollment (none)
            awaitMain {
                val form = (activity.enrollmentViewModel.state.value as? com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentScreenState.Success)?.state
                form != null && form.contentState is com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentContentState.NormalState && form.isButtonEnabled
            }
            compose.onAllNodes(hasClickAction() and hasText("Complete")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            // the course says the details were added once the channels server holds the picked book's ISBN
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Details added successfully").fetchSemanticsNodes().isNotEmpty() }
            val enrollment = stored("v2/courses/chemistry/enrollmentData")
            assertTrue(enrollment, enrollment.contains("\"textbookISBN\":\"9780000000001\"") && enrollment.contains("\"tocId\":\"toc1\""))
        }
    }

    @Test
    fun aGuestWhoSignsInFromTheRegWallStaysOnTheTopicInFocus() {
        openCourse(guest()) { activity ->
            val viewModel = activity.channelDetailsViewModel
            val hostEvents = java.util.Collections.synchronizedList(mutableListOf<ChannelsSdkEvent>())
            val host = CoroutineScope(Dispatchers.IO)
            host.launch { ChannelsSdkKoinAppHolder.koinApp.koin.get<ChannelsSdkEventDispatcher>().getFlow().collect { hostEvents += it } }
            // the guest goes on from the chapter's first topic to its second
            openLearn(activity) { it.isVideoType() }
            viewModel.dispatchIntent(ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelNextTopicIntent())
            awaitMain { (viewModel.state.value as? ChannelContentScreenState.ChannelContentBaseWithDataState)?.topicOnFocusInChapter?.id == "top1" }
            // the reg wall opens and the guest closes it by choosing sign in
            viewModel.dispatchIntent(ChannelContentIntent.ShowNonAuthPopupIntent(null, NonAuthEventLocationInApp.MAIN_PAGE))
            awaitMain { hostEvents.any { it is ChannelsSdkEvent.RequestToOpenRegWall } }
            (hostEvents.first { it is ChannelsSdkEvent.RequestToOpenRegWall } as ChannelsSdkEvent.RequestToOpenRegWall)
                .callback(ChannelsSdkEvent.RegWallCloseReason.SIGN_IN)
            awaitMain { hostEvents.any { it is ChannelsSdkEvent.RequestToSignIn } }
            host.cancel()
            val state = viewModel.state.value as ChannelContentScreenState.ChannelContentBaseWithDataState
            assertEquals("Moles", state.topicOnFocusInChapter?.title)
        }
    }

    /** A signed-out user: the host gives no token and no user id. */
    private fun guest() = module {
        single<AuthProvider> { object : AuthProvider {
            override suspend fun getToken() = ""
            override suspend fun getCdnToken() = ""
            override suspend fun getUserId() = ""
        } }
    }
}
