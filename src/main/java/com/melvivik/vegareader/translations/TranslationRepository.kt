/*
 * Holds one shared repository for translation work. It reads and stores the chosen translation
 * language through a DAO, and it fetches languages and translates text over the remote API. The
 * local calls do nothing until setDaoTranslationLanguage supplies the DAO. Each remote call runs
 * with execute, which blocks the calling thread. Each one sends the tenant id and a bearer header
 * taken from the sync header map. A non-success HTTP status becomes a response that carries only
 * an error.
 */
package com.melvivik.vegareader.translations

import com.melvivik.vegareader.api.TranslationApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.TranslationLanguageData
import com.melvivik.vegareader.sync.SyncConfig
import app.bookhistory.dao.TranslationLanguageDao
import app.translate.TranslationError
import app.translate.TranslationRequest
import app.translate.TranslationResponse

class TranslationRepository private constructor() {

    companion object {
        @Volatile
        private var instance: TranslationRepository? = null

        /**
         * The first unsynchronized read skips the lock once an instance exists. The second check
         * inside synchronized stops two racing threads from both constructing an instance.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: TranslationRepository().also { instance = it }
            }
    }

    /**
     * This is null until setDaoTranslationLanguage runs. While it is null, getTranslationLanguages
     * returns null and saveTranslationLanguage does nothing.
     */
    private var dao: TranslationLanguageDao? = null

    fun getTranslationLanguages(): List<TranslationLanguageData>? {
        return dao?.getAll()
    }

    fun fetchTranslationLanguages(translationApi: TranslationApi): TranslationResponse? {
        val translationLanguageApi =
            translationApi.getTranslationLanguageList(
                DataManager.translationTenantId,
                "Bearer ${SyncConfig.getHeaderMap()?.get("X-Authorization")}"
            )

        try {
            val response = translationLanguageApi.execute()

            return if (response.isSuccessful) {
                response.body()
            } else {
                // A non-2xx status, such as 401, becomes a response that holds only the code and
                // message. A thrown exception instead ends in null.
                TranslationResponse(
                    error = TranslationError(
                        response.code(),
                        response.message()
                    )
                )
            }
        } catch (e: Exception) {
            // The exception is only logged, so control falls through to the null return below.
            e.printStackTrace()
        }

        return null
    }

    fun saveTranslationLanguage(translationLanguageData: TranslationLanguageData) {
        // The delete runs first so that it cannot remove the row just inserted.
        dao?.delete()
        dao?.insert(translationLanguageData)
    }

    fun setDaoTranslationLanguage(daoTranslationLanguage: TranslationLanguageDao) {
        dao = daoTranslationLanguage
    }

    fun translateContent(
        translationApi: TranslationApi,
        selectedLanguageCode: String,
        selectedContent: String,
        enableEncoding: Boolean = false
    ): TranslationResponse? {
        // The endpoints take a list, so the single text is wrapped as a one-element request list.
        var content = ArrayList<TranslationRequest>()
        content.add(TranslationRequest(selectedContent))

        // With enableEncoding, the MathML endpoint is called with "html" and true as fixed extra
        // arguments. Otherwise, the plain endpoint gets only the language code.
        val translationCall = if (enableEncoding) {
            translationApi.getTranslationContentForMathml(
                content,
                DataManager.translationTenantId,
                "Bearer ${SyncConfig.getHeaderMap()?.get("X-Authorization")}",
                selectedLanguageCode,
                "html",
                true
            )
        } else {
            translationApi.getTranslationContent(
                content,
                DataManager.translationTenantId,
                "Bearer ${SyncConfig.getHeaderMap()?.get("X-Authorization")}",
                selectedLanguageCode
            )
        }

        try {
            val response = translationCall.execute()

            return if (response.isSuccessful) {
                response.body()
            } else {
                TranslationResponse(
                    error = TranslationError(
                        response.code(),
                        response.message()
                    )
                )
            }
        } catch (e: Exception) {
            // Unlike fetchTranslationLanguages, this path drops the exception without logging it,
            // so null is the caller's only sign of failure.
            return null
        }
    }
}
