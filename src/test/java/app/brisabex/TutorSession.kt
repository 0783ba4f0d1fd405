package app.brisabex

import androidx.fragment.app.FragmentActivity
import app.config.AppConfig
import app.sdk.providers.BookTokenManager
import brisabex.chat.fragment.BrisaBexFragment
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.brisabex.core.BrisaBexEnv
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexDataManager
import com.melvivik.vegareader.sync.SyncConfig
import org.robolectric.Robolectric
import stubs.server.StubServer

/* The AI tutor tests' shared steps: the tutor brought up on the signed-in session, opened on a selection, and its chat template. */

/** Signs in, brings the tutor up as the signed-in start does, and runs [block] with it on the stand-in server. */
internal fun withTutor(block: (app: android.app.Application, server: StubServer, vm: com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel) -> Unit) {
    StubServer().start().use { server ->
        val app = signInAsReader(server, ::waitFor)
        // the tutor's environment is the sync environment that initSync picks by the app's; its base URL the stand-in server's
        val sync = SyncConfig.Environment.entries.firstOrNull { it.tag.equals(AppConfig.getEnvironment(), true) }
            ?: SyncConfig.Environment.STG
        BrisaBexEnv.environment = BrisaBexEnv.Environment.values().firstOrNull { it.name == sync.name } ?: BrisaBexEnv.Environment.PROD
        BrisaBexEnv.BASE_URL = server.url()
        BookTokenManager.initSync(app)
        try {
            block(app, server, BrisaBexManager.getViewModel()!!)
        } finally {
            SyncConfig.resetSync(app)
            BrisaBexManager.reset()
        }
    }
}

/** The host opens the tutor on a selection of the book; returns once its explanation has streamed. */
internal fun openOnSelection(vm: com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel,
                            setUp: (BrisaBexFragment) -> Unit = {}): BrisaBexFragment {
    val tutor = BrisaBexFragment.newInstance(BrisaBexDataManager(bookId = "book-bio-1", indexId = "index-1",
        productModel = "etext", bookCourseId = "course-7", selectedText = "Chlorophyll in the chloroplasts")) as BrisaBexFragment
    setUp(tutor)
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, tutor).commitNow()
    waitFor { vm.apiResponses.value.any { it.showFeedbackOptions == true } }
    return tutor
}

/** The chat's template as the tutor shows it; [post] sends it an event as its page script does, [shown] is what the app handed it last. */
internal class TutorTemplate(app: android.app.Application) {
    private val page = org.robolectric.Shadows.shadowOf(
        com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.ChatBotWebViewHolder.getOrCreateWebView(app))
    private val bridge = page.getJavascriptInterface("ChatBotWebViewCallbacks")
        as com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.ChatBotJsBridge
    val url: String get() = page.lastLoadedUrl
    fun post(event: String, payload: String) = bridge.postMessage(event, payload)
    fun shown(): String = page.lastEvaluatedJavascript ?: ""
}

/** The host gives the tutor the topics (pages) being read, as the SDK's TopicProvider asks of it. */
internal fun <T> reading(vararg pages: String, block: () -> T): T {
    TopicProviderRegistry.setProvider(object : TopicProvider { override fun getTopicNames() = pages.toList() })
    try { return block() } finally { TopicProviderRegistry.setProvider(null) }
}

