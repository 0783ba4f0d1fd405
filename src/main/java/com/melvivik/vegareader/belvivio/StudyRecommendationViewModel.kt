/*
 * Drives the study screen's recommendation data: any string pushed into the set input starts
 * loading the term/definition set on an IO thread, and each set that comes out is turned, through
 * a second switchMap, into a recommendation fetched from the remote API or read from the local
 * study tool store. Forever-observers registered in init copy both chains' outputs into the
 * selected-set and recommendations LiveData. onCleared removes those observers and disposes the
 * tracked Rx subscriptions. Fetched recommendations are cached as JSON per deck. Stored activity
 * events are replayed as favorites locally or uploaded before each online fetch.
 */
package com.melvivik.vegareader.belvivio

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import app.study.CardType
import com.google.gson.Gson
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.belvivio.model.PlaActivity
import com.melvivik.vegareader.belvivio.model.PlaActivityEventType
import com.melvivik.vegareader.belvivio.model.PlaActivityRequest
import com.melvivik.vegareader.belvivio.model.PlaActivityResponse
import com.melvivik.vegareader.belvivio.model.PlaRecommendation
import com.melvivik.vegareader.belvivio.model.RecommendationRequest
import com.melvivik.vegareader.belvivio.worker.LannoZaApi
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ServiceModule
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.belvivio.Bucket
import com.dratetia.study.model.StudyRecommendation
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import app.annotation.sync.AnnotationManager
import retrofit2.Call
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Random

class StudyRecommendationViewModel(application: Application) :
    AndroidViewModel(application) {
    private val appRepository: AnnotationManager = ServiceModule.provideContentRepository(
        application
    )
    /**
     * Key for every study tool store lookup and save; it stays empty until
     * createRecommendationLiveData receives a non-empty set.
     */
    private var deckId: String = ""
    /**
     * Card-type rotation state used only inside buildStudyRecommendation, which resets both to
     * null before each build.
     */
    private var previousChoice: String? = null
    private var currentChoice: String? = null
    /**
     * Set that loadTermDefSet and applyLocalFavorites work on; while it is null, loadTermDefSet
     * publishes TermDefSet.EMPTY instead.
     */
    private var termDefSet: TermDefSet? = null

    // RxJava Disposables
    private val disposables: CompositeDisposable = CompositeDisposable()

    private val studyToolRepository: AnnotationManager = ServiceModule.provideContentRepository(
        application
    )
    /**
     * Filled by the forever-observer and by buildStudyRecommendation's postValue; the favorites
     * path reads its current value.
     */
    private val selectedTermDefSetLiveData: MutableLiveData<TermDefSet> by lazy {
        MutableLiveData<TermDefSet>()
    }
    /**
     * Besides feeding the screen, its current value is the baseline for the mastery change in the
     * next build.
     */
    private val recommendationsLiveData: MutableLiveData<StudyRecommendation> by lazy {
        MutableLiveData<StudyRecommendation>()
    }
    /**
     * The string value itself is ignored; each new value just reruns createTermDefSetLiveData.
     */
    private val termDefSetInputLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    /**
     * Each deck id pushed here starts a favorites-only fetch for the currently selected set.
     */
    private val favRecommendationInputLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    private val termDefSetLiveData: LiveData<TermDefSet> =
        termDefSetInputLiveData.switchMap { createTermDefSetLiveData() }

    /**
     * Every set emitted, EMPTY included, replaces the previous recommendation LiveData.
     */
    private val recommendationLiveData: LiveData<StudyRecommendation> = termDefSetLiveData.switchMap {
        createRecommendationLiveData(it)
    }

    private val favoriteRecommendationLiveData: LiveData<StudyRecommendation> =
        favRecommendationInputLiveData.switchMap {
            createFavoriteRecommendationLiveData(it)
        }

    private val termDefSetObserver: Observer<TermDefSet> =
        Observer { tds ->
            selectedTermDefSetLiveData.value = tds
        }

    private val recommendationObserver: Observer<StudyRecommendation> =
        Observer { sr ->
            recommendationsLiveData.value = sr
        }

    /**
     * observeForever keeps both switchMap chains active without a lifecycle owner; otherwise the
     * sources would never run. onCleared removes these observers.
     */
    init {
        termDefSetLiveData.observeForever(termDefSetObserver)
        recommendationLiveData.observeForever(recommendationObserver)
    }

    /**
     * Runs on an IO thread, hence postValue. With a cached recommendation it posts the built
     * recommendation at once, after replaying stored favorite events onto it; without one it only
     * sets star flags on the set's items.
     */
    private fun loadTermDefSet(termDefSetLiveData: MutableLiveData<TermDefSet>) {
        val tds = termDefSet
        if (tds != null) {
            val localRecommendation = getLocalRecommendation()
            if (localRecommendation != null) {
                recommendationsLiveData.postValue(
                    buildStudyRecommendation(
                        tds,
                        mergeFavorites(localRecommendation)
                    )
                )
            } else {
                applyLocalFavorites()
            }
        } else {
            termDefSetLiveData.postValue(TermDefSet.EMPTY)
        }
        // Posted after the star flags above were set, so observers receive the set with favorites
        // already applied.
        if (tds != null) termDefSetLiveData.postValue(tds)
    }

    private fun createTermDefSetLiveData(): LiveData<TermDefSet> {
        val termDefSetLiveData = MutableLiveData<TermDefSet>()
        // The emitter is never signalled, so this Single never completes; it only runs
        // loadTermDefSet on the IO thread and stays subscribed until disposed.
        val disposable =
            Single.create<Any> { emitter ->
                emitTermDefSet(
                    termDefSetLiveData,
                    emitter
                )
            }
                .subscribeOn(Schedulers.io()) // perform on a background thread
                .observeOn(AndroidSchedulers.mainThread()) // receive the result on the main thread
                .subscribe() // trigger subscriber to listen to emissions from the observable
        // Tracked so onCleared can dispose it.
        disposables.add(disposable)
        return termDefSetLiveData
    }

    private fun emitTermDefSet(termDefSetLiveData: MutableLiveData<TermDefSet>, emitter: SingleEmitter<Any>) {
        loadTermDefSet(termDefSetLiveData)
    }

    /**
     * Offline, it returns the cached recommendation wrapped in a Single, or null if nothing is
     * cached. Online, stored activities are uploaded first and then the request is built, with
     * favoritesOnly adding the FAVORITE and PREFERENCE filters. A null result leads callers to
     * Single.never, so their LiveData gets no value.
     */
    private fun fetchRecommendation(deckId: String, favoritesOnly: Boolean = false): Single<PlaRecommendation>? {
        if (!AppUtil.isNetworkConnected(getApplication())) {
            return getLocalRecommendation()?.let { Single.just(it) }
        }

        submitStoredActivities()
        val req = if (favoritesOnly) "FAVORITE" else null
        val prefs = if (favoritesOnly) "PREFERENCE" else null

        val requestBody = RecommendationRequest(deckId, req, prefs)

        val api: LannoZaApi? = ApiProvider.getLannoZaApi()
        return api?.getRecommendations("mmi", requestBody)
    }


    /**
     * Returns a LiveData that receives one value: the built recommendation, or null for the EMPTY
     * set or on any failure.
     */
    private fun createRecommendationLiveData(i: TermDefSet): LiveData<StudyRecommendation> {
        Log.d(TAG, "createRecommendationLiveData: " + i.id)
        if (i.equals(TermDefSet.EMPTY)) {
            val result = MutableLiveData<StudyRecommendation>()
            result.value = null
            return result
        }

        val id = i.id
        // Set before the fetch so saveRecommendation and getLocalRecommendation use this deck's
        // key.
        deckId = id
        val result = MutableLiveData<StudyRecommendation>()
        // defer moves the network check and the stored-activity upload to subscription time on the
        // IO thread. Every success, including an offline cache hit, is written back to the store.
        // A failed request falls back to the cached copy before mapping.
        Single.defer<PlaRecommendation> { fetchRecommendation(id) ?: Single.never() }.doOnSuccess { recommendation ->
            saveRecommendation(recommendation)
        }?.onErrorReturn { getLocalRecommendation() }?.map { recommendation ->
            buildStudyRecommendation(i, recommendation)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ sr ->
            result.value = sr
        }, {
            result.value = null
        })?.let {
            disposables.add(it)
        }

        return result
    }

    /**
     * Favorites-only variant: it builds from the currently selected set without re-posting it.
     * Offline, the returned LiveData never gets a value. With no selected set, or the EMPTY set,
     * it gets StudyRecommendation.EMPTY immediately.
     */
    private fun createFavoriteRecommendationLiveData(deckId: String): LiveData<StudyRecommendation> {
        Log.d(TAG, "createFavoriteRecommendationLiveData: " + deckId)
        val set: TermDefSet? = selectedTermDefSetLiveData.value
        if (set != null && !set.equals(TermDefSet.EMPTY)) {

            val result = MutableLiveData<StudyRecommendation>()

            if (AppUtil.isNetworkConnected(getApplication())) {
                Single.defer<PlaRecommendation> { fetchRecommendation(set.id, true) ?: Single.never() }.map { recommendation ->
                    buildStudyRecommendation(
                            set,
                            recommendation, false
                    )
                }?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({ sr ->
                            result.value = sr
                        }, {
                            result.value = null
                        })?.let {
                            disposables.add(it)
                        }
            }
            return result
        }
        val result = MutableLiveData<StudyRecommendation>()
        result.value = StudyRecommendation.EMPTY
        return result
    }

    /**
     * Builds the session deck. Each session card id found in the set becomes a copy with an
     * assigned card type and MCQ options. Star flags on the set's own items are then updated from
     * the recommendation's preferences.
     */
    private fun buildStudyRecommendation(
        set: TermDefSet,
        plaRecommendation: PlaRecommendation,
        postSetUpdates: Boolean = true
    ): StudyRecommendation {
        currentChoice = null
        previousChoice = null

        val choices = mutableListOf(CardType.FLASHCARDS.type, CardType.MCQ.type, CardType.TEXT_INPUT.type)

        val currentValue = recommendationsLiveData.value
        // Mastery change against the recommendation currently shown: 0.40 shown and 0.55 fetched
        // gives 0.15; with no metadata shown it is 0.
        val prevScore =
            if ((currentValue?.metadata != null)) plaRecommendation.mastery - currentValue?.metadata!!.mastery else 0F


        val metadata = StudyRecommendation.Metadata(
            plaRecommendation.deck,
            plaRecommendation.session.sessionId,
            mastery = plaRecommendation.mastery,
            changeInMastery = prevScore
        )
        val sessionCards = ArrayList<TermDef>()
        val choiceRandom by lazy { Random() }

        // pick up the active session's card IDs
        val sessionCardIds = plaRecommendation.session.cards
        // Ids missing from the set are skipped and do not advance the type rotation.
        sessionCardIds?.forEachIndexed { _, cardId ->
            val def = set.items.firstOrNull { it.id == cardId }

            if (def != null) {
                previousChoice = currentChoice
                // The chosen type leaves the pool and the previous one returns, so consecutive
                // cards never share a type. Trace: pool [FLASHCARDS, MCQ, TEXT_INPUT], pick MCQ
                // leaves [FLASHCARDS, TEXT_INPUT]; pick TEXT_INPUT leaves [FLASHCARDS] and MCQ is
                // added back.
                currentChoice = choices[choiceRandom.nextInt(choices.size)]

                choices.remove(currentChoice!!)

                previousChoice?.let {
                    choices.add(it)
                }

                // copy leaves the set's own item unchanged; only the copy carries the card type
                // and options.
                val card = def.copy(cardType = currentChoice)
                card.choices = buildChoices(set, card)
                card.isStarred
                sessionCards.add(card)
            }
        }

        // pick up the preferences from the recommendation
        plaRecommendation.cards?.forEachIndexed { _, card ->
            val termDef = set.items.firstOrNull { it.id == card.cardId }

            // A card counts as starred only when its preferences contain the FAVORITE label;
            // missing preferences mean not starred. The flag is written onto the set's items in
            // place.
            val starred = card.preferences?.contains(PlaActivityEventType.FAVORITE.getLabel()) ?: false

            if (termDef != null) { termDef.isStarred = starred }
        }

        return  StudyRecommendation(metadata, sessionCards).apply {
            // The favorites path passes false so its result does not overwrite the selected set.
            if (postSetUpdates) {
                // deliver updates (starred state) to the term def set live data
                selectedTermDefSetLiveData.postValue(set)
            }
        }
    }

    /**
     * Only MCQ cards get options; other types return null. If the picked list lacks the current
     * item, its first entry is dropped, the current item appended and the list shuffled, so the
     * answer is always among the options and the count is unchanged.
     */
    private fun buildChoices(termDefSet: TermDefSet, currentItem: TermDef): List<String>? {
        if (currentItem.cardType == CardType.MCQ.type) {
            val allChoices: ArrayList<TermDef>? = Bucket.pickRandom(termDefSet.items, 4)
            allChoices?.apply {
                if (!allChoices!!.contains(currentItem)) {
                    allChoices.removeAt(0)
                    allChoices.add(currentItem)
                    Collections.shuffle(allChoices)
                }
            }

            return allChoices?.map { it.term.toString() }
        }

        return null
    }

    /**
     * Stores the recommendation as JSON in the row for the current product, deckId and chapter
     * "0", inserting the row if missing. Errors are logged and swallowed so the fetch chain
     * continues.
     */
    private fun saveRecommendation(recommendation: PlaRecommendation) {
        try {
            val recoString = Gson().toJson(recommendation)
            val sd = studyToolRepository.findStudyToolByIndex(
                DataManager.productId,
                deckId, "0"
            )
            if (sd == null) {
                studyToolRepository.saveStudyTool(
                    StudyToolData(
                        productId = DataManager.productId,
                        indexId = deckId,
                        chapterIndex = "0",
                        plaRecommendation = recoString
                    )
                )
            } else {
                sd.plaRecommendation = recoString
                studyToolRepository.updateStudyTool(sd)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception while saving recommendations in DB!", e)
        }
    }


    /**
     * Reads the cached JSON for the current deck. Returns null when there is no row, no stored
     * recommendation, or the lookup or parse throws.
     */
    private fun getLocalRecommendation(): PlaRecommendation? {
        Log.d(TAG, "Return local recommendation (if available)")
        var localRecommendation: PlaRecommendation? = null
        try {
            val sd = studyToolRepository.findStudyTool(
                DataManager.productId,
                deckId, "0"
            )
            if (sd != null && sd.plaRecommendation != null) {
                localRecommendation = Gson().fromJson(
                    sd.plaRecommendation,
                    PlaRecommendation::class.java
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception while trying to fetch recommendation from DB!", e)
        }

        return localRecommendation
    }


    /**
     * Replays stored activity events onto card preferences in event order, so the last FAVORITE or
     * UN_FAVORITE for a card wins. The recommendation is changed in place and returned as the same
     * object.
     */
    private fun mergeFavorites(recommendation: PlaRecommendation): PlaRecommendation {
        var mergedRecommendation = recommendation
        val cards = recommendation.cards
        cards?.forEachIndexed { _, _ -> }
        val localActivities = getLocalActivities()

        if (cards != null) {
            for (activity in localActivities.orEmpty()) {
                // singleOrNull yields null on zero or duplicate matches, so those activities are
                // ignored.
                val card = cards.singleOrNull { it.cardId == activity.cardId }

                if (card != null) {
                    for (event in activity.events) {
                        if (event.eventType == "FAVORITE") {
                            val preferences = card.preferences
                            if (preferences == null) {
                                val favorites = ArrayList<String>()
                                favorites.add("FAVORITE")
                                card.preferences = favorites
                            } else {
                                if (!preferences.contains("FAVORITE")) {
                                    (preferences as ArrayList<String>).add("FAVORITE")
                                }
                                card.preferences = preferences
                            }
                        } else if (event.eventType == "UN_FAVORITE") {
                            if (card.preferences != null) {
                                (card.preferences as ArrayList<String>).remove("FAVORITE")
                                // An emptied list is reset to null, matching the no-preferences
                                // case.
                                if ((card.preferences as ArrayList<String>).isEmpty()) {
                                    card.preferences = null
                                }
                            }
                        }
                    }
                }
            }
        }

        recommendation.cards = cards

        return mergedRecommendation
    }

    /**
     * Used when no cached recommendation exists: an item is starred exactly when its activity's
     * most recent event is FAVORITE. Each activity is expected to hold at least one event.
     */
    private fun applyLocalFavorites() {

        for (activity in getLocalActivities().orEmpty()) {
            val set: TermDefSet? = termDefSet
            val termDef = set?.items?.singleOrNull { it.id == activity.cardId }

            if (termDef != null) {
                termDef.isStarred =
                        "FAVORITE" == activity.events.last().eventType
            }
        }
    }

    /**
     * Parses the stored activity JSON object. Each top-level value that is itself an object
     * becomes a PlaActivity; keys are ignored and other values skipped. On an exception, the
     * activities parsed so far are returned.
     */
    private fun getLocalActivities(): List<PlaActivity>? {
        Log.d(TAG, "Return local recommendation (if available)")
        val list = ArrayList<PlaActivity>()
        try {
            val sd = studyToolRepository.findStudyToolByChapter(
                DataManager.productId,
                deckId, "0"
            )
            val activityRequest = sd?.plaActivityRequest
            if (activityRequest != null) {
                val jsonObject =
                    JSONObject(activityRequest.trim())
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (jsonObject.get(key) is JSONObject) {
                        val activity = Gson().fromJson(
                            jsonObject.get(key).toString(),
                            PlaActivity::class.java
                        )
                        list.add(activity)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception while trying to fetch recommendation from DB!", e)
        }

        return list
    }

    /**
     * Called by fetchRecommendation before each online request, so queued activities for every
     * stored deck go out first.
     */
    private fun submitStoredActivities() {


        // find all study tool data entries
        val belviVio: List<StudyToolData>? = studyToolRepository.getAllBelviVio()
        belviVio?.forEachIndexed { _, studyToolData ->

            submitStoredActivity(studyToolData)
        }
    }
    /**
     * Entries without a cached recommendation are skipped, because the deck id is read from it.
     * Activities are parsed the same way as in getLocalActivities.
     */
    private fun submitStoredActivity(studyToolData: StudyToolData) {

        val plaRecommendation = studyToolData.plaRecommendation
        if (plaRecommendation != null) {
            val deckId = Gson().fromJson(
                plaRecommendation,
                PlaRecommendation::class.java
            ).deck
            val parsedActivityScores: ArrayList<PlaActivity> = ArrayList()
            val activityRequest = studyToolData.plaActivityRequest
            if (activityRequest != null) {
                val jsonObject =
                    JSONObject(
                        activityRequest.trim()
                    )
                val keys: Iterator<String> = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (jsonObject.get(key) is JSONObject) {
                        val activityScore: PlaActivity = Gson().fromJson(
                            jsonObject.get(key).toString(),
                            PlaActivity::class.java
                        )
                        parsedActivityScores.add(activityScore)
                    }
                }
            }

            val post = PlaActivityRequest(
                deckId,
                parsedActivityScores,
                "FAVORITE",
                "PREFERENCE",
                true
            )
            // Nothing is sent when no activity parsed. The call is cloned and enqueued
            // asynchronously, and PostActivitiesCallback receives the entry and this view model.
            if (!post.activities.isNullOrEmpty()) {
                Single.create<Any> {
                    val api = ApiProvider.getLannoZaApi()
                    val call: Call<PlaActivityResponse?>? = api?.submitActivities("mmi", post)
                    call?.clone()?.enqueue(PostActivitiesCallback(studyToolData, this))
                }
                        .subscribeOn(Schedulers.io())
                        .subscribe()
            }
        } else {
            Log.e(TAG, "DeckId not available")
        }
    }

    /**
     * The forever-observers from init are removed so the switchMap chains stop delivering. Every
     * tracked subscription is then disposed.
     */
    protected override fun onCleared() {
        super.onCleared()
        termDefSetLiveData.removeObserver(termDefSetObserver)

        recommendationLiveData.removeObserver(recommendationObserver)

        disposables.dispose()
    }

    companion object {
        const val RECOMMENDATION_LIMIT = 8

        private val TAG = StudyRecommendationViewModel::class.java.simpleName
        private val random = Random()
        private val dateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ssZ")
        }
    }
}
