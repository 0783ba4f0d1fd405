/*
 * Loads a deck's practice cards as LiveData. The host must call setCredentials and
 * setTokenProvider before loadDeckCards; if either is missing, the returned LiveData holds null at
 * once. Otherwise a Retrofit service for the practice API is built against the credentials'
 * environment base URL. The call runs in viewModelScope, so it is cancelled when the view model is
 * cleared.
 */
package internalapi

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network2.Result2
import app.network2.RetrofitFactory
import app.network2.TokenProvider
import app.practice.ApiCredentials
import com.dratetia.study.practice.api.StudyPracticeApiInterface
import kotlinx.coroutines.launch
import model.AbstractPageView

/**
 * Loads a deck's practice cards through the practice API with the credentials and token provider
 * that the hosting screen sets; the answer is null when the call fails.
 */
class InternalApiViewModel(application: Application) : AndroidViewModel(application) {

    private var credentials: ApiCredentials? = null
    private var tokenProvider: TokenProvider? = null

    fun setCredentials(credentials: ApiCredentials) {
        this.credentials = credentials
    }

    fun setTokenProvider(tokenProvider: TokenProvider) {
        this.tokenProvider = tokenProvider
    }

    /**
     * Each call returns a new LiveData, so observers of an earlier call do not see later loads.
     * isEnableSpaceRepetition is sent as the string "true" or "false".
     */
    fun loadDeckCards(deckId: String, isEnableSpaceRepetition: Boolean): LiveData<AbstractPageView?> {
        val result = MutableLiveData<AbstractPageView?>()
        // Reads the fields into locals once, so the coroutine uses the values in force at call
        // time even if a setter runs later.
        val creds = credentials
        val tokens = tokenProvider
        if (creds == null || tokens == null) {
            result.value = null
            return result
        }
        val api = RetrofitFactory.get(getApplication()).createService(
            StudyPracticeApiInterface::class.java, creds.environment.baseUrl, tokens, true
        )
        viewModelScope.launch {
            // A thrown exception and any result other than Result2.Success both leave null in the
            // LiveData.
            val response = try {
                api.fetchPracticeQuestionsByDeckId(
                    deckId, isEnableSpaceRepetition.toString(), creds.tenantId, creds.tenantKey, "application/json"
                )
            } catch (e: Exception) {
                null
            }
            // Setting value directly is allowed here because viewModelScope runs on the main
            // thread.
            result.value = (response as? Result2.Success)?.data
        }
        return result
    }
}
