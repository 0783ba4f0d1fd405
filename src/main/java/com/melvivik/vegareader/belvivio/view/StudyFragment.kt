/*
 * Hosts the study and flashcards screen on top of StudyHostFragment. It answers the host's
 * callback queries (user info, token, chapters, last location, theme, expand mode) from
 * DataManager and from the launch arguments, and it supplies one "Key terms" deck list.
 * newInstance packs the book, theme and launch data into arguments. onCreate reads the flashcard
 * launch data before the host's own onCreate runs, and onViewCreated creates ChapterListViewModel
 * and starts loading. Depending on DataManager.bookType, items come either from glossary JSON
 * through the view model's LiveData or from LannoZaWorker's callback. Their deck ids are then sent
 * in a blocking activity request on a GlobalScope coroutine, and the results are merged into
 * StudyDeck counts and posted to the host.
 */
package com.melvivik.vegareader.belvivio.view

import android.app.Application
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.auth.StudyDataManager
import com.melvivik.vegareader.model.GlossaryItem
import com.melvivik.vegareader.model.MediaList
import com.melvivik.vegareader.belvivio.model.KeyTermDeckActivityRequest
import com.melvivik.vegareader.belvivio.model.LannoZaBook
import com.melvivik.vegareader.belvivio.model.LannoZaResponse
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.view.fileExists
import com.melvivik.vegareader.belvivio.StudyRecommendationViewModel
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.OpenInFlashcardsInfo
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.StudyChapters
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.prep.DeckActivity
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import study.StudyHostFragment
import audiostate.ExpandModeListener
import app.annotation.sync.AnnotationManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.ArrayList

/**
 * Registers itself as the host's listener in onCreate and passes itself to LannoZaWorker as the
 * term-definition set listener.
 */
class StudyFragment : StudyHostFragment(), StudyHostFragment.Listener, LannoZaWorker.TermDefSetListener {

    /**
     * Set only by onTermDefSetsLoaded for book types 13 and 14, and read by loadTermDefDecks on a
     * background coroutine.
     */
    private var termDefSets: List<TermDefSet>? = null

    companion object {
        /**
         * Shared by every instance because it lives in the companion object. It starts as "en_us",
         * is replaced through onLanguageChanged, and is read only by buildChapterKey when bookType
         * is 11.
         */
        var language: String = "en_us"

        /**
         * Given to AppUtil.findGlossaryLanguage in onViewCreated for book type 11; whatever string
         * it receives becomes the language used in later chapter keys.
         */
        private val onLanguageChanged: (String) -> Unit = { string ->
            language = string
        }

        /**
         * Builds the deck id for a chapter. The same key is sent in the activity request and used
         * to match the response, so both sides must build it the same way. Example: indexId "abc"
         * and chapterIndex "3" give "abc_3", or "abc_en_us_3" for bookType 11 with language
         * "en_us". A null indexId is interpolated as the text "null".
         */
        fun buildChapterKey(
            indexId: String?,
            chapterIndex: String,
        ): String {
            return if (DataManager.bookType == 11) {
                "${indexId}_${language}_$chapterIndex"
            } else {
                "${indexId}_$chapterIndex"
            }
        }

        /**
         * studyCallback is assigned on the instance rather than stored in the arguments, so
         * setStudyCallback is the way to attach it to an instance created another way.
         */
        fun newInstance(
            lannoZaBook: LannoZaBook?,
            studyCallback: ExpandModeListener,
            isFullScreenEnabled: Boolean = false,
            flashcardInfo: FlashcardInfo? = null,
            flashcardsInfoPractice: OpenInFlashcardsInfo? = null,
            isInitFromSearch: Boolean = false,
            initiatePoint: String? = null,
            locationInApp: String? = null
        ): StudyFragment {
            val fragment = StudyFragment()
            val args = Bundle()
            // Theme 1, 2 and 3 map to LIGHT, SEPIA and DARK; any other value, for example -1 or 0,
            // falls back to LIGHT.
            val themeMode = when (DataManager.currentTheme) {
                1 -> StudyThemeMode.LIGHT.name
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                else -> StudyThemeMode.LIGHT.name
            }
            // The book is stored only when it is non-null; onViewCreated treats its absence by
            // posting an empty key-terms list.
            lannoZaBook?.let { book -> args.putParcelable("BOOK_OBJECT", book) }
            args.putBoolean("IS_FULL_SCREEN_ENABLED", isFullScreenEnabled)
            args.putString("theme_mode", themeMode)
            // The raw theme number is kept next to the mode name; onViewCreated copies it into
            // currentTheme, with -1 as the default.
            args.putInt("CURRENT_THEME", DataManager.currentTheme)
            args.putParcelable("flash_card_info", flashcardInfo)
            args.putBoolean("isInitFromSearch", isInitFromSearch)
            args.putBoolean("illustration_enabled", DataManager.isIllustrationEnabled)
            args.putParcelable("open_in_flashcard_info", flashcardsInfoPractice)
            args.putString("initiatePoint", initiatePoint)
            args.putString("location_in_app", locationInApp)
            fragment.arguments = args
            fragment.studyCallback = studyCallback
            return fragment
        }
    }

    /**
     * Parcelable pair of ids that tells getLastLocationInfo which deck, and optionally which card,
     * to open. Either id may be null.
     */
    class FlashcardInfo(
        val cardId: String?,
        val deckId: String?,
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR =
                object : Parcelable.Creator<FlashcardInfo> {
                    override fun createFromParcel(parcel: Parcel): FlashcardInfo =
                        FlashcardInfo(parcel)

                    override fun newArray(size: Int) = arrayOfNulls<FlashcardInfo>(size)
                }
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, cardId then deckId;
         * changing one order without the other swaps the ids.
         */
        @SuppressWarnings("WeakerAccess")
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
        )

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            parcel.writeString(cardId)
            parcel.writeString(deckId)
        }

        override fun describeContents() = 0

        /**
         * Two instances are equal when both ids match, with null equal to null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FlashcardInfo) return false

            if (cardId != other.cardId) return false
            if (deckId != other.deckId) return false

            return true
        }

        /**
         * Consistent with equals: 31 times the cardId hash plus the deckId hash, where null counts
         * as 0, so two null ids hash to 0.
         */
        override fun hashCode(): Int {
            var result = cardId?.hashCode() ?: 0
            result = 31 * result + (deckId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FlashcardInfo(cardId=$cardId, deckId=$deckId)"
        }
    }

    /**
     * Set by the glossary observer and read by loadGlossaryDecks on a background coroutine to
     * build one deck per item.
     */
    private var glossaryItems: ArrayList<GlossaryItem>? = null

    private var studyCallback: ExpandModeListener? = null
    private var flashcardInfo: FlashcardInfo? = null
    private var openInFlashcardsInfo: OpenInFlashcardsInfo? = null
    private var initiatePoint: String? = null
    private var locationInApp: String? = null
    private var isInitFromSearch: Boolean = false
    private lateinit var lannoZaBook: LannoZaBook
    private lateinit var viewModel: ChapterListViewModel
    private val deckActivityLiveData = MutableLiveData<StudyPrepDeckActivities>()
    private val studyRecommendationViewModel by activityViewModels<StudyRecommendationViewModel>()
    private var isFullScreenEnabled: Boolean = false

    /**
     * Stays -1 until onViewCreated reads CURRENT_THEME; callers outside can read it but not change
     * it.
     */
    var currentTheme: Int = -1
        private set

    /**
     * Request for the current user's activity on the given deck ids.
     */
    private fun createKeyTermRequest(deckIdList: List<String>) =
        KeyTermDeckActivityRequest(
            DataManager.userId,
            deckIdList,
            true,
        )

    /**
     * Returns null when the fragment is not added, is detached or has no network, when no API is
     * available, when an IOException occurs, or when the response is not successful. Callers treat
     * null as no activity, so every deck then shows zero counts.
     */
    private fun fetchDeckActivities(deckIdList: List<String>): List<DeckActivity>? {
        if (isAdded && !isDetached && AppUtil.isNetworkConnected(requireContext())) {
            val request = createKeyTermRequest(deckIdList)
            val call = ApiProvider.getLannoZaApi()?.fetchKeyTermDeckActivity(request)
            // Blocking request, callers run this off the main thread
            val response = try { call?.execute() } catch (e: IOException) { null }
            // The comparison with true also covers a null response from a missing call or a caught
            // exception.
            if (response?.isSuccessful == true) {
                return response.body()?.deckActivity
            }
        }
        return null
    }

    /**
     * Read from a resource boolean. It decides whether the close button or the dropdown is shown
     * and where onCreate reads isInitFromSearch from.
     */
    override fun isTablet() = resources.getBoolean(R.bool.is_tablet)

    /**
     * The single point where a built deck list is handed to the host.
     */
    private fun publishDeckList(list: StudyDeckList) {
        postKeyTermsDeckInfo(list)
    }

    /**
     * Does nothing when glossaryItems is null or empty, and skips the network call when there are
     * no ids. Each item's key is rebuilt with buildChapterKey and matched to an activity. An item
     * with a null chapterIndex still gets a deck keyed with "null", but its key was left out of
     * the request, so its counts stay 0.
     */
    private fun loadGlossaryDecks(deckIdList: List<String>) {
        glossaryItems?.takeIf { it.isNotEmpty() }?.let { items ->
            val deckActivities = if (deckIdList.isNotEmpty()) fetchDeckActivities(deckIdList) else null
            val decks =
                items.mapTo(ArrayList()) { item ->
                    val key = buildChapterKey(DataManager.indexId, item.chapterIndex.toString())
                    // Deck ids are compared without case; if several activities share an id, the
                    // first one wins.
                    val activity = deckActivities?.firstOrNull { key.equals(it.deckId, ignoreCase = true) }
                    StudyDeck(
                        deckId = key,
                        deckTitle = item.chapterTitle ?: "",
                        totalCardsCount = activity?.totalCards?.toLong() ?: 0L,
                        learnedCardsCount = activity?.learnedCards ?: 0,
                        startedCardsCount = activity?.seenCards ?: 0,
                        unStartedCardsCount = activity?.unseenCards ?: 0,
                        deckType = DeckType.KEY_TERMS,
                        recentActivity_correctCards = activity?.recentActivity?.correctCards ?: 0,
                        recentActivity_totalCards = activity?.recentActivity?.totalCards ?: 0,
                    )
                }
            // Both loaders post the same list name and id, so the host receives one key-terms list
            // whichever path produced it.
            publishDeckList(StudyDeckList(deckListName = "Key terms", deckListId = "2", decks))
        }
    }

    /**
     * Same flow as loadGlossaryDecks, except that each set's own id is the deck id and no chapter
     * key is built.
     */
    private fun loadTermDefDecks(deckIdList: List<String>) {
        termDefSets?.takeIf { it.isNotEmpty() }?.let { items ->
            val deckActivities = if (deckIdList.isNotEmpty()) fetchDeckActivities(deckIdList) else null
            val decks =
                items.mapTo(ArrayList()) { item ->
                    val activity = deckActivities?.firstOrNull { item.id.equals(it.deckId, ignoreCase = true) }
                    StudyDeck(
                        deckId = item.id,
                        deckTitle = item.title,
                        totalCardsCount = activity?.totalCards?.toLong() ?: 0L,
                        learnedCardsCount = activity?.learnedCards ?: 0,
                        startedCardsCount = activity?.seenCards ?: 0,
                        unStartedCardsCount = activity?.unseenCards ?: 0,
                        deckType = DeckType.KEY_TERMS,
                        recentActivity_correctCards = activity?.recentActivity?.correctCards ?: 0,
                        recentActivity_totalCards = activity?.recentActivity?.totalCards ?: 0,
                    )
                }
            publishDeckList(StudyDeckList(deckListName = "Key terms", deckListId = "2", decks))
        }
    }

    /**
     * loadLannoZa reads and parses files on the calling thread before the observer is attached.
     * LiveData gives a new observer its latest value once it is active, so the observer still
     * receives items posted before it was attached. The load also runs for book types that then
     * use the worker or finish the activity.
     */
    private fun loadLannoZaBook() {
        viewModel.loadLannoZa(lannoZaBook)
        when (DataManager.bookType) {
            // Book types 10, 11, 12 and 15 use glossary items, types 13 and 14 use term-definition
            // sets, and any other type finishes the hosting activity.
            10, 11, 12, 15 -> {
                // Bound to viewLifecycleOwner, so it stops when the view is destroyed. Each
                // non-empty post rebuilds the decks, and a null or empty post leaves the earlier
                // glossaryItems in place.
                viewModel.glossaryItemsLiveData.observe(
                    viewLifecycleOwner,
                    Observer { items ->
                        if (!items.isNullOrEmpty()) {
                            glossaryItems = items
                            items.mapNotNull { glossaryItem ->
                                glossaryItem.chapterIndex?.let {
                                    buildChapterKey(DataManager.indexId, it.toString())
                                }
                            }.let { deckIds ->
                                GlobalScope.launch {
                                    loadGlossaryDecks(deckIdList = deckIds)
                                }
                            }
                        }
                    },
                )
            }

            13, 14 -> {
                context?.let { context ->
                    AppUtil.getLannoZaMediaPath(DataManager.productId, context)
                    // The worker reports back through onTermDefSetsLoaded on this fragment.
                    LannoZaWorker.loadTermDefSetsAsync(context, this)
                }
            }


            else -> {
                activity?.finish()
            }
        }
    }

    /**
     * Checks the book type again and ignores an empty list, so an empty result keeps the earlier
     * termDefSets and posts nothing.
     */
    override fun onTermDefSetsLoaded(termDefList: List<TermDefSet>) {
        if (
            (
                DataManager.bookType == 13 ||
                DataManager.bookType == 14
            ) &&
            termDefList.isNotEmpty()
        ) {
            termDefSets = termDefList

            termDefList.map { item ->
                item.id
            }.let { deckIds ->
                GlobalScope.launch {
                    loadTermDefDecks(deckIdList = deckIds)
                }
            }
        }
    }

    fun isTabletLayout() = isTablet()

    /**
     * These host queries read DataManager each time they are called, so a flag change shows up at
     * the host's next query.
     */
    override fun isViewInContentShown(): Boolean = DataManager.enableStudyViewInContent

    override fun isAiExpertDecksShown(): Boolean = DataManager.isAIExpertDecksEnable

    override fun isAiCreatedDecksShown(): Boolean = DataManager.showAiCreatedDecks

    override fun isNewUiEnabled(): Boolean = DataManager.isFlashcardNewUIEnabled

    /**
     * Delegates to studyCallback and returns COLLAPSE when no callback is set.
     */
    override fun getExpandMode(): StudyExpandMode = getCallbackExpandMode()

    /**
     * Close is offered only on tablets, and the dropdown only on phones.
     */
    override fun isCloseEnabled(): Boolean = isTablet()

    override fun onExpandModeChanged(mode: StudyExpandMode) {
        studyCallback?.setExpandMode(mode)
    }

    /**
     * PROD maps to PRODUCTION, QA maps to QA, and any other environment maps to STAGING. The
     * product id fills both productId and bookOrProductId.
     */
    override fun getUserInfo(): StudyUserInfo {
        val environmentType =
            when (AppConfig.syncEnvironment) {
                SyncConfig.Environment.PROD -> StudyEnvironmentType.PRODUCTION
                SyncConfig.Environment.QA -> StudyEnvironmentType.QA
                else -> StudyEnvironmentType.STAGING
            }

        return StudyUserInfo(
            userId = DataManager.userId,
            productId = DataManager.productId,
            bookOrProductId = DataManager.productId,
            environment = environmentType,
            tenantId = DataManager.studyTenantId,
            tenantKey = DataManager.studyTenantKey,
        )
    }

    override fun getThemeStyle(): Int = AppUtil.getThemeStyle()

    /**
     * Asks the callback to refresh and does nothing when no callback is set.
     */
    override fun onBackRequested() {
        studyCallback?.refresh()
    }

    /** The close icon goes on to the host's onCancel, which hands the launch view's close to onBackRequested. */
    override fun onCloseRequested() {}

    /**
     * Returns an empty map instead of null when there is no header data.
     */
    override fun getToken(): HashMap<String, String> = SyncConfig.headerData ?: HashMap()

    /**
     * Launch FlashcardInfo comes first: with both ids it gives the deck and card, with only deckId
     * it gives the deck, and with neither it gives an empty location. A FlashcardInfo with no ids
     * does not fall back to DataManager.deckId. Only when FlashcardInfo is absent are the stored
     * deck and last activity used. Example: FlashcardInfo(null, "d1") gives StudyLastLocation(id =
     * "d1").
     */
    override fun getLastLocationInfo(): StudyLastLocation {
        // The local copy lets the compiler smart-cast the mutable property after the null check.
        val flashcardInfo = flashcardInfo
        val lastLocation =
            if (flashcardInfo != null) {
                if (!TextUtils.isEmpty(flashcardInfo.cardId) && !TextUtils.isEmpty(flashcardInfo.deckId)) {
                    StudyLastLocation(
                        id = flashcardInfo.deckId,
                        cardId = flashcardInfo.cardId,
                        isInitFromSearch = isInitFromSearch,
                    )
                } else if (!TextUtils.isEmpty(flashcardInfo.deckId)) {
                    StudyLastLocation(
                        id = flashcardInfo.deckId,
                        isInitFromSearch = isInitFromSearch,
                    )
                } else {
                    StudyLastLocation()
                }
            } else if (!TextUtils.isEmpty(DataManager.deckId)) {
                StudyLastLocation(
                    activity = DataManager.lastActivity ?: "",
                    id = DataManager.deckId ?: "",
                )
            } else {
                StudyLastLocation()
            }
        return lastLocation
    }

    fun setStudyCallback(studyCallback: ExpandModeListener) {
        this.studyCallback = studyCallback
    }

    override fun isDropDownEnabled(): Boolean {
        return !isTablet()
    }

    /**
     * Recomputes the current chapter from StudyDataManager's chapter id and passes it to the host.
     */
    fun updateCurrentChapter() {
        setCurrentChapter2(getCurrentChapter())
    }

    fun reloadStudy() {
        refreshStudyContent()
    }

    fun applyTheme() {
        applyTheme(AppUtil.getThemeStyle(), DataManager.currentTheme)
    }

    /**
     * Stores the launch data for openFlashcards and sendEventBundle. Flashcards open at once only
     * when the fragment is resumed or visible; otherwise the values are only stored.
     */
    fun setFlashcardLaunchInfo(
        openInFlashcardsInfo: OpenInFlashcardsInfo?,
        initiatePoint: String?,
        locationInApp: String?,
    ) {
        this.openInFlashcardsInfo = openInFlashcardsInfo
        this.initiatePoint = initiatePoint
        this.locationInApp = locationInApp

        if (isResumed || isVisible) {
            openFlashcards()
        }
    }

    /**
     * Does nothing when there is no launch info; otherwise it opens flashcards in the chapter that
     * getCurrentChapter resolves.
     */
    private fun openFlashcards() {
        openInFlashcardsInfo?.let {
            setCurrentChapterAndOpenFlashcards(getCurrentChapter(), it)
        }
    }

    fun getCallbackExpandMode(): StudyExpandMode =
        studyCallback?.getExpandMode() ?: StudyExpandMode.COLLAPSE

    /**
     * Actions are matched without case. "Launch Study" events are dropped, while "Create Deck" and
     * "Delete Deck" switch AppConfig.loggingEnabled and are still tracked. With launch info
     * present, the caller's bundle gains the initiate point and a fixed published language before
     * tracking.
     */
    override fun sendEventBundle(extras: Bundle) {
        if (extras.getString("event_action")?.equals("Launch Study", ignoreCase = true) == true) {
            return
        }

        if (extras.getString("event_action")?.equals("Create Deck", ignoreCase = true) == true) {
            AppConfig.loggingEnabled = true
        }

        if (extras.getString("event_action")?.equals("Delete Deck", ignoreCase = true) == true) {
            AppConfig.loggingEnabled = false
        }

        if (openInFlashcardsInfo != null) {
            extras.putString("initiate_point", initiatePoint)
            extras.putString("published_language", "en-US")
        }

        AnalyticsEvents.trackStudyPracticeLaunch(extras)
    }

    /**
     * Chapter numbers come from list position and start at 1, so the third item is chapter 3. Null
     * ids and titles become "", and null items give an empty list.
     */
    override fun getChapterList(): StudyChapters {
        val chapters = ChapterHelper.getChapters()
        val chapterItems = mutableListOf<StudyChapterItem>()

        chapters.items?.let { items ->
            items.forEachIndexed { index, item ->
                chapterItems.add(
                    StudyChapterItem(
                        chapterId = item.id ?: "",
                        chapterTitle = item.title,
                        chapterNumber = index + 1,
                    ),
                )
            }
        }

        return StudyChapters(
            id = chapters.id ?: "",
            title = chapters.title ?: "",
            items = chapterItems,
        )
    }

    /**
     * Rebuilds the whole chapter list on each call. When no chapter id matches, or no callback is
     * set, it returns a placeholder: chapter 1 with an empty id and title.
     */
    override fun getCurrentChapter(): StudyChapterItem {
        val chapterList = getChapterList().items
        return chapterList.firstOrNull { it.chapterId == StudyDataManager.callback?.getChapterId() }
            ?: StudyChapterItem(
                chapterId = "",
                chapterTitle = "",
                chapterNumber = 1,
            )
    }

    /**
     * The listener and the fields are set before super.onCreate, so they are ready if the host
     * queries them during its own onCreate. On tablets isInitFromSearch comes from the arguments;
     * on phones it comes from the activity's intent extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        listener = this
        flashcardInfo = arguments?.getParcelable("flash_card_info")
        openInFlashcardsInfo =
            arguments?.getParcelable("open_in_flashcard_info")
        initiatePoint = arguments?.getString("initiatePoint")
        locationInApp = arguments?.getString("location_in_app")
        isInitFromSearch =
            if (isTablet()) {
                arguments?.getBoolean("isInitFromSearch", false) ?: false
            } else {
                activity?.intent?.extras?.getBoolean("isInitFromSearch", false) ?: false
            }

        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The language lookup starts before the book is loaded, because glossary chapter keys for
        // book type 11 include the language.
        if (DataManager.bookType == 11) {
            AppUtil.findGlossaryLanguage(onLanguageChanged)
        }
        // viewModel and lannoZaBook are assigned only in this branch. When no book is passed,
        // an empty "Key terms" list is posted and neither field may be used.
        arguments?.getParcelable<LannoZaBook>("BOOK_OBJECT")?.let { book ->
            lannoZaBook = book
            viewModel =
                ViewModelProvider(
                    this,
                    ServiceModule.provideAquilaRepository(requireActivity().application),
                )[ChapterListViewModel::class.java]
            loadLannoZaBook()
        } ?: // Send empty list when no book information is provided
        postKeyTermsDeckInfo(StudyDeckList(deckListName = "Key terms", deckListId = "2", ArrayList()))
        // Set to -1 when there are no arguments or no CURRENT_THEME entry.
        currentTheme = arguments?.getInt("CURRENT_THEME", -1) ?: -1
        isFullScreenEnabled = arguments?.getBoolean("IS_FULL_SCREEN_ENABLED") ?: false
        AnalyticsEvents.trackScreenView("Study")
    }

    /**
     * Parses the glossary JSON file and the optional media JSON file into GlossaryItems and
     * publishes them through glossaryItemsLiveData. It is created through ViewModelProvider with
     * the factory from ServiceModule.
     */
    class ChapterListViewModel(
        application: Application,
        vegaReaderDataRepository: AnnotationManager,
    ) : AndroidViewModel(application) {

        /**
         * Creates one GlossaryItem per glossaryRef entry, in order, and returns an empty list when
         * glossaryRef is null. Media data is taken from the first mediaRef with the same
         * chapterIndex; with no media list or no match, mediaCount and chapterUrn are null.
         */
        private fun buildGlossaryItems(
            response: LannoZaResponse,
            mediaList: MediaList?,
        ): ArrayList<GlossaryItem> {
            val glossaryItems = ArrayList<GlossaryItem>()
            response.glossaryRef?.forEach { keyTermRef ->
                val chapterUrn =
                    mediaList?.mediaRef?.find { mediaRef ->
                        mediaRef.chapterIndex == keyTermRef.chapterIndex
                    }?.chapterUrn
                glossaryItems.add(
                    GlossaryItem(
                        keyTermRef.chapterIndex,
                        keyTermRef.chapterImage,
                        keyTermRef.chapterTitle,
                        keyTermRef.lastReviewedDate,
                        keyTermRef.keys,
                        mediaList?.mediaRef?.find { mediaRef ->
                            mediaRef.chapterIndex == keyTermRef.chapterIndex
                        }?.mediaCount,
                        chapterUrn,
                    ),
                )
            }
            return glossaryItems
        }

        /**
         * postValue passes the value to the main thread, so loadLannoZa may run on any thread.
         */
        val glossaryItemsLiveData = MutableLiveData<ArrayList<GlossaryItem>>()

        /**
         * Reads the files on the calling thread. It posts nothing when the path is null, the file
         * is missing or the read returns null, and in that case the observer is never called. The
         * media file is optional; without it the items have no media data.
         */
        fun loadLannoZa(lannoZaBook: LannoZaBook) {
            val lannoZaFilePath = lannoZaBook.lannoZaPath
            if (lannoZaFilePath != null && lannoZaFilePath.fileExists()) {
                val fileContent = AppUtil.readFileText(lannoZaFilePath)
                fileContent?.let { json ->
                    val lannoZaResponse =
                        Gson().fromJson<LannoZaResponse>(
                            json,
                            object : TypeToken<LannoZaResponse>() {}.type,
                        )
                    val lannoZaMediaFilePath = lannoZaBook.lannoZaMediaPath
                    var mediaList: MediaList? = null
                    if (lannoZaMediaFilePath != null && lannoZaMediaFilePath.fileExists()) {
                        val mediaFileContent = AppUtil.readFileText(lannoZaMediaFilePath)
                        mediaFileContent?.let { mediaJson ->
                            mediaList = Gson().fromJson<MediaList>(mediaJson, object : TypeToken<MediaList>() {}.type)
                        }
                    }
                    val items = buildGlossaryItems(lannoZaResponse, mediaList)
                    glossaryItemsLiveData.postValue(items)
                }
            }
        }
    }
}
