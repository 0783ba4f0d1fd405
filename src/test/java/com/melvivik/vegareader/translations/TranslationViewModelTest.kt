/*
 * One Robolectric test drives TranslationViewModel against a StubServer, with AppConfig.syncUrl
 * pointed at the server and a translation tenant id set. The Results callback records the loaded
 * language codes, the translation or the error. awaitMain runs the main looper until a result
 * lands. After the first language fetch, a second model must answer from storage without another
 * request, checked by the server's request count. Finally a sentence is translated into Spanish.
 */
package com.melvivik.vegareader.translations

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.translate.TranslationError
import app.translate.TranslationLanguage
import app.translate.Translations
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.ServiceModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranslationViewModelTest {

    /**
     * Keeps only what the assertions read; showMessage is ignored.
     */
    private class Results : TranslationCallback {
        var languages: List<String>? = null
        var translation: Translations? = null
        var error: TranslationError? = null
        override fun onLanguagesLoaded(translationLanguageList: ArrayList<TranslationLanguage>?) {
            // Codes are read with `!!`, so a language without a code throws inside the callback.
            languages = translationLanguageList?.map { it.code!! }
        }
        override fun onTranslationLoaded(translations: Translations) { translation = translations }
        override fun onTranslationError(error: TranslationError) { this.error = error }
        override fun showMessage(message: String) {}
    }

    /**
     * Runs queued main-thread work and sleeps 20 ms per pass, for up to 10 seconds. It returns
     * silently on timeout, so the following assertion reports the failure.
     */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun selectionIsTranslatedIntoTheChosenLanguage() {
        // use closes the server when the block ends, even if an assertion fails.
        StubServer().start().use { server ->
            AppConfig.syncUrl = server.url()
            DataManager.translationTenantId = "tenant-1"
            val app = ApplicationProvider.getApplicationContext<Application>()
            val results = Results()
            // the repository as the translation panel gets it, with the reader database's language DAO
            val model = TranslationViewModel(app, ServiceModule.provideTranslations(app), results)

            model.fetchTranslationLanguage()
            awaitMain { results.languages != null }
            assertEquals(listOf("es", "fr", "ar"), results.languages)
            // the list is kept: a second look the same day is answered from the database, without the service
            shadowOf(Looper.getMainLooper()).idle()
            val asked = server.server().requestCount
            val again = Results()
            // There is no awaitMain here, so the languages must reach the callback before
            // fetchTranslationLanguage returns.
            TranslationViewModel(app, ServiceModule.provideTranslations(app), again).fetchTranslationLanguage()
            assertEquals(listOf("es", "fr", "ar"), again.languages)
            // An unchanged count shows the second list came without a call to the server.
            assertEquals(asked, server.server().requestCount)

            model.translate("The cell is a unit of life.", "es")
            // Waiting for either outcome means an error ends the wait early, and the assertion
            // then shows a null translation.
            awaitMain { results.translation != null || results.error != null }
            assertEquals("El célula es una unidad de vida.", results.translation?.text)
        }
    }
}
