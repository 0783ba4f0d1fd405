package com.dratetia.study.model.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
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
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepActivity
import com.dratetia.study.model.prep.StudyPrepActivityEvent
import com.dratetia.study.model.prep.StudyPrepActivityEventType
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepRecommendationRequest
import study.StudyHostFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StudyPrepViewModel(private val app: Application) : AndroidViewModel(app) {

    companion object {
        const val TAG = "StudyPrepViewModel"

        private const val contentType: String = "application/json"

        /**
         * This is created on first use and shared by every instance of the view model.
         */
        private val activityDateTimeFormat: SimpleDateFormat by lazy { createActivityDateTimeFormat() }
    }

    /**
     * These must be assigned before the first fetch. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tenantId: String
    private lateinit var tenantKey: String
    private lateinit var userId: String
    private lateinit var baseUrl: String

    lateinit var feedBackApiTenantKey: String
    lateinit var baseUrlForFeedBack: String
    lateinit var feedBackApiTenantId: String

    private var mainChapterId = ""
    private var chapterNumber: Int = 0
    private var chapterTitle: String? = null
    private var chapterId: String? = null
    private var userInfo: StudyUserInfo? = null
    private var listener: StudyHostFragment.Listener? = null
    private var studyDeckInfo: StudyDeckInfo? = null
    private var highlightInfo: StudyHighlightLocation? = null

    private var keyTermsDeckInfo = MutableLiveData<StudyDeckList>()
    private var currentDeck: StudyDeck? = null
    private var currentDeckId: String? = null
    private var prepDeckList: ArrayList<StudyPrepDeck>? = null
    private val studyPrepCardList: MutableList<StudyPrepFlashCard> = ArrayList()
    private var studyPrepFlashcardData: StudyPrepFlashCard? = null

    private val termDefSetLiveData = MutableLiveData<TermDefSet>()
    private var newCardCountForCurrentDeck = 0L

    private val termDefSetInputLiveData by lazy { MutableLiveData<String>() }

    private val recommendationsLiveData by lazy { MutableLiveData<StudyRecommendation>() }
    private val favRecommendationInputLiveData by lazy { MutableLiveData<String>() }

    private var previousInteractive : String? = null
    private var currentInteractive : String? = null
    private var isFromDeckScreen = false
    private var showAiExpertDecks = false
    private var showAiCreatedDecks = false


    /**
     * Each new deck id posted to termDefSetInputLiveData triggers a fresh question fetch. Every
     * term set that fetch emits then triggers a fresh recommendation request, with favoritesOnly
     * left false.
     */
    private val termDefSetLiveDataInternal = Transformations.switchMap(termDefSetInputLiveData) { fetchQuestionsByDeck(it) }
    private val recommendationsLiveDataInternal = Transformations.switchMap(termDefSetLiveDataInternal) { input -> createRecommendationLiveData(input) }

    // liveData for populating fav recommendations
    private val favRecommendationsLiveDataInternal = Transformations.switchMap(favRecommendationInputLiveData) { input -> createFavoriteRecommendationLiveData(input) }

    /**
     * These observers copy whatever the switchMap chain emits into the backing LiveData. Holding
     * them is what keeps the chain active.
     */
    private val termDefSetObserver = Observer<TermDefSet> { termDefSetLiveData.value = it }
    private val recommendationObserver = Observer<StudyRecommendation?> { recommendationsLiveData.value = it }

    init {
        // we must always have an observer in addition to the transformations, otherwise our retrieval method is never called
        termDefSetLiveDataInternal.observeForever (termDefSetObserver)
        recommendationsLiveDataInternal.observeForever (recommendationObserver)
    }

    // createFavoriteRecommendationLiveData
    private fun createFavoriteRecommendationLiveData(deckId: String) : LiveData<StudyRecommendation> {
        Log.d(TAG, "createFavoriteRecommendationLiveData: $deckId")
        val termDefSet = termDefSetLiveData.value
        // Favorite recommendations are built against the term set already loaded. Before one
        // arrives, or when it is EMPTY, EMPTY is emitted at once and no request is made.
        return if (termDefSet != null && termDefSet != TermDefSet.EMPTY ) {
            val recommendationLiveData = MutableLiveData<StudyRecommendation>()
            // This runs on Main because the results are assigned with value, which LiveData only
            // allows on the main thread.
            viewModelScope.launch (Dispatchers.Main) {
                val service = getStudyInterface()
                val recommendationRequest = StudyPrepRecommendationRequest(deckId, userId, "FAVORITE",  "PREFERENCE")
                try {
                    val response = service.fetchStudyPrepRecommendation(tenantId, tenantKey, recommendationRequest)
                    when (response) {
                        is ApiResult.Success -> {
                            val studyPrepRecommendationResponse = response.data!!
                            // parse recommendation
                            recommendationLiveData.value = prepareRecommendation(termDefSet, studyPrepRecommendationResponse)
                        }
                        is ApiResult.Failure -> {
                            // A failed request still emits EMPTY, so observers are not left
                            // waiting.
                            recommendationLiveData.value = StudyRecommendation.EMPTY
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            recommendationLiveData
        } else {
            val favTermDefSet = MutableLiveData<StudyRecommendation>()
            favTermDefSet.value = StudyRecommendation.EMPTY
            favTermDefSet
        }
    }

    private fun createPlaActivity(sessionId: String, termDef: TermDef, activityType:StudyActivityType, score:Int): StudyPrepActivity {
        // The same timestamp is used for the event and for createdAt and updatedAt, so all three
        // match.
        val timestamp = activityDateTimeFormat.format(Date())
        // Activity types without a mapping get an empty event type label.
        val eventTypeString = when (activityType) {
            StudyActivityType.FAVORITE -> StudyPrepActivityEventType.FAVORITE.label
            StudyActivityType.UN_FAVORITE -> StudyPrepActivityEventType.UN_FAVORITE.label
            StudyActivityType.ANSWER -> StudyPrepActivityEventType.ANSWERED.label
            StudyActivityType.SKIP -> StudyPrepActivityEventType.SKIPPED.label
        else -> ""
    }

        val planActivityEvent = StudyPrepActivityEvent(eventType = eventTypeString,
            timestamp = timestamp,
            score = score)


        // Every call gets a new random activity id. The session id is sent as the recommendation
        // id, and cards with no card type are reported as flashcards.
        return StudyPrepActivity(activityId = UUID.randomUUID().toString(),
            contentId = termDef.id,
            contentType = termDef.cardType ?: StudyInteractive.FLASHCARDS.type,
            recommendationId = sessionId,
            createdAt = timestamp,
            updatedAt = timestamp,
            events = listOf(planActivityEvent))


    }

    /**
     * With favoritesOnly false, actionType and actionContext are sent as null, which asks for the
     * general recommendation rather than the favorite one.
     */
    private fun createRecommendationLiveData(termDefSet: TermDefSet, favoritesOnly: Boolean = false): LiveData<StudyRecommendation?> {
        Log.d(TAG, "createRecommendationLiveData: ${termDefSet.id}")
        // An EMPTY term set yields null, not StudyRecommendation.EMPTY. That way "nothing loaded"
        // stays distinct from a failed request, which posts EMPTY.
        return if (termDefSet != TermDefSet.EMPTY) {
            val recommendationLiveData = MutableLiveData<StudyRecommendation?>()
            viewModelScope.launch (Dispatchers.Main) {
                val service = getStudyInterface()
                // The current deck id must be set before a term set is emitted. This !! sits
                // outside the try, so a null here is not caught by the handler below.
                val contentId = getCurrentDeckId()!!
                val actionType = when (favoritesOnly) {
                    true -> { "FAVORITE" }
                    else -> { null }
                }
                val actionContext = when (favoritesOnly) {
                    true -> { "PREFERENCE" }
                    else -> { null }
                }
                val recommendationRequest = StudyPrepRecommendationRequest(contentId, userId, actionType, actionContext)
                try {
                    val response = service.fetchStudyPrepRecommendation(tenantId, tenantKey, recommendationRequest)
                    when (response) {
                        is ApiResult.Success -> {
                            val studyPrepRecommendationResponse = response.data!!
                            // parse recommendation
                            val studyRecommendation = prepareRecommendation(termDefSet= termDefSet, response= studyPrepRecommendationResponse)
                            recommendationLiveData.value = studyRecommendation
                        }
                        is ApiResult.Failure -> {
                            recommendationLiveData.value = StudyRecommendation.EMPTY
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            recommendationLiveData
        } else {
            val recommendationLiveData = MutableLiveData<StudyRecommendation?>()
            recommendationLiveData.value = null
            recommendationLiveData
        }

    }


    private fun getStudyInterface(): StudyPrepInterface {
        // The listener must be set before any request is made; a null listener throws here.
        return ApiClient.getInstance(app).createService(StudyPrepInterface::class.java, baseUrl, listener!!, false)
    }


}
