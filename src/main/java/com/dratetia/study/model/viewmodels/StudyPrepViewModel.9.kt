package com.dratetia.study.model.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.network.ApiClient
import app.network.ApiResult
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckInfo
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyCardFeedbackType
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.prep.StudyCardFeedBackResponseModel
import com.dratetia.study.model.prep.StudyConfidenceRateResponse
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepActivityRequest
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepFlashCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import study.StudyHostFragment

/**
 * Holds the study-prep session state: the user and tenant, the chapter and deck in view, and the
 * LiveData the screens observe. The tenant and URL fields below stay unset until a non-null
 * userInfo is assigned.
 */
class StudyPrepViewModel(private val app: Application) : AndroidViewModel(app) {
    var listener: StudyHostFragment.Listener? = null
    var userId: String? = null
    /**
     * Set only by the userInfo setter. Reading any of these lateinit fields before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tenantId: String
    lateinit var tenantKey: String
    lateinit var baseUrl: String
    lateinit var baseUrlForFeedBack: String
    lateinit var feedBackApiTenantId: String
    lateinit var feedBackApiTenantKey: String

    lateinit var mainChapterId: String
    var newCardCountForCurrentDeck: Long = 0
    lateinit var keyTermsDeckInfo: MutableLiveData<StudyDeckList>
    var currentDeck: StudyDeck? = null
    /**
     * Assigning null is ignored, so once a chapter is set it can be replaced but never cleared.
     * The same holds for chapterTitle and highlightInfo.
     */
    var chapterId: String? = null
        set(chapterId) {
            if (chapterId != null) {
                field = chapterId
            }
        }
    /**
     * Zero is ignored the same way, so 0 cannot overwrite a chapter number that is already set.
     */
    var chapterNumber: Int = 0
        set(chapterNumber) {
            if (chapterNumber != 0) {
                field = chapterNumber
            }
        }
    var chapterTitle: String? = null
        set(chapterTitle) {
            if (chapterTitle != null) {
                field = chapterTitle
            }
        }

    var highlightInfo: StudyHighlightLocation? = null
        set(highlightInfo) {
            if (highlightInfo != null) {
                field = highlightInfo
            }
        }
    /**
     * Every credential and endpoint the view model uses is derived from this value. QA and INT
     * share the non-production feedback credentials. Any environment other than QA, INT or PROD
     * falls back to the stage hosts and keys.
     */
    var userInfo: StudyUserInfo? = null
        set(userInfo) {
            if (userInfo != null) {
                field = userInfo
                userId = userInfo.userId
                tenantId = userInfo.tenantId
                tenantKey = userInfo.tenantKey
                baseUrl = when (userInfo.environment) {
                    StudyEnvironmentType.QA -> {
                        "https://prep-qa.studyhost.example/aggregation/"
                    }
                    StudyEnvironmentType.INT -> {
                        "https://prep-int.studyhost.example/aggregation/"
                    }
                    StudyEnvironmentType.PROD -> {
                        "https://prep.studyhost.example/aggregation/"
                    }
                    else -> {
                        "https://prep-stg.studyhost.example/aggregation/"
                    }
                }
                baseUrlForFeedBack = when (userInfo.environment) {
                    StudyEnvironmentType.QA -> {
                        "https://feedback-qa.studyhost.example/ber-api/"
                    }
                    StudyEnvironmentType.INT -> {
                        "https://feedback-int.studyhost.example/ber-api/"
                    }
                    StudyEnvironmentType.PROD -> {
                        "https://feedback.studyhost.example/ber-api/"
                    }
                    else -> {
                        "https://feedback-stg.studyhost.example/ber-api/"
                    }
                }
                feedBackApiTenantId = when (userInfo.environment) {
                    StudyEnvironmentType.QA -> {
                        "FEEDBACK_TENANT_ID_NONPROD"
                    }
                    StudyEnvironmentType.INT -> {
                        "FEEDBACK_TENANT_ID_NONPROD"
                    }
                    StudyEnvironmentType.PROD -> {
                        "FEEDBACK_TENANT_ID_PROD"
                    }
                    else -> {
                        "FEEDBACK_TENANT_ID_STAGE"
                    }
                }
                feedBackApiTenantKey = when (userInfo.environment) {
                    StudyEnvironmentType.QA -> {
                        "FEEDBACK_TENANT_KEY_NONPROD"
                    }
                    StudyEnvironmentType.INT -> {
                        "FEEDBACK_TENANT_KEY_NONPROD"
                    }
                    StudyEnvironmentType.PROD -> {
                        "FEEDBACK_TENANT_KEY_PROD"
                    }
                    else -> {
                        "FEEDBACK_TENANT_KEY_STAGE"
                    }
                }
            }
        }
    var studyPrepFlashcardData: StudyPrepFlashCard? = null
    var studyDeckInfo: StudyDeckInfo? = null
    /**
     * The field always takes the new value. Only a non-null id is pushed as the next term-set
     * request, so setting it to null leaves the last request in place.
     */
    var currentDeckId: String? = null
        set(currentDeckId) {
            field = currentDeckId
            if (currentDeckId != null) {
                termDefSetInputLiveData.value = currentDeckId
            }
        }

    var isFromDeckScreen = false
    var prepDeckList: ArrayList<StudyPrepDeck>? = null
    var showAiCreatedDecks: Boolean = false
    var showAiExpertDecks: Boolean = false

    //liveDatas to be exposed
    private lateinit var termDefSetLiveDataInternal: LiveData<TermDefSet>
    val termDefSetLiveData = MutableLiveData<TermDefSet>()

    private lateinit var recommendationsLiveDataInternal: LiveData<StudyRecommendation>
    private lateinit var favRecommendationsLiveDataInternal: LiveData<StudyRecommendation>

    private lateinit var termDefSetObserver: Observer<TermDefSet>
    private lateinit var recommendationObserver: Observer<StudyRecommendation>

    /**
     * Call this on the main thread, because it assigns LiveData values directly. It needs
     * currentDeckId to be non-null when refresh is true or on the first call for either list, or
     * the !! throws.
     */
    fun getRecommendations(
        favoritesOnly: Boolean,
        refresh: Boolean
    ): LiveData<StudyRecommendation> {
        Log.d("StudyPrepViewModel", "getRecommendations - favoritesOnly: $favoritesOnly, refresh: $refresh")
        return if (favoritesOnly) {
            if (refresh || favRecommendationInputLiveData.value == null) {
                favRecommendationInputLiveData.value = currentDeckId!!
            }
            favRecommendationsLiveDataInternal
        } else {
            if (refresh || termDefSetInputLiveData.value == null) {
                termDefSetInputLiveData.value = currentDeckId!!
                // wipe out existing recommendations from the UI
                recommendationsLiveData.value = null
            }
            recommendationsLiveData
        }
    }

    /**
     * The service is built on every read rather than stored. A read needs listener to be non-null
     * and userInfo to have been set first.
     */
    val studyFeedBackInterface: StudyPrepInterface
        get() = ApiClient.getInstance(app).createService(
            StudyPrepInterface::class.java,
            baseUrlForFeedBack, listener!!, true
        )

    fun getTermDefSet(): LiveData<TermDefSet> {
        return termDefSetLiveData
    }

    override fun onCleared() {
        super.onCleared()
        termDefSetLiveDataInternal.removeObserver(termDefSetObserver)
        recommendationsLiveDataInternal.removeObserver(recommendationObserver)
    }

    /**
     * UNKNOWN activities are dropped. Nothing is sent unless a recommendation with metadata is
     * already loaded, because that metadata supplies the deck and session ids.
     */
    fun onQuizActivity(termDef: TermDef, activityType: StudyActivityType, score: Int) {
        if (activityType != StudyActivityType.UNKNOWN) {
            val recommendation = recommendationsLiveData.value
            val metadata = recommendation?.metadata
            if (recommendation != null && metadata != null) {
                val deckId: String = metadata.deckId
                val activity = createPlaActivity(
                    metadata.sessionId,
                    termDef,
                    activityType,
                    score
                )
                // Inside this branch this is always true, so every submission asks the server for
                // a refreshed deck.
                val refreshDeck: Boolean = activityType != StudyActivityType.UNKNOWN
                // This runs on Main so the LiveData reads below see current values.
                viewModelScope.launch(Dispatchers.Main) {
                    activity.let {
                        val userId = userInfo?.userId!!
                        val studyPrepInterface = studyInterface
                        val plaRequest = StudyPrepActivityRequest(
                            deckId, userId, listOf(it),
                            refreshDeck = refreshDeck
                        )
                        try {
                            when (val result = studyPrepInterface.submitPrepActivity(
                                tenantId, tenantKey, plaRequest
                            )) {
                                is ApiResult.Success -> {
                                    val set = termDefSetLiveData.value
                                    val plaResponse = result.data!!
                                    // The recommendation is rebuilt only once a term set is
                                    // loaded. Without one, the server's answer is just logged.
                                    if (refreshDeck && set != null) {
                                        val newRecommendation: StudyRecommendation = prepareRecommendation(
                                            set = set,
                                            plaRecommendation = plaResponse.recommendation,
                                            postSetUpdates = false
                                        )
                                        recommendationsLiveData.postValue(newRecommendation)
                                    }
                                    Log.d("StudyPrepViewModel", "Submitted activity! - $plaResponse")
                                }
                                is ApiResult.Failure -> {
                                    Log.e(
                                        "StudyPrepViewModel",
                                        "onError Submitted activity"
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e(
                                "StudyPrepViewModel",
                                "onError Submitted activity$e"
                            )
                        }
                    }
                }
            }
        }
    }

    fun <T> saveFeedBack(
        card: T,
        correlationId :String,
        studyCardFeedbackType: StudyCardFeedbackType,
        comments: String,
        reasonForDislike: List<String>
    ) : MutableLiveData<StudyCardFeedBackResponseModel> {
        val feedBackLiveData = MutableLiveData<StudyCardFeedBackResponseModel>()
        // The network call runs on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            saveFeedBackBlock(
                card,
                this@StudyPrepViewModel,
                studyCardFeedbackType,
                comments,
                reasonForDislike,
                correlationId
            )
        }
        return feedBackLiveData

    }


    /**
     * Each call creates its own LiveData, so results from separate questions never share an
     * observer.
     */
    fun updateConfidenceRate(questionId: String, confidence: Int):MutableLiveData<StudyConfidenceRateResponse> {
        val confidenceLiveData = MutableLiveData<StudyConfidenceRateResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            updateConfidenceRateBlock(
                questionId,
                confidence,
                this@StudyPrepViewModel,
                confidenceLiveData
            )
        }
        return confidenceLiveData
    }
}
