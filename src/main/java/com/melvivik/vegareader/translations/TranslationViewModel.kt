/*
 * Loads the list of translation languages and translates selected content, reporting every outcome
 * through dataCallback. The language list comes from the repository's cache if it is fresh enough
 * by calendar day. Otherwise it is fetched from the API on an IO thread, delivered on the main
 * thread, and then written back to the cache. Translation requests follow the same thread path.
 * All subscriptions go into one CompositeDisposable, which onCleared clears.
 */
package com.melvivik.vegareader.translations

import android.app.Application
import android.util.Base64
import androidx.lifecycle.ViewModel
import app.translate.Translations
import app.translate.TranslationError
import app.translate.TranslationLanguage
import app.translate.TranslationResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.TranslationLanguageData
import com.melvivik.vegareader.utils.ApiProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class TranslationViewModel(
    application: Application,
    repository: TranslationRepository,
    dataCallback: TranslationCallback,
) : ViewModel() {

    /**
     * Can be read from outside but only replaced from inside this class.
     */
    var dataCallback: TranslationCallback = dataCallback
        private set
    private val application: Application = application
    private var repository: TranslationRepository = repository
    /**
     * Holds every in-flight request so that onCleared can drop them together.
     */
    private val disposables = CompositeDisposable()

    private fun fetchTranslationLanguages() {
        // If no API is available, requestLanguageList returns null; RxJava 2's fromCallable
        // reports a null result as an error, so that case also ends in onError.
        disposables.add(Observable.fromCallable { requestLanguageList(this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<TranslationResponse?>() {
                // Any failure, including the missing API case, shows an empty message.
                override fun onError(e: Throwable) {
                    dataCallback.showMessage("")
                }

                override fun onComplete() {
                }

                // The callback gets the list first, and only then is it cached. A response with an
                // empty list is never cached.
                override fun onNext(response: TranslationResponse) {
                    if (response.translationLanguage.isNotEmpty()) {
                        dataCallback.onLanguagesLoaded(response.translationLanguage)
                        cacheLanguageList(this@TranslationViewModel, response.translationLanguage)
                    } else {
                        dataCallback.showMessage(response.error?.message ?: "")
                    }
                }
            }))
    }

    /**
     * The timestamp is stored as epoch milliseconds in string form, which fetchTranslationLanguage
     * later parses back with toLong. This method runs on the main thread, because it is reached
     * from onNext.
     */
    private fun saveLanguageList(translationLanguageList: ArrayList<TranslationLanguage>) {
        val translationLanguageData = TranslationLanguageData(
            lastSyncTimeStamp = System.currentTimeMillis().toString(),
            translationLanguage = Gson().toJson(translationLanguageList)
        )
        repository.saveTranslationLanguage(translationLanguageData)
    }

    /**
     * The cached list is reused only when its save day is on or after a reference day; otherwise
     * the API is called. With translationSyncDuration 3, the reference is now minus 2 days, so a
     * list saved on that calendar day or later is reused. With 1 or less, only a list saved today
     * is reused.
     */
    fun fetchTranslationLanguage() {
        // Only the first cached entry is read. Its timestamp must be non-null and numeric, or the
        // conversion below throws.
        val translationLanguageDataList = repository.getTranslationLanguages()
        if (translationLanguageDataList!=null && translationLanguageDataList.isNotEmpty()) {
            val sdf = SimpleDateFormat(
                "dd-MM-yyyy",
                Locale.getDefault()
            )
            val date1 = Date(translationLanguageDataList[0].lastSyncTimeStamp!!.toLong())
            // Example: a list saved on day 10 is checked on day 12 with a duration of 2. The
            // reference day is 11, and day 10 is before it, so the API is called.
            val date2 = if (DataManager.translationSyncDuration > 1) {
                Date(System.currentTimeMillis() - (DataManager.translationSyncDuration - 1) * 24 * 3600 * 1000)
            } else {
                Date(System.currentTimeMillis())
            }
            // Formatting to dd-MM-yyyy and parsing back moves both dates to midnight in the
            // default time zone, so only calendar days are compared, not times of day.
            if (!sdf.parse(sdf.format(date1)).before(sdf.parse(sdf.format(date2)))) {
                // Gson may produce null from the stored JSON, and that null is passed to the
                // callback as is.
                val list: ArrayList<TranslationLanguage>? =
                    Gson().fromJson(
                        translationLanguageDataList[0].translationLanguage,
                        object : TypeToken<ArrayList<TranslationLanguage?>?>() {}.type
                    )
                dataCallback.onLanguagesLoaded(list)
            } else {
                fetchTranslationLanguages()
            }
        } else {
            fetchTranslationLanguages()
        }
    }

    /**
     * Encodes the text as UTF-8 bytes into Base64. Base64.DEFAULT wraps its output in lines, so
     * the newlines are removed to give a single-line string.
     */
    private fun encodeToBase64(selectedContent: String): String {
        var bytes: ByteArray? = null
        try {
            bytes = selectedContent.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "")
    }

    fun translate(selectedContent: String, selectedLanguageCode: String) {
        // Runs on an IO thread and delivers on the main thread, like the language fetch. A null
        // result, when there is no API, arrives as onError.
        disposables.add(Observable.fromCallable { requestTranslation(this,selectedContent,selectedLanguageCode) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<TranslationResponse?>() {
                // Errors are reported as a TranslationError built with no arguments, with no code
                // or message from the failure.
                override fun onError(e: Throwable) {
                    dataCallback.onTranslationError(TranslationError())
                }

                override fun onComplete() {
                }

                override fun onNext(response: TranslationResponse) {
                    // Only the first translation of the first response entry is delivered, and any
                    // others are ignored.
                    if (response.aiResponse.isNotEmpty()) {
                        val translation: Translations =
                            response.aiResponse[0].translations[0]
                        dataCallback.onTranslationLoaded(translation)
                    } else {
                        dataCallback.onTranslationError(
                            TranslationError(
                                response.error?.statusCode,
                                response.error?.message
                            )
                        )
                    }
                }
            }))
    }

    /**
     * Disposes pending requests, so no callback fires after the ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object {

        /**
         * Called inside fromCallable, so the repository request runs on the IO thread.
         */
        private fun requestLanguageList(translationViewModel: TranslationViewModel): TranslationResponse? {
            val api = ApiProvider.getTranslationApi(translationViewModel.application)
            return if (api != null) {
                translationViewModel.repository.fetchTranslationLanguages(api)
            } else null
        }

        private fun cacheLanguageList(translationViewModel: TranslationViewModel, languageList: ArrayList<TranslationLanguage>) {
            translationViewModel.saveLanguageList(languageList)
        }

        private fun requestTranslation(translationViewModel: TranslationViewModel, selectedContent: String, selectedLanguageCode: String) : TranslationResponse? {
            val api = ApiProvider.getTranslationApi(translationViewModel.application)
            return if (api != null) {
                // Content that starts with "<math", in any letter case (for example "<MATH"), is
                // sent Base64-encoded with the extra flag set to true. All other content is sent
                // as plain text.
                if (selectedContent.startsWith("<math", true)) {
                    translationViewModel.repository.translateContent(
                        api,
                        selectedLanguageCode,
                        translationViewModel.encodeToBase64(selectedContent),
                        true
                    )
                } else {
                    translationViewModel.repository.translateContent(api, selectedLanguageCode, selectedContent)
                }
            } else null
        }

    }
}
