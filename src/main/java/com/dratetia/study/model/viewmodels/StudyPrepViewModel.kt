/*
 * Keeps the state of one study-prep session and sends its requests to the study service. It loads
 * a deck's questions, turns the service's recommendation into an ordered list of typed cards, and
 * creates, edits, deletes and rates cards and decks. userInfo has to be assigned first, because
 * its setter fills the tenant fields and base URLs that every request reads. Setting currentDeckId
 * starts a LiveData chain: the id feeds a switchMap that fetches questions, the question set feeds
 * a second switchMap that fetches a recommendation, and forever-observers copy both results into
 * termDefSetLiveData and recommendationsLiveData. The last fetched questions are cached in
 * studyPrepFlashcardData, which card creation, deletion and favouriting patch and which
 * recommendations read for answers. Most other public methods launch one request in viewModelScope
 * and return a fresh MutableLiveData that the coroutine posts to, and some also notify listeners.
 */
package com.dratetia.study.model.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.StatusReporter
import app.network.ApiClient
import app.practice.ApiEnvironment
import app.network.ApiResult
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckInfo
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyCardFeedbackType
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.ext.toStudyDeck
import com.dratetia.study.model.prep.Favourite
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyCardFeedBackResponseModel
import com.dratetia.study.model.prep.StudyChapterCardCountDetailResponse
import com.dratetia.study.model.prep.StudyChapterCardCountRequest
import com.dratetia.study.model.prep.StudyChapterCardCountResponse
import com.dratetia.study.model.prep.StudyChapterCardModel
import com.dratetia.study.model.prep.StudyConfidenceRateResponse
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepActivity
import com.dratetia.study.model.prep.StudyPrepActivityEvent
import com.dratetia.study.model.prep.StudyPrepActivityEventType
import com.dratetia.study.model.prep.StudyPrepActivityRequest
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepCardFavourites
import com.dratetia.study.model.prep.StudyPrepContentFlashCard
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.prep.StudyPrepDecks
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepProgress
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.prep.StudyPrepRecommendationRequest
import com.dratetia.study.model.prep.StudyPrepRecommendationResponse
import com.melvivik.flashcards.lib.model.Deck
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import com.google.gson.Gson
import com.dratetia.study.model.prep.StudyCardFeedBackModel
import com.dratetia.study.model.prep.StudyCardFeedbackContent
import com.dratetia.study.model.prep.StudyConfidenceRateRequest
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiResultConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import study.StudyHostFragment

/**
 * Extends AndroidViewModel so that the Application is available for ApiClient.getInstance(app).
 * Every coroutine below runs in viewModelScope, so pending requests are cancelled when the view
 * model is cleared.
 */
class StudyPrepViewModel(private val app: Application) : AndroidViewModel(app) {
    /**
     * Must be non-null before getStudyInterface() or studyFeedBackInterface is used, because both
     * pass it with !!.
     */
    var listener: StudyHostFragment.Listener? = null
    var userId: String? = null
    /**
     * This field and the other lateinit fields below, except mainChapterId, are assigned only in
     * the userInfo setter. Reading any of them before a non-null userInfo has been set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tenantId: String
    lateinit var tenantKey: String
    lateinit var baseUrl: String
    lateinit var baseUrlForFeedBack: String
    lateinit var feedBackApiTenantId: String
    lateinit var feedBackApiTenantKey: String

    lateinit var mainChapterId: String
    /**
     * Reset to 0 by createDeck and editDeck, and raised by one for each successful
     * createFlashCard. It therefore counts the cards added since the last deck was created or
     * edited through this view model.
     */
    var newCardCountForCurrentDeck: Long = 0
    var keyTermsDeckInfo: MutableLiveData<StudyDeckList> = MutableLiveData()
    /**
     * Its deckType decides two things. prepareDistractions offers terms rather than definitions
     * for KEY_TERMS and PRACTICE decks, and prepareRecommendation never builds a text-input card
     * for AI or AI_PRACTICE decks.
     */
    var currentDeck: StudyDeck? = null
    /**
     * chapterId, chapterNumber, chapterTitle and highlightInfo ignore an empty assignment. Setting
     * null, or 0 for chapterNumber, keeps the previous value, so once set these fields cannot be
     * cleared.
     */
    var chapterId: String? = null
        set(chapterId) {
            if (chapterId != null) {
                field = chapterId
            }
        }
    /**
     * createContentDeck sends this field and chapterTitle with every new card, so both must
     * describe the chapter of the card being created.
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
     * A non-null value fills userId, tenantId and tenantKey, plus the service URL, feedback URL,
     * feedback tenant id and feedback tenant key that depend on the environment. Assigning null
     * changes nothing.
     */
    var userInfo: StudyUserInfo? = null
        set(userInfo) {
            if (userInfo != null) {
                field = userInfo
                userId = userInfo.userId
                tenantId = userInfo.tenantId
                tenantKey = userInfo.tenantKey
                // Only QA, INT and PRODUCTION are matched, and every other environment value falls
                // to STAGING. The same four-way split repeats in the three when blocks below.
                // studyInterface reads baseUrl once, on first use, so a later environment change
                // reaches getStudyInterface() callers but not studyInterface ones.
                baseUrl = when (userInfo.environment) {
                    StudyEnvironmentType.QA -> {
                        ApiEnvironment.QA.baseUrl
                    }
                    StudyEnvironmentType.INT -> {
                        ApiEnvironment.INT.baseUrl
                    }
                    StudyEnvironmentType.PRODUCTION -> {
                        ApiEnvironment.PRODUCTION.baseUrl
                    }
                    else -> {
                        ApiEnvironment.STAGING.baseUrl
                    }
                }
                baseUrlForFeedBack = when (userInfo.environment) {
                    StudyEnvironmentType.QA -> {
                        ApiEnvironment.QA.feedbackUrl
                    }
                    StudyEnvironmentType.INT -> {
                        ApiEnvironment.INT.feedbackUrl
                    }
                    StudyEnvironmentType.PRODUCTION -> {
                        ApiEnvironment.PRODUCTION.feedbackUrl
                    }
                    else -> {
                        ApiEnvironment.STAGING.feedbackUrl
                    }
                }
                // Each environment maps to a fixed string sent as the feedback tenant id, and QA
                // and INT share one value. The key below follows the same pattern.
                feedBackApiTenantId = when (userInfo.environment) {
                    StudyEnvironmentType.QA -> {
                        "FEEDBACK_TENANT_ID_NONPROD"
                    }
                    StudyEnvironmentType.INT -> {
                        "FEEDBACK_TENANT_ID_NONPROD"
                    }
                    StudyEnvironmentType.PRODUCTION -> {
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
                    StudyEnvironmentType.PRODUCTION -> {
                        "FEEDBACK_TENANT_KEY_PROD"
                    }
                    else -> {
                        "FEEDBACK_TENANT_KEY_STAGE"
                    }
                }
            }
        }
    /**
     * Cache of the loaded deck's questions as the service returned them. fetchQuestionsByDeck
     * replaces it, and createFlashCard, deleteCard and updateFlashcardFavorite replace it with
     * patched copies. prepareRecommendation reads card answers from it to build multiple-choice
     * options.
     */
    var studyPrepFlashcardData: StudyPrepFlashCard? = null
    var studyDeckInfo: StudyDeckInfo? = null
    /**
     * A non-null id is pushed into termDefSetInputLiveData, which makes the switchMap chain fetch
     * that deck's questions and then its recommendation. Setting null stores null and triggers
     * nothing, and the methods that read currentDeckId!! then throw.
     */
    var currentDeckId: String? = null
        set(currentDeckId) {
            field = currentDeckId
            if (currentDeckId != null) {
                termDefSetInputLiveData.value = currentDeckId
            }
        }

    /**
     * createFlashCard takes its own isFromDeckScreen parameter, which shadows this field inside
     * that method.
     */
    var isFromDeckScreen = false
    /**
     * editDeck looks for the edited deck here so that the deck's other fields are kept. If the
     * deck is absent, editDeck builds a new StudyPrepDeck from userInfo instead.
     */
    var prepDeckList: ArrayList<StudyPrepDeck>? = null
    var showAiCreatedDecks: Boolean = false
    var showAiExpertDecks: Boolean = false

    //liveDatas to be exposed
    val termDefSetLiveData = MutableLiveData<TermDefSet>()



    /**
     * Returns one of two long-lived LiveData objects. A new request starts only when refresh is
     * true or that path's input has never been set, and currentDeckId must be non-null in that
     * case.
     */
    fun getRecommendations(
        favoritesOnly: Boolean,
        refresh: Boolean
    ): LiveData<StudyRecommendation> {
        Log.d("StudyPrepViewModel", "getRecommendations - favoritesOnly: $favoritesOnly, refresh: $refresh")
        return if (favoritesOnly) {
            // The favourites path only re-runs the favourites switchMap. That request uses
            // whatever question set is already loaded and does not fetch questions again.
            if (refresh || favRecommendationInputLiveData.value == null) {
                favRecommendationInputLiveData.value = currentDeckId!!
            }
            favRecommendationsLiveDataInternal
        } else {
            // The full path restarts the whole chain: a new question fetch, then a new
            // recommendation. Setting the same deck id again still notifies the switchMap, so
            // refresh refetches even for an unchanged deck.
            if (refresh || termDefSetInputLiveData.value == null) {
                termDefSetInputLiveData.value = currentDeckId!!
                // wipe out existing recommendations from the UI
                recommendationsLiveData.value = null
            }
            recommendationsLiveData
        }
    }

    /**
     * A new service object is created on every read and pointed at baseUrlForFeedBack. listener
     * must be set, or the !! throws.
     */
    val studyFeedBackInterface: StudyPrepInterface
        get() = ApiClient.getInstance(app).createService(
            StudyPrepInterface::class.java,
            baseUrlForFeedBack, listener!!, true
        )

    fun getTermDefSet(): LiveData<TermDefSet> {
        return termDefSetLiveData
    }

    /**
     * Removes the two forever-observers added in init. The favourites chain has no
     * forever-observer, so nothing needs removing for it.
     */
    override fun onCleared() {
        super.onCleared()
        termDefSetLiveDataInternal.removeObserver(termDefSetObserver)
        recommendationsLiveDataInternal.removeObserver(recommendationObserver)
    }

    /**
     * Reports one answer, skip, favourite or unfavourite on a card of the current recommendation.
     * On success it swaps in the recommendation that the service sends back. Nothing is sent for
     * UNKNOWN, or before a recommendation with metadata has arrived, because the deck id and
     * session id come from that metadata.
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
                // activityType cannot be UNKNOWN inside this branch, so this is always true. The
                // request therefore asks for a refreshed deck, and the success path rebuilds the
                // recommendation.
                val refreshDeck: Boolean = activityType != StudyActivityType.UNKNOWN
                viewModelScope.launch(Dispatchers.Main) {
                    activity.let {
                        // Needs userInfo with a user id. This line sits outside the try below, so
                        // a null here is not caught by it.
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
                                    // The rebuild uses the question set loaded at this moment and
                                    // passes includeUpdateTermDefSet = false. Starred flags change
                                    // on the set's items, but termDefSetLiveData is not re-posted.
                                    // If no set is loaded, the service's recommendation is only
                                    // logged.
                                    val set = termDefSetLiveData.value
                                    val plaResponse = result.data!!
                                    if (refreshDeck && set != null) {
                                        val newRecommendation: StudyRecommendation = prepareRecommendation(
                                            termDefSet = set,
                                            plaRecommendation = plaResponse.recommendation,
                                            includeUpdateTermDefSet = false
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

    /**
     * Serialises card with Gson and sends it, with the rating, comments and dislike reasons, from
     * an IO coroutine, then returns at once. correlationId goes out as the request id.
     */
    fun <T> saveFeedBack(
        card: T,
        correlationId :String,
        studyCardFeedbackType: StudyCardFeedbackType,
        comments: String,
        reasonForDislike: List<String>
    ) : MutableLiveData<StudyCardFeedBackResponseModel> {
        val feedBackLiveData = MutableLiveData<StudyCardFeedBackResponseModel>()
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
     * Posts the service's answer to the returned LiveData from an IO coroutine. See
     * updateConfidenceRateBlock for what each outcome leaves in it.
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

    companion object {
        const val TAG = "StudyPrepViewModel"

        private const val contentType: String = "application/json"

        /**
         * Shared by every instance and thread. Each use below wraps format() in synchronized on
         * this object, because SimpleDateFormat keeps mutable state while it formats.
         */
        private val activityDateTimeFormat: SimpleDateFormat by lazy { createActivityDateTimeFormat() }

        private fun createActivityDateTimeFormat(): SimpleDateFormat =
            // The 'Z' is a quoted literal, so no zone offset is written; the zone is set to UTC so
            // that it holds. Locale.US keeps the digits ASCII.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
    }

    /**
     * Every card that createFlashCard creates during this view model's life is appended here. Each
     * successful call posts this same list instance, holding all of them.
     */
    private val studyPrepCardList: MutableList<StudyPrepFlashCard> = ArrayList()
    /**
     * Lazy delegates are created on first access. They are therefore ready when the switchMap
     * properties below reference them during construction.
     */
    private val termDefSetInputLiveData by lazy { MutableLiveData<String>() }
    private val recommendationsLiveData by lazy { MutableLiveData<StudyRecommendation>() }
    private val favRecommendationInputLiveData by lazy { MutableLiveData<String>() }
    /**
     * prepareRecommendation clears both fields, then leaves currentInteractive holding the
     * interactive type of the last card it built.
     */
    private var previousInteractive : String? = null
    private var currentInteractive : String? = null


    /**
     * Each deck id set on termDefSetInputLiveData starts a fresh fetchQuestionsByDeck. switchMap
     * detaches the previous request's LiveData, so a late answer for an older id is not passed on.
     */
    private val termDefSetLiveDataInternal = termDefSetInputLiveData.switchMap { fetchQuestionsByDeck(it) }
    /**
     * Each question set emitted above starts a recommendation fetch. An EMPTY set yields a
     * LiveData that already holds null instead of sending a request.
     */
    private val recommendationsLiveDataInternal = termDefSetLiveDataInternal.switchMap { input -> createRecommendationLiveData(input) }

    // liveData for populating fav recommendations
    private val favRecommendationsLiveDataInternal = favRecommendationInputLiveData.switchMap { input -> createFavoriteRecommendationLiveData(input) }

    /**
     * These are property objects, distinct from the private functions of the same names further
     * down. init and onCleared both pass these objects, so removeObserver matches the registered
     * observer.
     */
    private val termDefSetObserver = Observer<TermDefSet> { termDefSetLiveData.value = it }
    private val recommendationObserver = Observer<StudyRecommendation?> { recommendationsLiveData.value = it }

    /**
     * This block must stay below the properties it uses. Kotlin runs property initializers and
     * init blocks in declaration order, so an earlier block would find them still null.
     */
    init {
        // we must always have an observer in addition to the transformations, otherwise our retrieval method is never called
        termDefSetLiveDataInternal.observeForever (termDefSetObserver)
        recommendationsLiveDataInternal.observeForever (recommendationObserver)
    }

    // createFavoriteRecommendationLiveData
    private fun createFavoriteRecommendationLiveData(deckId: String) : LiveData<StudyRecommendation> {
        Log.d(TAG, "createFavoriteRecommendationLiveData: $deckId")
        // Favourites are built against the question set already in termDefSetLiveData. If none is
        // loaded or it is EMPTY, EMPTY is returned at once without a request, so the full path's
        // question fetch has to come first.
        val termDefSet = termDefSetLiveData.value
        return if (termDefSet != null && termDefSet != TermDefSet.EMPTY ) {
            val recommendationLiveData = MutableLiveData<StudyRecommendation>()
            viewModelScope.launch (Dispatchers.Main) {
                val service = getStudyInterface()
                // The request uses the deckId argument with action FAVORITE and context
                // PREFERENCE. Failure posts EMPTY; an exception is only printed and leaves the
                // LiveData without a value.
                val recommendationRequest = StudyPrepRecommendationRequest(deckId, userId!!, "FAVORITE",  "PREFERENCE")
                try {
                    val response = service.fetchStudyPrepRecommendation(tenantId, tenantKey, recommendationRequest)
                    when (response) {
                        is ApiResult.Success -> {
                            val studyPrepRecommendationResponse = response.data!!
                            // parse recommendation
                            recommendationLiveData.value = prepareRecommendation(termDefSet, studyPrepRecommendationResponse)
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
            val favTermDefSet = MutableLiveData<StudyRecommendation>()
            favTermDefSet.value = StudyRecommendation.EMPTY
            favTermDefSet
        }
    }

    /**
     * Builds the activity record for one card. One timestamp is used for the start, the end and
     * the single event, so the activity has zero length. Any type other than the four mapped ones
     * gets an empty event type. cardType falls back to the flashcards type, and activityId is a
     * new random UUID on every call.
     */
    private fun createPlaActivity(sessionId: String, termDef: TermDef, activityType:StudyActivityType, score:Int): StudyPrepActivity {
        val timestamp = synchronized(activityDateTimeFormat) { activityDateTimeFormat.format(Date()) }
        val eventTypeString = when (activityType) {
            StudyActivityType.FAVORITE -> StudyPrepActivityEventType.FAVORITE.label
            StudyActivityType.UN_FAVORITE -> StudyPrepActivityEventType.UN_FAVORITE.label
            StudyActivityType.ANSWER -> StudyPrepActivityEventType.ANSWERED.label
            StudyActivityType.SKIP -> StudyPrepActivityEventType.SKIPPED.label
        else -> ""
    }

        val planActivityEvent = StudyPrepActivityEvent(eventType = eventTypeString,
            eventTime = timestamp,
            score = score)


        return StudyPrepActivity(activityId = UUID.randomUUID().toString(),
            cardId = termDef.id,
            cardType = termDef.cardType ?: StudyInteractive.FLASHCARDS.type,
            sessionId = sessionId,
            startTime = timestamp,
            endTime = timestamp,
            events = listOf(planActivityEvent))


    }

    /**
     * Called from the switchMap with the default favoritesOnly = false, so actionType and
     * actionContext go out as null. The request uses currentDeckId, not termDefSet.id, so the two
     * are expected to match.
     */
    private fun createRecommendationLiveData(termDefSet: TermDefSet, favoritesOnly: Boolean = false): LiveData<StudyRecommendation?> {
        Log.d(TAG, "createRecommendationLiveData: ${termDefSet.id}")
        return if (termDefSet != TermDefSet.EMPTY) {
            val recommendationLiveData = MutableLiveData<StudyRecommendation?>()
            viewModelScope.launch (Dispatchers.Main) {
                val service = getStudyInterface()
                val contentId = currentDeckId!!
                val actionType = when (favoritesOnly) {
                    true -> { "FAVORITE" }
                    else -> { null }
                }
                val actionContext = when (favoritesOnly) {
                    true -> { "PREFERENCE" }
                    else -> { null }
                }
                val recommendationRequest = StudyPrepRecommendationRequest(contentId, userId!!, actionType, actionContext)
                try {
                    val response = service.fetchStudyPrepRecommendation(tenantId, tenantKey, recommendationRequest)
                    when (response) {
                        is ApiResult.Success -> {
                            val studyPrepRecommendationResponse = response.data!!
                            // parse recommendation
                            val studyRecommendation = prepareRecommendation(termDefSet= termDefSet, plaRecommendation= studyPrepRecommendationResponse)
                            recommendationLiveData.value = studyRecommendation
                        }
                        is ApiResult.Failure -> {
                            // Failure posts EMPTY. An exception is only printed and leaves the
                            // LiveData without a value, so the recommendation chain then emits
                            // nothing for this set.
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


    // Own JVM name: the studyInterface property below (a plain Retrofit service) compiles to getStudyInterface().
    @JvmName("apiClientStudyInterface")
    private fun getStudyInterface(): StudyPrepInterface {
        // Unlike studyInterface, this builds a service through ApiClient on every call, using the
        // current baseUrl and listener. The false flag is what sets it apart from
        // studyFeedBackInterface.
        return ApiClient.getInstance(app).createService(StudyPrepInterface::class.java, baseUrl, listener!!, false)
    }




    /**
     * Gives the text of up to numChoices answer options for an MCQ card, with the current term
     * guaranteed to be among them.
     */
    private fun prepareDistractions(
        termDefSet: TermDefSet,
        currentTerm: TermDef,
        numChoices: Int
    ): List<String>? {
        var contentList: List<String>? = null
        // Only MCQ cards get options; every other card type returns null.
        if (currentTerm.cardType == StudyInteractive.MCQ.type) {
            val items = termDefSet.items as ArrayList<TermDef?>
            // For example, with items [A, B, C, D, E], numChoices 3 and current term E: subset
            // gives [A, B, C], A is removed, E is appended, and [B, C, E] is shuffled. If the
            // current term is already in the first three, the order is kept unshuffled.
            val choices = items.subset(numChoices)
            // Make sure the current term is one of the offered choices
            if (choices != null && !choices.contains(currentTerm)) {
                choices.removeAt(0)
                choices.add(currentTerm)
                choices.shuffle()
            }
            contentList =
                choices.map {
                    // KEY_TERMS and PRACTICE decks show each option's term, and all others show
                    // its definition. A null entry becomes the text "null" through toString().
                    if (currentDeck?.deckType == DeckType.KEY_TERMS || currentDeck?.deckType == DeckType.PRACTICE)
                        it?.term.toString()
                    else
                        it?.definition.toString()
                }
        }
        return contentList
    }

    /**
     * Turns the service's session into the cards to show, each a copy of its TermDef with the
     * interactive type chosen below. It also updates starred flags on termDefSet's own items.
     * recommendationsLiveData must still hold the previous recommendation when this runs, because
     * masteryBump is measured against it.
     */
    private fun prepareRecommendation(
        termDefSet: TermDefSet,
        plaRecommendation: StudyPrepRecommendationResponse,
        includeUpdateTermDefSet: Boolean = true
    ): StudyRecommendation {
        currentInteractive = null
        previousInteractive = null

        val multipleInteractivesAllowed = listOf(
            StudyInteractive.FLASHCARDS.type,
            StudyInteractive.MCQ.type,
            StudyInteractive.TEXT_INPUT.type
        )

        val twoInteractivesAllowed = listOf(
            StudyInteractive.FLASHCARDS.type,
            StudyInteractive.TEXT_INPUT.type
        )

        // The bump is the new mastery minus the previous recommendation's mastery: 0.40 before and
        // 0.55 now gives 0.15. With no previous recommendation or no metadata, for example right
        // after getRecommendations cleared it, the bump is 0.
        val previousRecommendation = recommendationsLiveData.value
        val masteryBump = previousRecommendation?.metadata?.let { metadata ->
            plaRecommendation.mastery - metadata.mastery
        } ?: 0.00f

        // The two nulls are left unset here. onQuizActivity later reads deckId and sessionId back
        // from this metadata.
        val metadata = StudyRecommendation.Metadata(
            plaRecommendation.deck,
            plaRecommendation.session.sessionId,
            null,
            null,
            plaRecommendation.mastery,
            masteryBump
        )
        val solmeTia = mutableListOf<TermDef>()

        val cardNextSessionId = plaRecommendation.session.cards

        // Walks the session's card ids in order. An id with no matching item in termDefSet is
        // dropped, so the result can hold fewer cards than the session lists.
        cardNextSessionId?.forEachIndexed { cardIndex, cardId ->
            val termDef = termDefSet.items.find { it.id == cardId }
            termDef?.let {
                // Answers come from the cached studyPrepFlashcardData, not from termDefSet. A card
                // missing from the cache has no answers, so an MCQ card gets no expertChoices and
                // isImage is false.
                val question = studyPrepFlashcardData?.questions?.find { it.id == termDef.id }
                val cardNextSession =
                    plaRecommendation.cards?.find { it.cardId == cardId }
                val answers = question?.answers
                // Text input is not offered for AI decks
                val offlineCheck = (currentDeck?.deckType == DeckType.AI ||
                        currentDeck?.deckType == DeckType.AI_PRACTICE)
                // Only the first answer's type is checked, and MEDIA or HTML in any letter case
                // counts as an image.
                val isImage = when {
                    answers?.get(0)?.type.equals("MEDIA", ignoreCase = true) -> true
                    answers?.get(0)?.type.equals("HTML", ignoreCase = true) -> true
                    else -> false
                }

                when {
                    // The service's cardType picks the branch, compared without regard to case.
                    // MULTIPLE_CHOICE copies every cached answer's text, type and correct flag
                    // into expertChoices, and CONFIDENCE becomes a plain flashcard.
                    cardNextSession?.cardType.equals("MULTIPLE_CHOICE", ignoreCase = true) -> {
                        val contents = ArrayList<Content>()
                        answers?.forEach { answer ->
                            contents +=
                                Content().apply {
                                    text = answer.value
                                    type = answer.type
                                    correct = answer.correct
                                }
                        }
                        solmeTia += termDef.copy(
                            cardType = StudyInteractive.MCQ.type,
                            expertChoices = contents
                        )

                        currentInteractive = StudyInteractive.MCQ.type
                    }
                    cardNextSession?.cardType.equals("CONFIDENCE", ignoreCase = true) -> {
                        solmeTia += termDef.copy(
                            cardType = StudyInteractive.FLASHCARDS.type
                        )

                        currentInteractive = StudyInteractive.FLASHCARDS.type
                    }
                    // FILL_IN becomes text input only for a non-image card on a deck that is
                    // neither AI nor AI_PRACTICE. A FILL_IN card whose first answer is HTML, or
                    // any FILL_IN card on an AI deck, falls to the else branch as a flashcard, as
                    // do unknown types and cards the service did not describe.
                    cardNextSession?.cardType.equals(
                        "FILL_IN",
                        ignoreCase = true
                    ) && !isImage && !offlineCheck -> {
                        solmeTia += termDef.copy(
                            cardType = StudyInteractive.TEXT_INPUT.type
                        )

                        currentInteractive = StudyInteractive.TEXT_INPUT.type
                    }
                    else -> {
                        solmeTia += termDef.copy(
                            cardType = StudyInteractive.FLASHCARDS.type
                        )

                        currentInteractive = StudyInteractive.FLASHCARDS.type
                    }
                }
            }
        }

        // Sets starred on the items of termDefSet itself, not on the copies in solmeTia. Items
        // with no recommendation card keep their current flag.
        plaRecommendation.cards?.forEachIndexed { index, recommendationCard ->
            val foundItem = termDefSet.items.find { item ->
                item.id == recommendationCard.cardId
            }

            // A card is starred only if its preferences contain the FAVORITE label, and a null
            // preferences list counts as not starred.
            val isStared = recommendationCard.preferences?.contains(StudyPrepActivityEventType.FAVORITE.label) ?: false

            foundItem?.let {
                it.isStarred = isStared
            }
        }

        // Posting shows the new starred flags in the question set. onQuizActivity passes false to
        // skip this.
        if (includeUpdateTermDefSet)
            termDefSetLiveData.postValue(termDefSet)

        return StudyRecommendation(
            metadata,
            ArrayList(solmeTia)
        )
    }

    private fun recommendationObserver(currentRecommendation: StudyRecommendation?) {
        recommendationsLiveData.value = currentRecommendation
    }

    private fun recommendationsLiveDataInternal(termDefSet: TermDefSet) =
        createRecommendationLiveData(termDefSet)

    /**
     * Returns the receiver itself, not a copy, when it holds sampleSize items or fewer. Otherwise
     * it returns a new list of the first sampleSize items in their original order.
     */
    private fun ArrayList<TermDef?>.subset(sampleSize: Int): ArrayList<TermDef?> =
        if (this.size <= sampleSize) {
            this
        } else {
            val arrayList = ArrayList<TermDef?>(sampleSize)
            for (i in 0 until sampleSize) {
                arrayList.add(this[i])
            }
            arrayList
        }

    private fun termDefSetLiveDataInternal(id: String) =
        fetchQuestionsByDeck(id)

    private fun termDefSetObserver(pageData: TermDefSet) {
        termDefSetLiveData.value = pageData
    }


    /**
     * Asks for card counts of the given chapters across the product ids that userInfo yields. The
     * result or null is posted from an IO coroutine.
     */
    fun chapterCardCount(chapterIds: List<String>):MutableLiveData<ArrayList<StudyChapterCardCountResponse>?>{
        val cardCount = MutableLiveData<ArrayList<StudyChapterCardCountResponse>?>()
        viewModelScope.launch(Dispatchers.IO) {
            val productIds = ArrayList<String>()

            // productId is added if non-empty; bookId if non-empty and different from productId;
            // bookOrProductId if it differs from both. For example, productId p1, bookId b1 and
            // bookOrProductId b1 give [p1, b1].
            val productId = userInfo?.productId
            if(productId != null && productId.isNotEmpty()){
                productIds.add(productId)
            }
            if(userInfo?.bookId!=null && userInfo?.bookId!!.isNotEmpty() && !userInfo?.bookId.equals(userInfo?.productId)){
                productIds.add(userInfo?.bookId!!)
            }
            if(!userInfo?.bookOrProductId.equals(userInfo?.bookId) &&
                !userInfo?.bookOrProductId.equals(userInfo?.productId)){
                productIds.add(userInfo?.bookOrProductId!!)
            }

            val request = StudyChapterCardCountRequest(productIds, chapterIds)
            try {
                // The path is appended directly to baseUrl, so baseUrl has to end with a slash.
                // The same holds for every URL built this way below.
                when (val result = getStudyInterface().chapterCardCount(
                    "${baseUrl}flashcards/v2/api/books/chapters/questions/count",
                    tenantId,
                    tenantKey,
                    "application/json",
                    request
                )) {
                    is ApiResult.Success -> {
                        cardCount.postValue(result.data!!)
                        Log.e("Response", result.data.toString())
                    }
                    is ApiResult.Failure -> {
                        // Failure posts null. An exception is only printed and leaves the LiveData
                        // without a value, the pattern most request methods below share.
                        cardCount.postValue(null)
                        Log.e("Response", result.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return cardCount
    }

    /**
     * Fetches the proficiency summary of one chapter of the user's book, posting the result or
     * null.
     */
    fun chapterCardCountDetails(chapterId: String, filterList: ArrayList<String>?):MutableLiveData<StudyChapterCardCountDetailResponse?>{
        val cardCountSummary = MutableLiveData<StudyChapterCardCountDetailResponse?>()
        viewModelScope.launch(Dispatchers.IO) {
            // A missing bookId leaves an empty path segment rather than failing.
            val bookId = userInfo?.bookId ?: ""
            val url = "flashcards/v2/api/books/$bookId/chapters/$chapterId/proficiency"

            try {
                // The filters go out as one comma-separated value: ["a", "b"] becomes "a,b", and a
                // null list becomes an empty string.
                val filter = filterList?.joinToString(",") { it } ?: ""
                when (val result = getStudyInterface().chapterCardCountDetail(
                    "${baseUrl}$url",
                    tenantId,
                    tenantKey,
                    "application/json",
                    filter
                )) {
                    is ApiResult.Success -> {
                        cardCountSummary.postValue(result.data!!)
                        Log.e("Response", result.data.toString())
                    }
                    is ApiResult.Failure -> {
                        cardCountSummary.postValue(null)
                        Log.e("Response", result.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return cardCountSummary
    }

    fun clear() {
        // Replaces the shown question set with a TermDefSet built from currentDeckId alone. It
        // uses setValue, so it must be called on the main thread, and currentDeckId must be set.
        termDefSetLiveData.value = TermDefSet(currentDeckId!!)
    }

    fun createChapterCard(
        question: String,
        answer: String,
        chapterId: String,
        chapterTitle: String,
        chapterNumber: Int
    ):MutableLiveData<StudyChapterCardModel?>{
        // Creates one user card in a book chapter and posts the created card model, or null on
        // failure.
        val newNoteFlashcard = MutableLiveData<StudyChapterCardModel?>()
        viewModelScope.launch(Dispatchers.IO) {
            val bookId = userInfo?.bookId ?: ""
            // With no bookId the path has an empty segment, for example
            // api/books//chapters/c1/flashcards.
            val url = "api/books/$bookId/chapters/$chapterId/flashcards"

            // The single answer is marked correct, with id 1 and type TEXT.
            val answers = listOf<StudyPrepAnswer>(
                StudyPrepAnswer(
                    true,
                    1,
                    "TEXT",
                    answer
                )
            )

            // This requires a user ID from userInfo, or the `!!` throws inside the coroutine.
            val studyPrepQuestion = StudyPrepQuestion(
                "null",
                answers,
                userInfo?.userId!!,
                false,
                "SHORT_ANSWER",
                "Mobile",
                null,
                question,
                "TEXT",
                "App",
                "Auto",
                null,
                false,
                null,
                null,
                null,
                null,
                chapterId
            )

            val concept: List<StudyPrepQuestion> = listOf(studyPrepQuestion)
            val productId = userInfo?.productId
            // An empty product id is sent as null rather than as an empty string.
            val parameter = StudyPrepContentFlashCard(
                if(!productId.isNullOrEmpty())productId else null, chapterNumber, chapterTitle, concept
            )

            try {
                when (val result = getStudyInterface().createChapterCard(
                    "${baseUrl}$url",
                    tenantId,
                    tenantKey,
                    "application/json",
                    "UserStudy",
                    parameter
                )) {
                    is ApiResult.Success -> {
                        newNoteFlashcard.postValue(result.data!!)
                        Log.e("Response", result.data.toString())
                    }
                    is ApiResult.Failure -> {
                        newNoteFlashcard.postValue(null)
                        Log.e("Response", result.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newNoteFlashcard
    }


    //region ~~~~ Deck Creation ~~~~

    // Create a deck on Study using the supplied title.
    fun createDeck(deckName: String, deckCallback: DeckFeedback, isFirstDeck: Boolean = false): MutableLiveData<StudyDeck?> {
        newCardCountForCurrentDeck = 0        // All deck creation re-sets this to 0.
        val newDeck = MutableLiveData<StudyDeck?>()
        viewModelScope.launch(Dispatchers.Default) {
            // bookId falls back to bookOrProductId when the user has none. The request carries
            // this single deck inside a list.
            val studyPrepDeck: StudyPrepDeck = StudyPrepDeck(bookId = userInfo?.bookId ?: userInfo?.bookOrProductId, productId = userInfo?.productId, userId = userInfo?.userId, title = deckName)
            val studyPrepDecks: StudyPrepDecks = StudyPrepDecks(arrayListOf(studyPrepDeck))
            try {
                val deckResult = studyInterface.createDeck(tenantId = tenantId, tenantKey = tenantKey, contentType = "application/json", deck = studyPrepDecks)
                if (deckResult is ApiResult.Success) {
                    val deckResponse = deckResult.data
                    // Only the first deck in the response is used, both for the posted StudyDeck
                    // and for the Deck handed to listeners. The post happens before the listeners
                    // are notified on the main thread.
                    val deck: StudyDeck? = deckResponse?.decks?.get(0)?.toStudyDeck()
                    newDeck.postValue(deck)
                    val deckId = deckResponse?.decks?.get(0)?.id!!
                    val flashcardDeck = Deck(deckId = deckId, deckName = deckResponse!!.decks!![0].title)
                    withContext(Dispatchers.Main) {
                        notifyDeckCreated(deckResult, isFirstDeck, deckCallback, flashcardDeck)
                    }
                } else if (deckResult is ApiResult.Failure) {
                    withContext(Dispatchers.Main) {
                        notifyDeckFailed(deckCallback, deckResult)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return newDeck
    }

    /**
     * Forwards to every listener that AnkiDeckUtils.getListenerList() returns at call time,
     * passing the raw response through simpleDeckValidation. createDeck calls it on the main
     * thread.
     */
    internal fun notifyDeckCreated(deckResponse: Any, isFirstDeck: Boolean, deckCallback: DeckFeedback, deck: Deck) {
        AnkiDeckUtils.getListenerList().forEach {
            it.onDeckCreated(simpleDeckValidation(deckResponse), isFirstDeck, deckCallback, deck)
        }
    }

    /**
     * Forwards the failure to every listener, with a message and error that networkFailureMessage
     * and networkFailureFromError derive from the response.
     */
    internal fun notifyDeckFailed(deckCallback: DeckFeedback, deckResponse: Any) {
        AnkiDeckUtils.getListenerList().forEach {
            it.onDeckCreateFailed(deckCallback, networkFailureMessage("Cannot create deck.", deckResponse), networkFailureFromError(deckResponse))
        }
    }

    //endregion ~~~~ Deck Creation ~~~~

    /** Create content deck on Study using the specified text information as the deck card. @param deckId ID of the deck to add the card to. @param answer String of text used in the deck card answer
     * @param question String of text used in the deck question. @param locationReference Reference to the original note the card is based upon. @param mainChapterId ID of the note's source chapter.
     * @param cardCallback Callback that reports success or failure to create the deck card.  - Returns: Returns LiveData object to be posted if the card was created successfully.*/
    fun createContentDeck(deckId: String, question: String, answer: String, locationReference: LocationReference, mainChapterId: String?, cardCallback: StatusReporter): MutableLiveData<StudyPrepFlashCard> {
        val newNoteFlashcard = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.Default) {
            // Missing ids are filled in the path: bookId b1 and no chapter give
            // api/books/b1/chapters/no_chapter/flashcards. The mainChapterId parameter shadows the
            // field of the same name.
            val urlPath = "api/books/{bookId}/chapters/{chapterId}/flashcards".replace("{bookId}", userInfo?.bookId ?: "", false).replace("{chapterId}", mainChapterId
                ?: "no_chapter", false)
            // One answer, marked correct, with id 1.
            val studyPrepAnswer: StudyPrepAnswer = StudyPrepAnswer(value = answer, correct = true, id = 1)
            // Empty location fields are sent as null.
            var processedLocationObject: LocationReference = locationReference.copy()
            // Each check reads the original locationReference but copies from
            // processedLocationObject, so fields nulled by earlier checks stay null.
            if (locationReference.type.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(type = null)
            }
            if (locationReference.courseId.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(courseId = null)
            }
            if (locationReference.courseIdType.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(courseIdType = null)
            }
            if (locationReference.courseSectionId.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(courseSectionId = null)
            }
            if (locationReference.courseSectionIdType.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(courseSectionIdType = null)
            }
            if (locationReference.pageId.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(pageId = null)
            }
            if (locationReference.selectedText.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(selectedText = null)
            }
            if (locationReference.modificationDt.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(modificationDt = null)
            }
            // Needs a user id. This line sits outside the try, so a null is not caught here.
            val studyPrepQuestion: StudyPrepQuestion = StudyPrepQuestion(deckId = deckId, answers = arrayListOf(studyPrepAnswer), creatorId =
            userInfo?.userId!!, question = question, type = "Auto", locationReference = processedLocationObject, chapterId = mainChapterId)
            // chapterNumber and chapterTitle are this view model's fields, not parameters, so they
            // must already describe the card's chapter.
            val studyPrepCardModel: StudyPrepContentFlashCard = StudyPrepContentFlashCard(userInfo?.productId?.takeIf { it.isNotEmpty() }, chapterNumber, chapterTitle, arrayListOf(studyPrepQuestion))
            try {
                val result = studyInterface.createContentDeck(url = baseUrl + urlPath, tenantId = tenantId, tenantKey = tenantKey, "application/json", "UserStudy", deck = studyPrepCardModel)
                if (result is ApiResult.Success) {
                    newNoteFlashcard.postValue(result.data!!)
                    withContext(Dispatchers.Main) {
                        notifyCardCreated(cardCallback)
                    }
                } else if (result is ApiResult.Failure) {
                    withContext(Dispatchers.Main) {
                        notifyCardFailed(cardCallback, result)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return newNoteFlashcard
    }

    /**
     * Tells every listener from AnkiDeckUtils.getListenerList() that the card was created; the
     * callers run it on the main thread.
     */
    internal fun notifyCardCreated(cardCallback: StatusReporter) {
        AnkiDeckUtils.getListenerList().forEach {
            it.onCardCreateSuccess(cardCallback)
        }
    }

    /**
     * Passes the failure, with a derived message and error, to every listener.
     */
    internal fun notifyCardFailed(cardCallback: StatusReporter, result: Any) {
        AnkiDeckUtils.getListenerList().forEach {
            it.onCardCreateFailed(cardCallback, networkFailureMessage("Cannot create new card.", result), networkFailureFromError(result))
        }
    }








    fun createFlashCard(
            deckId: String,
            question : String,
            answer : String,
            cardCallback: StatusReporter,
            isFromDeckScreen : Boolean
    ): MutableLiveData<MutableList<StudyPrepFlashCard>> {
        // Adds one question to deckId. On success it also patches the cached questions and the
        // shown question set, and posts the list of every card created so far.
        val createFlashcardListIntenal = MutableLiveData<MutableList<StudyPrepFlashCard>>()
        viewModelScope.launch(Dispatchers.IO) {
            val spi = studyInterface
            val answer = StudyPrepAnswer(correct = true, id = 1,value = answer)

            val studyPrepCard = StudyPrepFlashCard(
                deckId,
                arrayListOf(StudyPrepQuestion(deckId = deckId,
                    answers = arrayListOf(answer),
                    creatorId = userInfo?.userId!!,
                    question = question)
                )
            )

            try {
                when (val createResult = spi.createFlashCard(
                    tenantId,
                    tenantKey,
                    "application/json",
                    studyPrepCard,
                )) {
                    is ApiResult.Success -> {
                        // Each success raises the count of new cards for the current deck by one.
                        newCardCountForCurrentDeck++
                        var cardData = createResult.data
                        var questionData = cardData?.questions?.get(0)
                        // The returned question is appended to the cached questions. If no
                        // questions have been loaded, studyPrepFlashcardData is null and stays
                        // null, because copy is never reached.
                        val questions = studyPrepFlashcardData?.questions?.toMutableList()
                        questions?.add(questionData!!)
                        studyPrepFlashcardData =  studyPrepFlashcardData?.copy(deckId = questionData?.deckId!! , questions = questions?.toList()!!)
                        // Skipped when the caller comes from the deck screen. Otherwise the cached
                        // questions are re-posted as the shown question set.
                        if (!isFromDeckScreen) {
                            val termDefSetTemp =
                                studyPrepFlashcardData?.copy(deckId = questionData?.deckId!! , questions = questions?.toList()!!)?.transform()
                            termDefSetLiveData.postValue(termDefSetTemp)
                        }
                        studyPrepCardList.add(createResult.data!!)
                        createFlashcardListIntenal.postValue(studyPrepCardList)
                        withContext(Dispatchers.Main){
                            notifyCardCreated(cardCallback)
                        }
                    }
                    is ApiResult.Failure -> {
                        withContext(Dispatchers.Main){
                            notifyCardFailed(cardCallback, createResult)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return createFlashcardListIntenal
    }

    fun createNoteViaFlashCard(
        deckId: String,
        question : String,
        answer : String,
        locationReference: LocationReference,
        mainChapterId: String,
        cardCallback: StatusReporter
    ): MutableLiveData<StudyPrepFlashCard> {
        val newNoteflashcard = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.IO) {
            // Reads tenant id and key from userInfo itself rather than from the lateinit fields.
            // userInfo must hold both, or the !! throws outside the try.
            val tenantId = userInfo?.tenantId!!
            val tenantKey = userInfo?.tenantKey!!
            val spi = studyInterface
            val answer = StudyPrepAnswer(
                correct = true,
                id = 1,
                value = answer
            )

            // Each check reads the original locationReference but copies from
            // locationReferenceNew, so fields nulled by earlier checks stay null.
            var locationReferenceNew = locationReference.copy()

            // Empty location fields are sent as null
            if (locationReference.type.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(type = null)
            }
            if (locationReference.courseId.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(courseId = null)
            }
            if (locationReference.courseIdType.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(courseIdType = null)
            }
            if (locationReference.courseSectionId.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(courseSectionId = null)
            }
            if (locationReference.courseSectionIdType.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(courseSectionIdType = null)
            }
            if (locationReference.pageId.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(pageId = null)
            }
            if (locationReference.selectedText.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(selectedText = null)
            }
            if (locationReference.modificationDt.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(modificationDt = null)
            }

            // Unlike createFlashCard, this does not touch the cache, the shown question set or the
            // new-card count; it only posts the created card.
            val studyPrepCard = StudyPrepFlashCard(
                deckId,
                arrayListOf(StudyPrepQuestion(deckId = deckId,
                    answers = arrayListOf(answer),
                    creatorId = userInfo?.userId!!,
                    question = question,
                    type = "Auto",
                    locationReference = locationReferenceNew,
                    chapterId = mainChapterId
                    )
                )
            )

            try {
                when (val createResult = spi.createFlashCard(
                    tenantId,
                    tenantKey,
                    "application/json",
                    studyPrepCard,
                )) {
                    is ApiResult.Success -> {
                        newNoteflashcard.postValue(createResult.data!!)
                        withContext(Dispatchers.Main){
                            notifyCardCreated(cardCallback)
                        }
                    }
                    is ApiResult.Failure -> {
                        withContext(Dispatchers.Main){
                            notifyCardFailed(cardCallback, createResult)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newNoteflashcard
    }


    fun deleteCard(termDef: TermDef, cardCallback: StatusReporter): MutableLiveData<StudyPrepFlashCard> {
        // Deletes the card on the service and, on success, removes it from the cached questions
        // and re-posts both the cache and the shown question set.
        val newNoteflashcard = MutableLiveData<StudyPrepFlashCard>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                    val response = studyInterface.deleteCard(baseUrl + "api/v2/questions/{questionId}".replace("{questionId}", termDef.id),tenantId,tenantKey)
                    if(response is ApiResult.Success){
                        // The card must be in studyPrepFlashcardData. Otherwise this !! throws
                        // into the catch below, and neither callback runs.
                        val questionToDelete = studyPrepFlashcardData?.questions?.firstOrNull { it.id == termDef.id }!!
                        val indexOfQuestionToDelete = studyPrepFlashcardData?.questions?.indexOf(questionToDelete)
                        val newQuestions: MutableList<StudyPrepQuestion> = studyPrepFlashcardData?.questions!!.toMutableList()
                        newQuestions.removeAt(indexOfQuestionToDelete!!)
                        // copy takes the deck id then the question list, so currentDeckId must be
                        // set.
                        studyPrepFlashcardData = studyPrepFlashcardData?.copy(currentDeckId!!, newQuestions.toList())
                        newNoteflashcard.postValue(studyPrepFlashcardData!!)
                        termDefSetLiveData.postValue(studyPrepFlashcardData?.copy(currentDeckId!!, newQuestions.toList())?.transform())
                        withContext(Dispatchers.Main){
                            notifyEditFlashcardSuccess(cardCallback)
                        }
                    }else if(response is ApiResult.Failure){
                        withContext(Dispatchers.Main){
                            notifyEditFlashcardFailure(cardCallback,response)
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return newNoteflashcard
    }

    fun deleteChapterCard(cardId:String): MutableLiveData<Boolean>{
        val isSuccess = MutableLiveData<Boolean>()
        viewModelScope.launch (Dispatchers.IO) {
            // Delegates to the two-argument overload, which receives the LiveData to report on.
            deleteChapterCard(cardId, isSuccess)
        }
        return isSuccess
    }

    fun deleteDeck(deck: Deck, deckCallback : DeckFeedback,deckCallbackFromDeckList: DeckFeedback?): MutableLiveData<Boolean> {
        val isSuccess = MutableLiveData<Boolean>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                    // Listeners are notified on the main thread before the Boolean is posted. An
                    // exception posts nothing.
                    val response = studyInterface.deleteDeck(baseUrl + "api/v2/decks/{deckId}".replace("{deckId}", deck.deckId.toString()),tenantId,tenantKey)
                    if(response is ApiResult.Success){
                        withContext(Dispatchers.Main){
                            notifyDeleteDeckSuccess(deckCallback,deckCallbackFromDeckList)
                        }
                        isSuccess.postValue(true)
                    }else if(response is ApiResult.Failure){
                        withContext(Dispatchers.Main){
                            notifyDeleteDeckFailure(deckCallback,response,deckCallbackFromDeckList)
                        }
                        isSuccess.postValue(false)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return isSuccess
    }

    fun editChapterCard(question: String, answer: String, cardId: String,deckId:String): MutableLiveData<StudyChapterCardModel?> {
        val data = MutableLiveData<StudyChapterCardModel?>()
        viewModelScope.launch (Dispatchers.IO) {
            // The helper takes its arguments in a different order, answer, deckId, question,
            // cardId, than this method, so they must stay matched by position.
            editChapterCard(answer, deckId, question, cardId, data)
        }
        return data
    }


    /**
     * Edit the deck info.
     */
    fun editDeck(deck: Deck, deckCallback: DeckFeedback, deckCallbackFromDeckList: DeckFeedback?): MutableLiveData<StudyDeck> {
        // Resets newCardCountForCurrentDeck, as createDeck does.
        newCardCountForCurrentDeck = 0
        val newDeck = MutableLiveData<StudyDeck>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = baseUrl + "api/v2/decks/{deckId}".replace("{deckId}", deck.deckId.toString())
                // A cached deck keeps all its fields and only gets the new title. Otherwise a new
                // deck is built from userInfo, with bookId falling back to bookOrProductId.
                var studyDeck = prepDeckList?.firstOrNull { it.id == deck.deckId }?.copy(title = deck.deckName.toString())
                    ?: StudyPrepDeck(userId = userInfo?.userId, bookId = userInfo?.bookId ?: userInfo?.bookOrProductId, productId = userInfo?.productId,title = deck.deckName.toString())

                val editResponse = studyInterface.editDeck(url, tenantId, tenantKey, "application/json", studyDeck)
                if (editResponse is ApiResult.Success) {
                    newDeck.postValue(editResponse.data?.toStudyDeck())
                    withContext(Dispatchers.Main) {
                        notifyEditDeckSuccess(studyDeck, deckCallback, deckCallbackFromDeckList)
                    }
                }
                if (editResponse is ApiResult.Failure) {
                    withContext(Dispatchers.Main) {
                        notifyEditDeckFailure(deckCallback, editResponse, deckCallbackFromDeckList)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newDeck
    }

    /**
     * Edit the flashcard
     */
    fun editFlashcard(termDef: TermDef, favorited: Boolean, cardCallback: StatusReporter): MutableLiveData<StudyPrepFlashCard> {
        val flashcard = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.IO) {
            // All the work, including posting to flashcard and notifying cardCallback, is left to
            // StudyPrepViewModelEditFlashcard on the IO dispatcher.
            StudyPrepViewModelEditFlashcard(termDef, this@StudyPrepViewModel, favorited, flashcard, cardCallback).run()
        }
        return flashcard
    }

    /**
     * Edit the note via a flashcard.
     */
    fun editNoteViaFlashCard(
        deckId: String,
        termDef: TermDef,
        cardCallback: StatusReporter
    ): MutableLiveData<StudyPrepQuestion?> {
        val question = MutableLiveData<StudyPrepQuestion?>()
        viewModelScope.launch(Dispatchers.IO) {
            // editNoteViaFlashCardJob receives the LiveData and callback and does the request and
            // reporting.
            editNoteViaFlashCardJob(termDef, deckId, question, cardCallback)
        }
        return question
    }

    /**
     * Fetch the deck activities.
     */
    fun fetchDeckActivities(deckId: String): MutableLiveData<StudyPrepDeckActivities> {
        val activities = MutableLiveData<StudyPrepDeckActivities>()

        viewModelScope.launch(Dispatchers.IO) {
            // Asks for the activities of this one deck with recent items included. studentId is
            // userId as it stands, which may be null.
            val data = StudyPrepProgress(
                deckIds = arrayListOf(deckId),
                includeRecent = true,
                studentId = userId
            )
            try {
                val actResponse = studyInterface.fetchDeckActivities(
                    tenantId, tenantKey,
                    "application/json", data
                )

                if (actResponse is ApiResult.Success) {
                    activities.postValue(actResponse.data!!)
                }

                if (actResponse is ApiResult.Failure) {
                    // Failure posts null even though the LiveData is typed non-null.
                    activities.postValue(null)
                    Log.e("Response", actResponse.data.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return activities
    }

    /**
     * Fetch available decks.
     */
    fun fetchDecks(deckType: String?): MutableLiveData<ArrayList<StudyPrepDeck>?> {
        val decks: MutableLiveData<ArrayList<StudyPrepDeck>?> = MutableLiveData()

        viewModelScope.launch(Dispatchers.IO) {
            var url = "api/v2/decks/users/{userId}"
            // Needs userId. This line sits outside the try, so a null is not caught here.
            url = url.replace("{userId}", userId!!)
            try {
                val toSearch: ArrayList<StudyPrepDeck> = arrayListOf()
                // withContext(coroutineContext) stays on the same IO context. fetchDecksJob gets
                // the service, the user's deck path, an empty list and the LiveData to post to.
                withContext(coroutineContext) {
                    fetchDecksJob(studyInterface, url, toSearch, decks)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return decks
    }


    /**
     * Returns the API service for the study prep endpoints
     *
     */
    val studyInterface: StudyPrepInterface by lazy {
        // Built once, on first read, with its own OkHttpClient and no listener, and it keeps the
        // baseUrl of that moment. If baseUrl is not yet initialized, the initializer throws and
        // runs again on the next read. Retrofit requires this baseUrl to end with a slash.
        val baseUrl = baseUrl
        val client = OkHttpClient.Builder().build()
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ApiResultConverterFactory).build()
        retrofit.create(StudyPrepInterface::class.java)
    }
    //endregion

    //region data for study deck fragment


    fun fetchQuestionsByDeck(id:String): LiveData<TermDefSet>{
        // Both the deck chain and direct callers use this. It fetches the deck's questions on the
        // Default dispatcher and posts the resulting set to the returned LiveData.
        val termDefSetLiveDataInternal = MutableLiveData<TermDefSet>()
        viewModelScope.launch(Dispatchers.Default){
            try{
                when(val result = studyInterface.fetchQuestionsByDeck(baseUrl+"api/v2/questions?deckId={id}".replace("{id}", id), tenantId, tenantKey)){
                    is ApiResult.Success<*> -> {
                        // The raw response becomes the shared cache that later card edits patch.
                        // The transform with currentDeckId goes to the returned LiveData, and a
                        // second transform goes straight to termDefSetLiveData.
                        studyPrepFlashcardData = result.data as StudyPrepFlashCard?
                        val termDefSetData : TermDefSet = studyPrepFlashcardData!!.transform(currentDeckId!!)
                        termDefSetLiveDataInternal.postValue(termDefSetData)
                        termDefSetLiveData.value = studyPrepFlashcardData?.transform()
                    }
                    is ApiResult.Failure ->{
                        // Failure posts EMPTY, which createRecommendationLiveData turns into a
                        // null recommendation without a request.
                        termDefSetLiveDataInternal.postValue(TermDefSet.EMPTY)
                    }
                }

            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        return termDefSetLiveDataInternal
    }

    fun fetchquestionbyQuestionID(questionId : String): MutableLiveData<StudyPrepQuestion?>{
        // Fetches one question by id and posts it, or null on failure.
        val result = MutableLiveData<StudyPrepQuestion?>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                when(val response = studyInterface.fetchQuestionsByQuestionID(baseUrl+"api/v2/questions/{questionId}".replace("{questionId}",questionId), tenantId, tenantKey)){
                    is ApiResult.Success<*> -> {
                        result.postValue(response.data as StudyPrepQuestion)
                        Log.e("Response",response.data.toString())
                    }
                    is ApiResult.Failure -> {
                        result.postValue(null)
                        Log.e("Response",response.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }


    /**
     * Reads the favourites LiveData directly. It is null until that LiveData has been observed and
     * its request has answered.
     */
    val favorites: StudyRecommendation?
        get() = favRecommendationsLiveDataInternal.value


    fun getPracticeQuestions(
        chapterId: String?,
        filterList: ArrayList<String>?
    ): MutableLiveData<StudyChapterCardModel?> {

        // Fetches practice questions for a chapter of the user's book. With no chapter id, the
        // path uses no_chapter.
        val practiceQuestions = MutableLiveData<StudyChapterCardModel?>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val bookId = userInfo?.bookId ?: ""
                val parameterizedUrl = "flashcards/v2/api/books/" + bookId + "/chapters/" +
                        (chapterId ?: "no_chapter") + "/practice_questions"

                val deckCategories: (String) -> CharSequence = { it }
                // Category ids go out comma-separated, and a null list becomes an empty string.
                val categoryIDsString =
                    filterList?.joinToString(",", transform = deckCategories) ?: ""

                // Unlike chapterCardCount, bookId is never added. productId p1, bookId b1 and
                // bookOrProductId b1 give [p1].
                val listSubY = ArrayList<String>()
                if (userInfo?.productId?.isNotEmpty() == true) {
                    listSubY.add(userInfo?.productId!!)
                }
                if (!userInfo?.bookOrProductId.equals(userInfo?.bookId) && !userInfo?.bookOrProductId.equals(userInfo?.productId)) {
                    listSubY.add(userInfo?.bookOrProductId!!)
                }

                // An empty list is replaced by the literal text "null", as viewAll also does.
                if (listSubY.isEmpty()) {
                    listSubY.add("null")
                }

                val call = studyInterface.fetchPracticeQuestions(
                    baseUrl + parameterizedUrl,
                    tenantId,
                    tenantKey,
                    "application/json",
                    categoryIDsString,
                    listSubY
                )
                when (val response = call) {
                    is ApiResult.Success<*> -> {
                        practiceQuestions.postValue(response.data as StudyChapterCardModel)
                        Log.e("Response", response.data.toString())
                    }

                    is ApiResult.Failure -> {
                        practiceQuestions.postValue(null)
                        Log.e("Response", response.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return practiceQuestions
    }



    /**
     * Sends one favourite flag. On success it patches only the cached questions;
     * termDefSetLiveData and the recommendation are not re-posted.
     */
    fun updateFlashcardFavorite(termDef: TermDef, favorited: Boolean) {
        val flashcardTermId = termDef.id
        viewModelScope.launch(Dispatchers.IO) {
            val studyPrepInterface = studyInterface
            // Built outside the try: a missing deck or user id is not swallowed
            val body = StudyPrepCardFavourites(
                favourites = listOf(
                    Favourite(
                        questionId = termDef.id,
                        favourite = favorited
                    )
                ),
                userDeckId = currentDeckId!!,
                userId = userId!!
            )
            try {
                val result = studyPrepInterface.editFlashCardFavorite(
                    url = "${baseUrl}api/favourite",
                    tenantId = tenantId,
                    tenantKey = tenantKey,
                    contentType = "application/json",
                    flashCard = body
                )

                when (result) {
                    is ApiResult.Success -> {
                       // The card must be in the cache. Otherwise the !! throws into the catch
                       // below after the service has already accepted the change.
                       val flashCardToEdit =
                           studyPrepFlashcardData?.questions?.find { it.id == flashcardTermId }!!
                        val updatedFlashcardData =
                            flashCardToEdit.copy(favourite = favorited)
                        val flashCardToEditIndex =
                            studyPrepFlashcardData?.questions?.indexOf(flashCardToEdit)!!
                        val updatedQuestions = studyPrepFlashcardData?.questions
                            ?.toMutableList()?.also { questions ->
                                questions[flashCardToEditIndex] = updatedFlashcardData
                            }


                        // The cached deck id is rewritten to currentDeckId.
                        studyPrepFlashcardData = studyPrepFlashcardData?.copy(
                            deckId = currentDeckId!!,
                            questions = updatedQuestions?.toList()!!
                        )
                        Log.d("StudyPrepViewModel", "Submitted favorite!")
                    }
                    is ApiResult.Failure -> {
                        Log.d("StudyPrepViewModel", "Favorite failure!")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun viewAll(
        chapterId: String?,
        filterList: ArrayList<String>,
        pageNumber: String
    ): MutableLiveData<StudyChapterCardModel?> {
        val mutableLiveData = MutableLiveData<StudyChapterCardModel?>()
        viewModelScope.launch(Dispatchers.IO) {
            // Requests one page of five questions of a chapter. pageNumber is passed through as
            // given, and a missing chapter becomes no_chapter.
            val model = "flashcards/v2/api/books/" + (userInfo?.bookId ?: "") + "/chapters/" + (chapterId
                ?: "no_chapter") + "/questions"
            val deckCategories = filterList.joinToString(separator = ",") { it }
            try {
                var result = studyInterface.fetchViewAll(
                    url = baseUrl + model,
                    tenantId = tenantId,
                    tenantKey = tenantKey,
                    contentType = "application/json",
                    deckCategories = deckCategories,
                    pageNumber = pageNumber,
                    pageSize = "5",
                    productId = buildList {
                        // The product list follows getPracticeQuestions: productId if non-empty,
                        // and bookOrProductId if it differs from both bookId and productId.
                        if (userInfo?.productId != null && userInfo?.productId!!.isNotEmpty()) {
                            add(userInfo?.productId!!)
                        }
                        if (!userInfo?.bookOrProductId.equals(userInfo?.bookId)
                            && !userInfo?.bookOrProductId.equals(userInfo?.productId)
                        ) {
                            add(userInfo?.bookOrProductId!!)
                        }
                    }.ifEmpty {
                        // The service expects at least one product id
                        listOf("null")
                    }
                )

                when(result) {
                    is ApiResult.Success -> {
                        mutableLiveData.postValue(result.data)
                       Log.e("Response",result.data.toString())
                    }
                    is ApiResult.Failure -> {
                        mutableLiveData.postValue(null)
                        Log.e("Response", result.data.toString())
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mutableLiveData
    }

    /**
     * Sends the learner's rating of one card to the feedback host. The answer is only logged: the
     * caller's LiveData is not handed in.
     */
    internal suspend fun <T> saveFeedBackBlock(
        card: T,
        viewModel: StudyPrepViewModel,
        studyCardFeedbackType: StudyCardFeedbackType,
        comments: String,
        reasonForDislike: List<String>,
        correlationId: String
    ) {
        // Only the two report types map to a value; any other type sends a null feedback field.
        val feedback = when (studyCardFeedbackType) {
            StudyCardFeedbackType.REPORT_AS_POSITIVE -> "POSITIVE"
            StudyCardFeedbackType.REPORT_AS_NEGATIVE -> "NEGATIVE"
            else -> null
        }
        // The whole card, of any type, goes out as its Gson JSON inside the content, and the type
        // is always FLASHCARD.
        val body = StudyCardFeedBackModel(
            bookId = viewModel.userInfo?.bookId,
            comments = comments,
            content = StudyCardFeedbackContent(Gson().toJson(card)),
            feedback = feedback,
            reasonForDisLike = reasonForDislike,
            requestId = correlationId,
            type = "FLASHCARD"
        )
        try {
            // Uses the feedback host and the feedback tenant id and key, not the study service's,
            // so userInfo must have been set.
            when (val result = viewModel.studyFeedBackInterface.saveFeedbackCard(
                url = "${viewModel.baseUrlForFeedBack}feedback",
                tenantId = viewModel.feedBackApiTenantId,
                tenantKey = viewModel.feedBackApiTenantKey,
                feedback = body
            )) {
                is ApiResult.Success -> Log.d(TAG, "Saved feedback - ${result.data}")
                is ApiResult.Failure -> Log.e(TAG, "onError saving feedback ${result.code}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the learner's confidence in one question; the answer is posted to confidenceLiveData,
     * a failure leaves it unset.
     */
    private suspend fun updateConfidenceRateBlock(
        questionId: String,
        confidence: Int,
        viewModel: StudyPrepViewModel,
        confidenceLiveData: MutableLiveData<StudyConfidenceRateResponse>
    ) {
        // The confidence is sent with the current time in the shared UTC format, formatted under
        // the same lock as createPlaActivity.
        val body = StudyConfidenceRateRequest(confidence, synchronized(activityDateTimeFormat) { activityDateTimeFormat.format(Date()) })
        try {
            when (val result = viewModel.studyInterface.updateConfidenceRate(
                "${viewModel.baseUrl}api/v2/questions/$questionId/confidence",
                viewModel.tenantId,
                viewModel.tenantKey,
                "application/json",
                body
            )) {
                is ApiResult.Success -> result.data?.let { confidenceLiveData.postValue(it) }
                is ApiResult.Failure -> Log.e(TAG, "onError updating confidence ${result.code}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
