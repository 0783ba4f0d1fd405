package com.dratetia.assessment.analysis.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.env.Environment2
import app.sdk.providers.BookTokenManager
import assessment.ui2.ReaderTheme
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.sync.SyncConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** Item analysis (D5): a hard-questions assessment is launched on the ACS back end and its first question comes up as a card. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IxnoRiaQuestionActivityTest {

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aHardQuestionOfTheAssessmentComesUpFromTheAcsBackEnd() {
        StubServer().start().use { server ->
            Device.prepare()
            val app = ApplicationProvider.getApplicationContext<Context>()
            // the assessment back ends' URLs of each environment point at the stand-in server
            for (env in Environment2.values()) {
                for (name in listOf("baseUrl", "xformerUrl", "tdxRootUrl", "tdxAltRootUrl")) {
                    Environment2::class.java.getDeclaredField(name).apply { isAccessible = true }.set(env, server.url())
                }
            }
            BookTokenManager.initSync(app)
            try {
                val intent = Intent(app, IxnoRiaQuestionActivity::class.java)
                    .putExtra("assessmentId", "hard-questions-1")
                    .putExtra("policyURL", "policy-1")
                    .putExtra("theme_mode", ReaderTheme.LIGHT)
                val activity = Robolectric.buildActivity(IxnoRiaQuestionActivity::class.java, intent).setup().get()
                assertEquals("/acs/assessments/hard-questions-1/launch", server.server().takeRequest(5, TimeUnit.SECONDS)?.path)
                var shown = emptyList<String>()
                for (i in 0 until 60) {
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                    shown = visibleTexts(activity.window.decorView)
                    if (shown.contains("Mitochondrial matrix")) break
                    Thread.sleep(50)
                }
                assertEquals("/acs/attempts/attempt-1/activities/item-1", server.server().takeRequest(5, TimeUnit.SECONDS)?.path)
                assertTrue(shown.toString(), shown.containsAll(listOf("Where does the Krebs cycle take place?", "Cytoplasm", "Mitochondrial matrix", "Nucleus")))
            } finally {
                SyncConfig.resetSync(app)
            }
        }
    }
}
