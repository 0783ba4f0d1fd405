package com.melvivik.vegareader.translations

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.translate.TranslationError
import app.translate.TranslationLanguage
import app.translate.Translations
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AppConfig
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranslationViewModelTest {

    private val results = mutableListOf<Any?>()

    private val callback = object : TranslationCallback {
        override fun onLanguagesLoaded(translationLanguageList: ArrayList<TranslationLanguage>?) {
            results.add(translationLanguageList?.map { it.code })
        }

        override fun onTranslationLoaded(translations: Translations) {
            results.add(translations.text)
        }

        override fun onTranslationError(error: TranslationError) {
            results.add("error ${error.statusCode}")
        }

        override fun showMessage(message: String) {
            results.add("message $message")
        }
    }

    private fun session(token: String) = object : SyncConfig.AuthInterface {
        override fun getAccessToken() = ""
        override fun getRefreshToken() = ""
        override fun getEntitlement(entitlementSource: String) = ""
        override fun getEntitlementMap() = HashMap<String, String>()
        override fun getEntitlementSources() = ArrayList<String?>()
        override fun getHeaders() = hashMapOf("X-Authorization" to token)
        override fun getAudioKey() = ""
        override fun getCdnToken(bookId: String): String? = null
        override fun onError(errCode: Int, message: String?) {}
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun translatesASelectionInTheSignedInSession() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val app = ApplicationProvider.getApplicationContext<Application>()
        StubServer().start().use { server ->
            AppConfig.syncUrl = server.url()
            SyncConfig.startSync(app, SyncConfig.HeaderData().apply { setUserId("u1") }, session("token-1"))
            val viewModel = TranslationViewModel(app, TranslationRepository.getInstance(), callback)

            viewModel.fetchTranslationLanguage()
            viewModel.translate("The cell is a unit of life.", "es")
            viewModel.translate("cell", "de")
            SyncConfig.resetSync(app)
            viewModel.translate("cell", "es")

            assertEquals(
                listOf(listOf("es", "fr", "ar"), "La célula es una unidad de vida.", "error 400", "error 401"),
                results
            )
        }
    }
}
