package app.brisabex

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import app.sdk.providers.BookTokenManager
import brisabex.chat.fragment.BrisaBexFragment
import brisabex.chat.fragment.BrisaBexTelemetryCallback
import brisabex.chat.fragment.ChatActionListener
import com.dratetia.brisabex.R
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexDataManager
import org.robolectric.Robolectric
import brisabex.chat.fragment.ChatHistoryCallback
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.brisabex.core.BrisaBexEnv
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChatHistoryItemModel
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.sync.SyncConfig
import app.config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** R6: the signed-in start brings the AI tutor up on the reader's session; the tutor opened on a selection streams its explanation and lists the chat. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AiTutorStartTest {
    private val compose = createEmptyComposeRule()

    /** The device is prepared before the compose rule's first idle creates the Application. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = Device.prepare()
    }).around(compose)

    @Test
    fun theSignedInStartBringsTheTutorUpOnTheSession() {
        StubServer().start().use { server ->
            val app = signInAsReader(server, ::waitFor)
            // the tutor's environment is the sync environment that initSync picks by the app's; its base URL the stand-in server's
            val sync = SyncConfig.Environment.entries.firstOrNull { it.tag.equals(AppConfig.getEnvironment(), true) }
                ?: SyncConfig.Environment.STG
            BrisaBexEnv.environment = BrisaBexEnv.Environment.values().firstOrNull { it.name == sync.name } ?: BrisaBexEnv.Environment.PROD
            BrisaBexEnv.BASE_URL = server.url()
            BookTokenManager.initSync(app)
            try {
                val vm = BrisaBexManager.getViewModel()!!
                // the host opens the tutor on a selection of the book
                var closed = false
                var listening = false
                val tutor = BrisaBexFragment.newInstance(BrisaBexDataManager(bookId = "book-bio-1", indexId = "index-1",
                    productModel = "etext", bookCourseId = "course-7", selectedText = "Chlorophyll in the chloroplasts")) as BrisaBexFragment
                tutor.setBrisaBexCallback(object : ChatActionListener {
                    override fun onCloseTapped(isCarModeUIEnabled: Boolean) { closed = true }
                    override fun onVoiceInteractionTapped() { listening = true }
                })
                var closeEvent: AnalyticsModel? = null
                tutor.setBrisaBexTelemetryCallback(object : BrisaBexTelemetryCallback {
                    override fun onCloseBrisaBexEvent(model: AnalyticsModel?) { closeEvent = model }
                })
                val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
                host.supportFragmentManager.beginTransaction().add(android.R.id.content, tutor).commitNow()
                waitFor { vm.apiResponses.value.any { it.showFeedbackOptions == true } }
                compose.onNodeWithText("Photosynthesis turns light energy into chemical energy stored in glucose.", substring = true).assertExists()
                // voice input: the tutor turns to a spoken conversation and the host starts listening
                compose.onNodeWithText(app.getString(R.string.ai_tutor_a11y_voice_icon)).performClick()
                assertTrue(listening)
                assertEquals("voice", vm.interactionMode)
                compose.onNodeWithText(app.getString(R.string.ai_tutor_a11y_close)).performClick()
                assertTrue(closed)
                assertEquals("Clicked", closeEvent!!.cta)

                // the tutor's requests carry the signed-in user's token
                val token = SyncConfig.getHeaders()!!["X-Authorization"]!!.trim()
                assertTrue(token.isNotEmpty())
                var request = server.server().takeRequest(1, TimeUnit.SECONDS)
                while (request != null && !request.path!!.endsWith("/explain")) request = server.server().takeRequest(1, TimeUnit.SECONDS)
                assertEquals("Bearer $token", request!!.getHeader("Authorization"))

                var items: List<ChatHistoryItemModel>? = null
                vm.loadHistory(object : ChatHistoryCallback {
                    override fun onLoading() {}
                    override fun onSuccess(loaded: List<ChatHistoryItemModel>?) { items = loaded }
                })
                waitFor { items != null }
                assertTrue(vm.threadId != null && vm.threadId in items!!.map { it.threadId })
            } finally {
                SyncConfig.resetSync(app)
                BrisaBexManager.reset()
            }
        }
    }
}
